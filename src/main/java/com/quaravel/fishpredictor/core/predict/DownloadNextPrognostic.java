/*
 * Downloads one month of prognostics for a location on a background thread and adds them to the
 * shared list the prediction screen shows. Predict starts it for the month after
 * PredictionData.monthDownloded. onPreExecute shows a progress dialog on the UI thread,
 * doInBackground fetches the body with an HTTP GET and parses it, and onPostExecute dismisses the
 * dialog. On success it records the month and year as downloaded and refreshes the adapter; on
 * failure it shows an error toast. The list is written from the worker thread and read by
 * PredictAdapter on the UI thread.
 */
package com.quaravel.fishpredictor.core.predict;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches one month of daily prognostics for a location and appends them to
 * PredictionData.prognostics. The result is null when the download fails or its body does not parse.
 */
public class DownloadNextPrognostic extends AsyncTask<Void, Void, String> {
    private Activity mActivity;
    private PredictAdapter mAdapter;

    private ProgressDialog mDialog;
    private HttpClient mHttpClient;

    private int numMonth;
    private int numYear;
    private int lid;
    private Calendar calendar;

    public DownloadNextPrognostic(Activity _activity, int _numMonth, int _numYear, int locID, PredictAdapter _adapter) {
        this.mActivity = _activity;
        // Month is zero-based and may run past 11; the overflow rolls into the year. Example:
        // month 12 with year Y gives month 0 and year Y + 1, while month 5 with year Y stays month
        // 5 in year Y.
        this.numMonth = _numMonth % 12;
        this.numYear = _numMonth / 12 + _numYear;
        this.calendar = Calendar.getInstance();
        this.lid = locID;
        this.mAdapter = _adapter;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Null when the request failed; parsing is skipped then.
        final String json_string_prediction = downloadGetJSON();
        if (json_string_prediction != null && !getProtocolParser(json_string_prediction)) {
            // A body that does not parse fails like a download, so the same month is asked for
            // again.
            return null;
        }
        return json_string_prediction;
    }

    private String downloadGetJSON() {
        // Releases the connections of an earlier client before a new one replaces it.
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
        mHttpClient = new DefaultHttpClient();
        URI uri;
        if (mHttpClient != null) {
            try {
                // Any URI, protocol or I/O failure is logged and ends in a null result.
                uri = new URI(ServerAddress.resolve(getURL()));
                HttpGet httpGet = new HttpGet(uri);
                HttpResponse httpResponce = mHttpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponce.getEntity();
                return EntityUtils.toString(httpEntity);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The body has been read; this task makes no other request.
                mHttpClient.getConnectionManager().shutdown();
            }
            return null;
        }
        return null;
    }

    private String getURL() {
        return getURL(lid, numMonth, numYear);
    }

    public static String getURL(int lid, int numMonth, int numYear) {
        // numMonth is zero-based, so 1 is added: month 0 is sent as m=1.
        return "http://api.sportsmantracker.com/v1/predictfish/" + lid + "?m=" + (numMonth + 1) + "&y=" + numYear
                + "&app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY";
    }

