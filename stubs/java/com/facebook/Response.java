package com.facebook;

/**
 * Plain stand-in for the Facebook SDK 3 Response (the SDK can't be had here): the answer to a
 * Request; the app reads nothing from it.
 */
public class Response {
    Response() {
    }
}
