/*
 * Uploads the device's current coordinates to the server as a PUT request, with the user's
 * credentials taken from CacheData. The constructor turns the LatLng into decimal strings.
 * loadJSON truncates each string to at most nine characters, adds the app id and key, and sends
 * everything to the given URL followed by "/" and the user id.
 */
package com.quaravel.fishpredictor.server_api.locations;

import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ATAddCurrentLocation extends AsyncTask<String, Void, String> {

    private Context mContext;
    private String latitude;
    private String longitude;

    public ATAddCurrentLocation(Context context, LatLng location) {
        mContext = context;
        // String.valueOf keeps the full double text, for example 45.4642035 or -122.4194155.
        latitude = String.valueOf(location.latitude);
        longitude = String.valueOf(location.longitude);
    }

    @Override
    protected String doInBackground(String... urls){
        return loadJSON(urls[0]);
    }

    public String loadJSON(String url){

        JSONParser jParser = new JSONParser();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Cuts the text rather than rounding it, and the sign and the dot count toward the nine
        // characters. "45.4642035" becomes "45.464203" and "-122.4194155" becomes "-122.4194",
        // while shorter strings are kept whole.
        if(latitude.length()< 9)
            params.add(new BasicNameValuePair("latitude", latitude.substring(0,latitude.length())));
        else
            params.add(new BasicNameValuePair("latitude", latitude.substring(0,9)));

        if(longitude.length()< 9)
            params.add(new BasicNameValuePair("longitude", longitude.substring(0,longitude.length())));
        else
            params.add(new BasicNameValuePair("longitude", longitude.substring(0,9)));

        params.add(new BasicNameValuePair("app_id","YOUR_APP_ID"));
        params.add(new BasicNameValuePair("app_key","YOUR_APP_KEY"));

        // The user id goes in the path and the email and password are passed as credentials. The
        // task's result is whatever InquiryToServerPut returns.
        return jParser.InquiryToServerPut(
                CacheData.getEmail(mContext),
                CacheData.getPassword(mContext),
                url + "/" + CacheData.getUserId(mContext),
                params);
    }
}
