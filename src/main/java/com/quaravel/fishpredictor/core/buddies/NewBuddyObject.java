/*
 * Plain holder for a buddy's first and last name, email and user id.
 */
package com.quaravel.fishpredictor.core.buddies;

public class NewBuddyObject {
	public String firstName;
	public String lastName;
	public String email;
	public String userId;
}
