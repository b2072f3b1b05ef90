/*
 * Pairs a description, which GooglePlacesAdapter shows as row text, with a reference string.
 */
package com.quaravel.fishpredictor.core.google_places;

public class CountriesListObject
{
	public String description;
	public String reference;

	public CountriesListObject(String _description, String _reference) {
		reference = _reference;
		description = _description;
	}
}
