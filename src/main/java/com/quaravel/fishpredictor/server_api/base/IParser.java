package com.quaravel.fishpredictor.server_api.base;

/**
 * Parser converting the query response json into a java object
 * 
 */
public interface IParser {

	/**
	 * result is null when the request failed, so implementations must handle null.
	 */
	public Object parse(String result);
}
