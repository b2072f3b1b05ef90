package com.quaravel.fishpredictor.core.login.facebookintegration;

/**
 * This class holds the ids of fragments that are set as caller fragment
 * 
 */
public abstract class FragmentId {
    /**
     * Ids passed to MainActivityHolder.setCallerFragment; these are mutable statics.
     */
    public static int LOGIN = 0;
    public static int REGISTRATION = 2;
}
