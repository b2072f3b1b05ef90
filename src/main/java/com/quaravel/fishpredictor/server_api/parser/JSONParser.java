/*
 * Each public method builds one Apache HttpClient request on the address that
 * ServerAddress.resolve gives for the URL. All of them except the status check pass it to send,
 * which adds the login headers, runs the request on a new DefaultHttpClient and shuts that client
 * down whatever the outcome. POST, GET and DELETE take the login from Variables, while PUT takes
 * it from the caller. Each call blocks until the reply has been read.
 */
package com.quaravel.fishpredictor.server_api.parser;

import android.util.Log;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.server_api.ServerAddress;
import com.quaravel.fishpredictor.server_api.prognostic.IOnProtocol;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request to the server and returns the body as text, whatever the HTTP status, or null
 * when the request fails. The saved login goes along as the X-Username and X-Password headers.
 */
public class JSONParser {

	private static final String LOG_TAG = "JSONParser";

	public String InquiryToServerPost(String _url, List<NameValuePair> _params) {
		HttpPost post = new HttpPost(ServerAddress.resolve(_url));
		return send(withForm(post, _params), Variables.getlUserName(), Variables.getlPassword());
	}

	public String InquiryToServerGet(String _url) {
		return send(new HttpGet(ServerAddress.resolve(_url)), Variables.getlUserName(), Variables.getlPassword());
	}

	/**
	 * The form body is URL-encoded as UTF-8, so a name such as "Bass Lake" is sent as
	 * name=Bass+Lake.
	 */
	public String InquiryToServerPut(String _user, String _password, String _url, List<NameValuePair> _params) {
		HttpPut put = new HttpPut(ServerAddress.resolve(_url));
		return send(withForm(put, _params), _user, _password);
	}

	public String InquiryToServerDelete(String _url) {
		return send(new HttpDelete(ServerAddress.resolve(_url)), Variables.getlUserName(), Variables.getlPassword());
	}

	/**
	 * The HTTP status of a GET, or -1 when the request fails.
	 */
	public int InquiryToServerGetResponseCode(String _url) {
		HttpGet get = new HttpGet(ServerAddress.resolve(_url));
		addLogin(get, Variables.getlUserName(), Variables.getlPassword());
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			// The body is read and discarded and only the status line is kept, so a missing page
			// gives 404 and an unreachable host gives -1.
			EntityUtils.consume(response.getEntity());
			return response.getStatusLine().getStatusCode();
		} catch (IOException e) {
			Log.e(LOG_TAG, "GET " + _url + " failed", e);
			return -1;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The UnsupportedEncodingException that UrlEncodedFormEntity declares is rethrown unchecked,
	 * so a form that can't be built surfaces as an exception rather than as the null that network
	 * failures give.
	 */
	private static HttpRequestBase withForm(HttpEntityEnclosingRequestBase _request, List<NameValuePair> _params) {
		try {
			_request.setEntity(new UrlEncodedFormEntity(_params, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return _request;
	}

	private static void addLogin(HttpRequestBase _request, String _user, String _password) {
		// Without a user name no login header is sent at all; with one, a null password still
		// sends an empty X-Password header.
		if (_user != null && _user.length() != 0) {
			_request.addHeader(IOnProtocol.KEY_USERNAME, _user);
			_request.addHeader(IOnProtocol.KEY_PASSWORD, _password == null ? "" : _password);
		}
	}

	private static String send(HttpRequestBase _request, String _user, String _password) {
		addLogin(_request, _user, _password);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(_request);
			// Because an error reply comes back as text too, callers such as
			// ATDeleteLocation.isDeleted must parse it to tell success from failure.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			Log.e(LOG_TAG, _request.getMethod() + " " + _request.getURI() + " failed", e);
			return null;
		} finally {
			// Each call builds its own client, so shutting it down here closes that call's
			// connections and none are reused between requests.
			client.getConnectionManager().shutdown();
		}
	}
}