    /**
     * Stores the raw body in PredictionData.stringPrognostics before parsing, so it is kept even
     * when parsing fails. Null or empty input returns false.
     */
    private boolean getProtocolParser(String data) {
        if (data != null) {
            if (data.length() != 0) {
                PredictionData.stringPrognostics = data;
                JSONArray jsonArray;

                try {
                    jsonArray = new JSONArray(data);
                    // A body that is not a JSON array throws in the constructor above and returns
                    // false.
                    return getProtocolParser(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private Map<String, String> getHeader() {
        return null;
    }

    // Parses the daily prognostics and appends them to PredictionData.prognostics
    public boolean getProtocolParser(JSONArray obj) {
        return addPrognostics(obj, PredictionData.prognostics);
    }

    // Parses the daily prognostics and appends them to the given list; false when they do not
    // parse, and then none of them is added
    public static boolean addPrognostics(JSONArray obj, List<Prognostic> prognostics) {
        // Size before this call; after an exception the list is trimmed back to it.
        int first = prognostics.size();
        // A null array returns false and leaves the list unchanged.
        if (obj != null) {
            try {
                // Appends and never clears, so earlier months stay before this one. A
                // JSONException on any entry ends the loop and drops the entries already added.
                // moonset and moonage are read as long, moonpercent as double.
                for (int i = 0; i < obj.length(); i++) {
                    Prognostic prognostic = new Prognostic();
                    prognostic.setStars(obj.getJSONObject(i).getInt(JSON_FIELD_STARS));
                    prognostic.setDate(obj.getJSONObject(i).getString(JSON_FIELD_DATE));
                    prognostic.setDayofweek(obj.getJSONObject(i).getString(JSON_FIELD_DAYOFWEEK));
                    prognostic.setMajortime1(obj.getJSONObject(i).getString(JSON_FIELD_MAJORTIME1));
                    prognostic.setMajortime2(obj.getJSONObject(i).getString(JSON_FIELD_MAJORTIME2));
                    prognostic.setMinortime1(obj.getJSONObject(i).getString(JSON_FIELD_MINORTIME1));
                    prognostic.setMinortime2(obj.getJSONObject(i).getString(JSON_FIELD_MINORTIME2));
                    prognostic.setSunset(obj.getJSONObject(i).getString(JSON_FIELD_SUNSET));
                    prognostic.setMoonrise(obj.getJSONObject(i).getString(JSON_FIELD_MOONRISE));
                    prognostic.setMoonset(obj.getJSONObject(i).getLong(JSON_FIELD_MOONSET));
                    prognostic.setMoonage(obj.getJSONObject(i).getLong(JSON_FIELD_MOONAGE));
                    prognostic.setMoonphase(obj.getJSONObject(i).getString(JSON_FIELD_MOONPHASE));
                    prognostic.setMoonicon(obj.getJSONObject(i).getString(JSON_FIELD_MOONICON));
                    prognostic.setMoonpercent(obj.getJSONObject(i).getDouble(JSON_FIELD_MOONPERCENT));
                    prognostic.setSunrise(obj.getJSONObject(i).getString(JSON_FIELD_SUNRISE));
                    prognostic.setFormatteddate(obj.getJSONObject(i).getString(JSON_FIELD_FORMATTEDDATE));
                    prognostic.setNextfullmoon(obj.getJSONObject(i).getInt(JSON_FIELD_NEXTFULLMOON));
                    prognostics.add(prognostic);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            prognostics.subList(first, prognostics.size()).clear();
        }
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // If show throws, the error is only logged and the download still runs.
        try {
            // Created once per task; setCancelable(false) keeps the user from closing it before
            // onPostExecute.
            if (mDialog == null) {
                mDialog = new ProgressDialog(mActivity);
                mDialog.setCancelable(false);
                mDialog.setMessage("Download prognostic for next month...");
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        dismissDialog();
        if (result != null) {
            // Only a successful download advances the month, so Predict's next request asks for
            // the month after this one.
            PredictionData.monthDownloded = numMonth;
            PredictionData.yearDownloaded = numYear;
            mAdapter.notifyDataSetChanged();
        } else {
            ToastMsgManager.makeText("Error from downloading...");
        }
    }

    private void dismissDialog() {
        try {
            // Skips a dialog that was never created or is already closed; errors from dismiss are
            // logged.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys read from each JSON entry of the response.
     */
    private static final String JSON_FIELD_STARS = "stars";
    private static final String JSON_FIELD_DATE = "date";
    private static final String JSON_FIELD_DAYOFWEEK = "dayofweek";
    private static final String JSON_FIELD_MAJORTIME1 = "majortime1";
    private static final String JSON_FIELD_MAJORTIME2 = "majortime2";
    private static final String JSON_FIELD_MINORTIME1 = "minortime1";
    private static final String JSON_FIELD_MINORTIME2 = "minortime2";
    private static final String JSON_FIELD_SUNSET = "sunset";
    private static final String JSON_FIELD_MOONRISE = "moonrise";
    private static final String JSON_FIELD_MOONSET = "moonset";
    private static final String JSON_FIELD_MOONAGE = "moonage";
    private static final String JSON_FIELD_MOONPHASE = "moonphase";
    private static final String JSON_FIELD_MOONICON = "moonicon";
    private static final String JSON_FIELD_MOONPERCENT = "moonpercent";
    private static final String JSON_FIELD_SUNRISE = "sunrise";
    private static final String JSON_FIELD_FORMATTEDDATE = "formatteddate";
    private static final String JSON_FIELD_NEXTFULLMOON = "nextfullmoon";
}
