package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for Google Analytics v3's Tracker (the analytics library can't be had here): it
 * keeps every hit it is sent, with the fields set before, instead of sending it.
 */
public final class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        sent.add(hit);
    }

    /** The stand-in's own: the hits sent so far, oldest first (e.g. "&t" appview, "&cd" the screen). */
    public List<Map<String, String>> getSent() {
        return sent;
    }
}
