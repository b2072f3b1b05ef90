package com.quaravel.fishpredictor.server_api;

/**
 * Where requests go. With the system property fishpredictor.server set (for example
 * "http://127.0.0.1:8089"), a request keeps its path and query and goes to that base instead of
 * the scheme, host and port written in the code; without it, the URL is used as it is.
 */
public abstract class ServerAddress {

	public static final String PROPERTY = "fishpredictor.server";

	public static String resolve(String url) {
		String base = System.getProperty(PROPERTY);
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		String rest = pathStart < 0 ? "" : url.substring(pathStart);
		return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
	}
}
