/*
 * Contact entry with a name, an email and an isSend flag the invite screen toggles; it is
 * Serializable so lists of it can go into fragment arguments.
 */
package com.quaravel.fishpredictor.core.invite;

import java.io.Serializable;

public class ItemListContacts implements Serializable {
	public String name;
	public String email;
	public boolean isSend;

	public ItemListContacts(String _name, String _email) {
		name = _name;
		email = _email;
		isSend = false;
	}

	public ItemListContacts(String _name, String _email, boolean _isSend) {
		name = _name;
		email = _email;
		isSend = _isSend;
	}
}
