/*
 * Mutable holder for one Facebook profile; every field starts as an empty string rather than null.
 */
package com.quaravel.fishpredictor.core.login.facebookintegration;

public class UserData {

    public String firstName  = "";
    public String lastName   = "";
    public String birthDay   = "";
    public String email      = "";
    public String gender     = "";
    public String facebook_id  = "";
}
