/*
 * Holds one saved prediction row: date key, stored JSON, location name and species id.
 */
package com.quaravel.fishpredictor.core.saved_prediction;

public class SavedPredictItem {
	
	public String  date;
	public String savedJson;
    public String name_loc_saved =null;
    public int species_id=0;
}
