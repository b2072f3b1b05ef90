/*
 * Reads the bundled usgs.json asset, an array of states each with a name, a FIPS code and a county
 * array, and turns it into UsaState lists. getUsaStateList loads and parses the file, caches the
 * parsed array in a static field, and builds the state list; getCountiesForState reuses that
 * cached array, loading it only if no earlier call did, and picks one state's counties by its
 * code. States and counties are both returned as UsaState, with the county's own FIPS number in
 * fips_code.
 */
package com.quaravel.fishpredictor.core.usgs.us_states;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UsaStatesLoader {
    /**
     * Shared across calls: each getUsaStateList call clears and refills this same list and returns
     * it, so a list returned earlier changes along with it.
     */
    private static ArrayList<UsaState> mUsaStates = new ArrayList<>();

    private static JSONArray stateArray;

    private static String JSON_FILE_NAME = "usgs.json";
    private static String dataFromFile;

    public static ArrayList<UsaState> getUsaStateList(Context _context) {
        return createUsaStateList(_context);
    }

    private static ArrayList<UsaState> createUsaStateList(Context _context) {
        mUsaStates.clear();
        dataFromFile = loadJsonFile(_context);
        stateArray = parseStringToJson(dataFromFile);

        for (int i = 0; i < stateArray.length(); i++) {

            try {
                UsaState usaState = UsaStatesLoader.getUsaStateFromJsonObject(stateArray.getJSONObject(i));
                // An entry missing its name or code makes the helper return null and is left out,
                // so the list may be shorter than the array.
                if (usaState != null) mUsaStates.add(usaState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mUsaStates;
    }

    private static String loadJsonFile(Context _context) {
        String json = null;
        try {
            InputStream is = _context.getAssets().open(JSON_FILE_NAME);
            // The whole asset is read into one buffer and decoded as UTF-8; an IOException leaves
            // the result null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return json;
    }

    private static JSONArray parseStringToJson(String _data) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    public static ArrayList<UsaState> getCountiesForState(Context _context, int _fips_code){
        if(stateArray == null) {
            dataFromFile = loadJsonFile(_context);
            stateArray = parseStringToJson(dataFromFile);
        }
        ArrayList<UsaState> usaStates = getCountiesFromFIPS(_fips_code);
        return usaStates;
    }

    private static ArrayList<UsaState> getCountiesFromFIPS(int fips_code){

        try {
            ArrayList<UsaState> list = new ArrayList<>();
            for (int i = 0; i < stateArray.length(); i++) {
                // States are matched on the "fips" key; the first match returns at once, while no
                // match or a JSON error gives null rather than an empty list.
                if (stateArray.getJSONObject(i).getInt("fips") == fips_code) {
                    JSONArray county_list = stateArray.getJSONObject(i).getJSONArray("county");
                    for (int j = 0; j < county_list.length(); j++) {
                        UsaState usaState = UsaStatesLoader.getUsaCountyFromJsonObject(county_list.getJSONObject(j));
                        list.add(usaState);
                    }
                    return list;
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        return null;

    }


    private static UsaState getUsaStateFromJsonObject(JSONObject _jsonobject) {
        UsaState state = null;
        try {
            String name = _jsonobject.getString("state_name");
            int fips_code = _jsonobject.getInt("fips");

            state = new UsaState();
            state.fips_code = fips_code;
            state.name = name;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return state;
    }


    private static UsaState getUsaCountyFromJsonObject(JSONObject _jsonobject) {
        UsaState state = null;
        try {
            String name = _jsonobject.getString("County Name");
            int FIPS_County = _jsonobject.getInt("FIPS County");

            state = new UsaState();
            state.fips_code = FIPS_County;
            state.name = name;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return state;
    }
}
