/*
 * Holds a saved water record as an id and two JSON strings; equals compares only countyWaterJson,
 * so id and usgsVariables do not affect equality.
 */
package com.quaravel.fishpredictor.core.usgs;

public class SavedUSGS {

    public int id;
    public String countyWaterJson;
    public String usgsVariables;

    @Override
    public boolean equals(Object o) {

        boolean isEquals = false;

        if (o != null && o instanceof SavedUSGS) {
            SavedUSGS other = (SavedUSGS) o;
            isEquals = this.countyWaterJson.equals(other.countyWaterJson);
        }

        return isEquals;
    }

}
