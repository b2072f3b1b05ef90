/*
 * Offers static helpers that build data objects from JSON; the class is abstract and holds no
 * state, so it is used only through these methods. parseUsgsVariablesJson reads one site's
 * readings from a reply fetched by USGSVariablesLoader, and parseCountyWaterJson rebuilds a
 * CountyWater from the text kept in its json field. Both throw JSONException on any missing key or
 * wrong type instead of returning partial data.
 */
package com.quaravel.fishpredictor.server_api.usgs_async;

import com.quaravel.fishpredictor.server_api.data_containers.USGSVariable;
import com.quaravel.fishpredictor.server_api.data_containers.USGSVariablesContainer;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class USGSParser {

    /**
     * Key names match those in CountyWatersParser, so text from CountyWater.json reads back field
     * for field.
     */
    private static final String JSON_KEY_id = "id";
    private static final String JSON_KEY_publicgroup_id = "publicgroup_id";
    private static final String JSON_KEY_name = "name";
    private static final String JSON_KEY_slug = "slug";
    private static final String JSON_KEY_site_no = "site_no";
    private static final String JSON_KEY_latitude = "latitude";
    private static final String JSON_KEY_longitude = "longitude";
    private static final String JSON_KEY_timezone = "timezone";
    private static final String JSON_KEY_type = "type";
    private static final String JSON_KEY_district = "district";
    private static final String JSON_KEY_county = "county";
    private static final String JSON_KEY_county_fips = "county_fips";
    private static final String JSON_KEY_country = "country";
    private static final String JSON_KEY_state = "state";
    private static final String JSON_KEY_state_fips = "state_fips";
    private static final String JSON_KEY_photo = "photo";
    private static final String JSON_KEY_locationMap = "locationMap";
    private static final String JSON_KEY_date_added = "date_added";
    private static final String JSON_KEY_is_deleted = "is_deleted";
    private static final String JSON_KEY_active = "active";

    /**
     * Expects data, then a member named by the site number, holding name, latitude, longitude and
     * a variables object whose members each carry unitAbbreviation, value, variableDescription and
     * variableName.
     */
    public static final USGSVariablesContainer parseUsgsVariablesJson (JSONObject _jsonObject, String _siteNo) throws JSONException {
        JSONObject returnedData = _jsonObject.getJSONObject("data");
        JSONObject data = returnedData.getJSONObject(_siteNo);
        JSONObject variables = data.getJSONObject("variables");
        USGSVariablesContainer container = new USGSVariablesContainer();
        container.name = data.getString("name");
        // Coordinates stay strings here, unlike the doubles in CountyWater.
        container.latitude = data.getString("latitude");
        container.longitude = data.getString("longitude");
        // json keeps the whole reply, not only this site's part.
        container.json = _jsonObject.toString();
        // One USGSVariable is made per member of variables, in the iterator's key order; the
        // member keys themselves are not stored, so members a and b give a list of two holding
        // only their inner fields.
        Iterator<String> iterator = variables.keys();
        ArrayList<USGSVariable> variablesList = new ArrayList<USGSVariable>();
        while(iterator.hasNext()) {
            String name = iterator.next();
            USGSVariable usgsVariable = new USGSVariable();
            JSONObject variable = variables.getJSONObject(name);
            usgsVariable.unitAbbreviation = variable.getString("unitAbbreviation");
            usgsVariable.value = variable.getString("value");
            usgsVariable.variableDescription = variable.getString("variableDescription");
            usgsVariable.variableName = variable.getString("variableName");
            variablesList.add(usgsVariable);
        }
        container.variables = variablesList;
        return container;
    }

    /**
     * Any missing key throws, so nothing partial is returned; json is re-serialized from the
     * parsed object, so its spacing or key order may differ from the input.
     */
    public static final CountyWater parseCountyWaterJson (String _countyJson) throws JSONException {
        CountyWater county = new CountyWater();
        JSONObject json = new JSONObject(_countyJson);
        county.id = json.getInt(USGSParser.JSON_KEY_id);
        county.active = json.getString(USGSParser.JSON_KEY_active);
        county.county_fips = json.getInt(USGSParser.JSON_KEY_county_fips);
        county.county = json.getString(USGSParser.JSON_KEY_county);
        // Reads the district key into district_id, as CountyWatersParser does.
        county.district_id = json.getInt(USGSParser.JSON_KEY_district);
        county.state_fips = json.getInt(USGSParser.JSON_KEY_state_fips);
        county.state = json.getString(USGSParser.JSON_KEY_state);
        county.country = json.getString(USGSParser.JSON_KEY_country);
        county.is_deleted = json.getString(USGSParser.JSON_KEY_is_deleted);
        county.timezone = json.getInt(USGSParser.JSON_KEY_timezone);
        county.publicgroup_id = json.getInt(USGSParser.JSON_KEY_publicgroup_id);
        county.latitude = json.getDouble(USGSParser.JSON_KEY_latitude);
        county.longitude = json.getDouble(USGSParser.JSON_KEY_longitude);
        county.site_no = json.getString(USGSParser.JSON_KEY_site_no);
        county.name = json.getString(USGSParser.JSON_KEY_name);
        county.locationMap = json.getString(USGSParser.JSON_KEY_locationMap);
        county.photo = json.getString(USGSParser.JSON_KEY_photo);
        county.slug = json.getString(USGSParser.JSON_KEY_slug);
        county.date_added = json.getString(USGSParser.JSON_KEY_date_added);
        county.type = json.getString(USGSParser.JSON_KEY_type);
        county.json = json.toString();
        return county;
    }
}
