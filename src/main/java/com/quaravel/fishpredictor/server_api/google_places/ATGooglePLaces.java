/*
 * Fetches Google Places autocomplete predictions for the typed text off the UI thread and shows
 * them as rows in a ListView. doInBackground builds the request in downloadPredictions and reads
 * it through downloadUrl, yielding the raw response body, or an empty string when the download
 * throws. onPostExecute then turns that text into CountriesListObject rows via parseResult,
 * getPlaces and getPlace, binds them with a GooglePlacesAdapter, and installs a click listener.
 * Tapping a row starts ATGooglePlacesDetail with that row's reference, so the detail lookup
 * depends on the same list instance built here.
 */
package com.quaravel.fishpredictor.server_api.google_places;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.google_places.CountriesListObject;
import com.quaravel.fishpredictor.core.google_places.GooglePlacesAdapter;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result is the unparsed JSON body; parsing is deferred to onPostExecute on the UI
 * thread.
 */
public final class ATGooglePLaces extends AsyncTask<Void, Void, String> {

    private static final String LOG_TAG = "ATGooglePLaces";

    private final Activity activity;
    /**
     * Raw user text; it is URL-encoded only when the request is built, so it can hold spaces or
     * symbols.
     */
    private final String input;
    private final ListView listView;
    /**
     * Not read in this class; it is handed to the detail task, which uses its window token to hide
     * the keyboard.
     */
    private final EditText editTextSearch;
    /**
     * Replaced with a fresh adapter on every completed run, so results from an older run are
     * dropped from the list.
     */
    private GooglePlacesAdapter googlePlacesAdapter;

    public ATGooglePLaces(Activity _activity, String _input, ListView _listView, EditText _editText) {
        this.input = _input;
        this.activity = _activity;
        this.listView = _listView;
        this.editTextSearch = _editText;
    }

    @Override
    protected void onPostExecute(final String _result) {

        // An empty or malformed body still produces a list, just an empty one, so the adapter
        // shows no rows instead of throwing.
        final List<CountriesListObject> countriesListObjectList = parseResult(_result);
        googlePlacesAdapter = new GooglePlacesAdapter(activity, countriesListObjectList);
        listView.setAdapter(googlePlacesAdapter);

        // The listener captures the exact list given to the adapter, so a click position maps
        // straight to the matching row's reference.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Connectivity is checked before starting the network task, so the user gets a
                // toast rather than a silent failed lookup.
                if(Variables.isInternetConnected(activity.getApplicationContext())){
                    new ATGooglePlacesDetail(activity, countriesListObjectList.get(position).reference, editTextSearch).execute();
                } else {
                    ToastMsgManager.makeText("No internet connection.");
                }
            }
        });
    }

    @Override
    protected String doInBackground(Void... params) {
        return downloadPredictions();
    }

    /**
     * Reads the whole response line by line and joins the lines with no separators. Any exception
     * while connecting or reading is logged and swallowed, leaving data as "". Only the closing
     * steps in finally can still throw IOException.
     */
    private final String downloadUrl(final String _strUrl) throws IOException {

        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {

            // The built address is passed through ServerAddress.resolve before the connection is
            // opened.
            URL url = new URL(ServerAddress.resolve(_strUrl));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuilder sb = new StringBuilder();

            String line = "";
            while ((line = br.readLine()) != null) {
                // Line breaks are lost here, which does not matter for JSON because whitespace
                // between tokens is insignificant.
                sb.append(line);
            }

            data = sb.toString();
            br.close();

        } catch (Exception e) {
            Log.d("Exception while downloading url", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return data;
    }

    // Building the url and downloading the autocomplete results
    private final String downloadPredictions() {

        // Stays "" if downloadUrl throws, so the caller always receives a string and never null.
        String data = "";

        final String SECRET_KEY = "YOUR_GOOGLE_API_KEY";
        final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
        final String TYPE_AUTOCOMPLETE = "/autocomplete";
        final String OUT_JSON = "/json";


        String parameters = null;
        try {
            // URLEncoder turns spaces into '+', so input "san fr" becomes
            // "input=san+fr&types=geocode&sensor=false&key=…". types=geocode limits the
            // predictions to geocoding results.
            parameters = "input=" + URLEncoder.encode(input, "UTF-8") + "&types=geocode&sensor=false&key=" + SECRET_KEY;
        } catch (UnsupportedEncodingException e) {
            Log.d("Encoding", e.toString());
        }

        String url = PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON + "?" + parameters;

        try {
            data = downloadUrl(url);
        } catch (Exception e) {
            Log.d("Background Task", e.toString());
        }

        return data;
    }

    /**
     * Expects a top-level object holding a "predictions" array. On any JSONException, including
     * the "" from a failed download, predsJsonArray stays null and getPlaces turns it into an
     * empty list.
     */
    private final List<CountriesListObject> parseResult(final String _stringResult) {

        JSONArray predsJsonArray = null;

        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(_stringResult);
            // Extract the JSONArray "predictions"
            predsJsonArray = jsonObj.getJSONArray("predictions");
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }

        return getPlaces(predsJsonArray);
    }

    private final List<CountriesListObject> getPlaces(final JSONArray _jPlaces) {

        final List<CountriesListObject> placesList = new ArrayList<>();
        // Guards the failed-parse case from parseResult.
        if (_jPlaces == null) {
            return placesList;
        }
        for (int i = 0; i < _jPlaces.length(); i++) {
            try {
                // Entries for which getPlace returns null are skipped, so the list can be shorter
                // than the array, but it keeps the array's order.
                CountriesListObject place = getPlace((JSONObject) _jPlaces.get(i));
                if (place != null) {
                    placesList.add(place);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return placesList;
    }

    /**
     * Both "description" and "reference" are required. If either is missing, getString throws, the
     * method returns null, and getPlaces drops the entry.
     */
    private final CountriesListObject getPlace(final JSONObject _jPlace) {

        CountriesListObject countriesListObject = null;
        try {

            String description = "";
            String reference = "";

            description = _jPlace.getString("description");
            reference = _jPlace.getString("reference");
            countriesListObject = new CountriesListObject(description, reference);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return countriesListObject;
    }

}
