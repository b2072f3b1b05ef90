/*
 * Resolves a chosen Places reference into latitude and longitude through the Google Places details
 * endpoint and opens a Locations fragment at that point. onPreExecute shows a blocking progress
 * dialog, and doInBackground builds the details URL, downloads and parses the reply into a [lat,
 * lng] list. onPostExecute hides the keyboard, shows the fragment or an error toast, and dismisses
 * the dialog. Every background failure ends up as an empty list, so onPostExecute alone decides
 * between success and error.
 */
package com.quaravel.fishpredictor.server_api.google_places;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.locations.Locations;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result list holds latitude at index 0 and longitude at index 1, or is empty.
 */
public final class ATGooglePlacesDetail extends AsyncTask<Void, Void, List<Double>> {

    private final Activity activity;
    private final String reference;
    private final EditText autoTextView;
    /**
     * Created in onPreExecute only when null and cleared in onPostExecute, so one task shows at
     * most one dialog.
     */
    private ProgressDialog mDialog;

    public ATGooglePlacesDetail(Activity _activity, String _reference, EditText _tv) {
        this.activity = _activity;
        this.reference = _reference;
        this.autoTextView = _tv;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mDialog == null) {
            mDialog = new ProgressDialog(activity);
            // Non-cancelable, so the user cannot dismiss it and act on the UI while the lookup is
            // still running.
            mDialog.setCancelable(false);
            mDialog.setMessage("Loading...");
            mDialog.show();
        }
    }

    @Override
    protected List<Double> doInBackground(Void... params) {
        return parseJson();
    }

    /**
     * Runs on the worker thread. The broad catch below means any missing key or failed download
     * simply leaves the list empty.
     */
    private final List<Double> parseJson() {

        final String SECRET_KEY = "YOUR_GOOGLE_API_KEY";
        final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
        final String TYPE_DETAILS = "/details";
        final String OUT_JSON = "/json";

        String parameters = null;

        List<Double> list = new ArrayList<>();

        try {
            // The reference token is URL-encoded so that any reserved characters in it survive as
            // a single query value.
            parameters = "reference=" + URLEncoder.encode(reference, "UTF-8")
                    + "&sensor=false&key=" + SECRET_KEY;
        } catch (UnsupportedEncodingException e) {
            Log.d("Encoding", e.toString());
        }

        String url = PLACES_API_BASE + TYPE_DETAILS + OUT_JSON + "?" + parameters;

        try {

            // downloadUrl returns null when the body cannot be parsed. The next call then throws,
            // and the catch below logs it.
            JSONObject jsonObj = downloadUrl(url);

            // Follows result → geometry → location and reads its "lat" and "lng" numbers.
            JSONObject result = jsonObj.getJSONObject("result");
            // PARSIAMO IL 'geometry'
            JSONObject geometry = result.getJSONObject("geometry");
            // PARSIAMO IL 'location'
            JSONObject location = geometry.getJSONObject("location");

            Double latitude = location.getDouble("lat");
            Double longitud = location.getDouble("lng");

            // Both values are added together, so the list ends up with either zero or two
            // elements.
            if(latitude != null && longitud != null ) {
                list.add(latitude);
                list.add(longitud);
            }

        } catch (Exception e) {
            Log.d("Background Task", e.toString());
        }

        return list;
    }

    /**
     * Same download loop as the autocomplete task, but it parses the body here. An empty or
     * invalid body leaves jsonObject null.
     */
    private final JSONObject downloadUrl(final String _strUrl) throws IOException {

        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        JSONObject jsonObject = null;

        try {

            URL url = new URL(ServerAddress.resolve(_strUrl));
            urlConnection = (HttpURLConnection) url.openConnection(); // Creating an http connection to communcate with url
            urlConnection.connect();
            iStream = urlConnection.getInputStream(); // Reading data from url
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuilder sb = new StringBuilder();
            String line = "";

            while ((line = br.readLine()) != null) {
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

        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    protected void onPostExecute(final List<Double> _resultList) {

        hideKeyboard();

        // Two values are needed because index 0 is the latitude and index 1 is the longitude.
        if(_resultList.size() >= 2) {

            // Requires the host activity to be a FragmentsActivityActionBar; the cast fails for
            // any other activity.
            Locations resultFragment = new Locations(_resultList.get(0), _resultList.get(1));
            ((FragmentsActivityActionBar)activity).showFragment(resultFragment);

        } else {
            ToastMsgManager.makeText("An error occurred when downloading location.");
        }

        // Dismissed only after the fragment or toast is shown, so the dialog covers the whole
        // lookup.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * Builds a Locations with its coordinates in an argument Bundle under the two
     * "MoveToLocation…" keys. It needs at least two elements in the list.
     */
    private Locations sendBundle(final List<Double> _resultList) {
        Bundle bundle = new Bundle();
        bundle.putDouble("MoveToLocationLatitude", _resultList.get(0));
        bundle.putDouble("MoveToLocationLongitude", _resultList.get(1));
        Locations locations = new Locations();
        locations.setArguments(bundle);
        return locations;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the search field's window token; the keyboard is hidden whether or not the lookup
        // succeeded.
        imm.hideSoftInputFromWindow(autoTextView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
}
