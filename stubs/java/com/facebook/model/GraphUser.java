package com.facebook.model;

/**
 * Plain stand-in for the Facebook SDK 3 GraphUser (the SDK can't be had here): the signed-in
 * profile; getProperty takes a Graph field name ("email", "gender", ...).
 */
public interface GraphUser {
    String getId();

    String getFirstName();

    String getLastName();

    /** MM/dd/yyyy, as Facebook gives it. */
    String getBirthday();

    Object getProperty(String name);
}
