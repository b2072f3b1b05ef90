package com.quaravel.fishpredictor.server_api.prognostic;

import java.util.Map;

/**
 * Interface for protocol.
 * Must be implemented by protocol class.
 * Contain methods for work with server.
 */
public interface IOnProtocol {
	/**
	 * Return value in range: 0, 1, 2, 3
	 * 0 - GET
	 * 1 - POST
	 * 2 - PUT
	 * 3 - DELETE
	 * 
	 * @return mode of protocol
	 */
	public int getProtocolMode();
	/**
	 * @return URL address of server
	 */
	public String getURL();
	/**
	 * @return datas header of HTTP
	 */
	public Map<String, String> getHeader();
	/**
	 * Only these two keys are read back by PrognosticDownload and copied onto a GET request. Other
	 * entries in getHeader() are not sent.
	 */
	public static final String KEY_USERNAME = "X-Username";
	public static final String KEY_PASSWORD = "X-Password";
	/**
	 * @param messageInJSON - JSON value, which must be parsed
	 * @return Protocol object
	 */
	public IOnProtocol getProtocolParser(String messageInJSON);
}
