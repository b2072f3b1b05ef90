/*
 * Holds a name and FIPS code for a state or county.
 */
package com.quaravel.fishpredictor.core.usgs.us_states;

public class UsaState {
	public int fips_code;
	public String name;
}
