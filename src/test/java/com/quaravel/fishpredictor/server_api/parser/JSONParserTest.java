/*
 * Robolectric checks of JSONParser. A POST with an empty username still returns the error page's
 * body. A GET with the login stored in Variables returns the new user's empty location list. When
 * nothing listens at the server address, the GET returns null instead of throwing.
 */
package com.quaravel.fishpredictor.server_api.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	private final AppHost host = new AppHost();

	@After
	public void close() {
		host.close();
	}

	@Test
	public void answersTheBodyWhateverTheStatusWithTheSavedLoginAndNullWhenNothingListens() {
		List<NameValuePair> noName = Arrays.<NameValuePair>asList(new BasicNameValuePair("username", ""));
		// The page itself is the assertion message, so a failure shows what came back.
		String page = new JSONParser().InquiryToServerPost("https://api.example/v1/user", noName);
		assertTrue(page, page.contains("<li>Username is required</li>"));

		host.register("Ann", "Lee", "ann@example.com", "secret1");
		// The GET authenticates with the credentials held in Variables, set here directly instead
		// of through saveLogin.
		Variables.setlUserName("ann@example.com");
		Variables.setlPassword("secret1");
		// A newly registered user has no locations, so the body is an empty JSON array; trim drops
		// any trailing whitespace.
		assertEquals("[]", new JSONParser().InquiryToServerGet("https://api.example/v1/location").trim());

		// Loopback port 1 has no listener, so the connection fails and the GET returns null.
		System.setProperty(ServerAddress.PROPERTY, "http://127.0.0.1:1");
		assertNull(new JSONParser().InquiryToServerGet("https://api.example/v1/location"));
	}
}
