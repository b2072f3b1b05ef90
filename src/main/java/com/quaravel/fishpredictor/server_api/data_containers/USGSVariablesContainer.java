/*
 * Groups a name, latitude and longitude as text with a list of USGSVariable entries and a json
 * string.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

import java.util.ArrayList;

public class USGSVariablesContainer {
    public String name;
    public String latitude;
    public String longitude;
    public ArrayList<USGSVariable> variables;
    public String json;
}
