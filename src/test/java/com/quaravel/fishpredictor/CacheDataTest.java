/*
 * Checks a round trip of the login through CacheData: loading with nothing saved, then saving,
 * clearing and loading again, and finally reading the stored email, password and id directly
 * through the CacheData getters.
 */
package com.quaravel.fishpredictor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheDataTest {

	@Test
	public void theSavedLoginComesBackAndIsEmptyWhenNoneIsSaved() {
		Context context = RuntimeEnvironment.getApplication();
		CacheData.loadLoginUser(context);
		// A null field would add "null" to the concatenation, so this equality means all four
		// fields are empty strings.
		assertEquals("", Variables.getlUserName() + Variables.getlPassword() + Variables.getlUserID() + Variables.getlFirstLastName());
		assertFalse(CacheData.isLoginParamsExists(context));

		login("ann@example.com", "secret1", "7", "Ann Lee");
		CacheData.saveLoginParams(context);
		// Setting the fields to null first shows that the values come back from storage and not
		// from fields left over from the save.
		login(null, null, null, null);
		CacheData.loadLoginUser(context);
		assertEquals("ann@example.com secret1 7 Ann Lee", Variables.getlUserName() + " " + Variables.getlPassword() + " "
				+ Variables.getlUserID() + " " + Variables.getlFirstLastName());
		assertTrue(CacheData.isLoginParamsExists(context));
		assertEquals("ann@example.com secret1 7", CacheData.getEmail(context) + " " + CacheData.getPassword(context) + " "
				+ CacheData.getUserId(context));
	}

	private static void login(String email, String password, String id, String name) {
		Variables.setlUserName(email);
		Variables.setlPassword(password);
		Variables.setlUserID(id);
		Variables.setlFirstLastName(name);
	}
}
