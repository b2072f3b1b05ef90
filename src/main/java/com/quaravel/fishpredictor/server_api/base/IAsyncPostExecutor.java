package com.quaravel.fishpredictor.server_api.base;

/**
 * Class to get Async task result back in class where it was called
 * 
 */
public interface IAsyncPostExecutor {

	/**
	 * Receives the parser's output on the UI thread, including for failed requests.
	 */
	public void onPostExecute(Object result);
}
