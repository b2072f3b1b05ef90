/*
 * Fetches live readings for one water location's site number in the background and then opens a
 * UsgsDetailFragment for it. onPreExecute shows a non-cancelable progress dialog, doInBackground
 * downloads and parses the reply through USGSParser, and onPostExecute shows the fragment and
 * dismisses the dialog. Execute arguments are ignored; the site number comes from the CountyWater
 * given to the constructor.
 */
package com.quaravel.fishpredictor.server_api.usgs_async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.usgs.UsgsDetailFragment;
import com.quaravel.fishpredictor.server_api.data_containers.USGSVariablesContainer;
import com.quaravel.fishpredictor.server_api.ServerAddress;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class USGSVariablesLoader extends AsyncTask<String, Integer, USGSVariablesContainer> {

    private Context mContext;
    private String mSiteNo;
    private CountyWater mCounty;
    private HttpClient mHttpClient;
    private ProgressDialog mDialog;
    /**
     * mSiteNo is copied from the county at construction, so later changes to _county.site_no are
     * not seen by the request.
     */
    public USGSVariablesLoader (Context _context, CountyWater _county) {
        mSiteNo = _county.site_no;
        mContext = _context;
        mCounty = _county;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            mDialog = new ProgressDialog(mContext);
            mDialog.setCancelable(false);
            mDialog.setMessage("Loading...");
            mDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected USGSVariablesContainer doInBackground(String... params) {
        // Returned as is when a URI, I/O or JSON error occurs, so on these errors the fragment
        // still receives a container, with default fields.
        USGSVariablesContainer container = new USGSVariablesContainer();
        try {
            JSONObject usgsJson = getJsonFromURI();
            container = USGSParser.parseUsgsVariablesJson(usgsJson, mSiteNo);
        } catch(URISyntaxException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return container;
    }

    private final JSONObject getJsonFromURI() throws URISyntaxException, IOException, JSONException {

        URI usgsUri = prepareUri();
        HttpGet httpGet = new HttpGet(usgsUri);
        JSONObject usgsJson;

        // A new client is made for every request, and its connections are released once the reply
        // has been read.
        mHttpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = mHttpClient.execute(httpGet);
            // Only status 200 is read; any other code yields an empty object, which makes
            // parseUsgsVariablesJson throw on data and leaves the default container.
            if(httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                String responseString = EntityUtils.toString(httpEntity);
                usgsJson = new JSONObject(responseString);
            } else {
                usgsJson = new JSONObject();
            }
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }
        return usgsJson;
    }

    private final URI prepareUri() throws URISyntaxException {
        // The site number is appended without encoding, and the string passes through
        // ServerAddress.resolve before becoming a URI.
        String uriString = "http://api.sportsmantracker.com/v1/usgs/?siteno="+mSiteNo;
        return new URI(ServerAddress.resolve(uriString));
    }

    @Override
    protected void onPostExecute(USGSVariablesContainer _result) {
        ((FragmentsActivityActionBar)mContext).showFragment(new UsgsDetailFragment(mCounty, _result));
        dismissDialog();
    }

    private final void dismissDialog() {
        try {
            // mDialog is null if construction failed in onPreExecute, and may not be showing if
            // show failed.
            if(mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
