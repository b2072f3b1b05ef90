/*
 * Turns the server's buddy array into Buddy objects and sorts them by "Status" into three shared
 * lists in Variables: REQUEST_ACCEPTED, REQUEST_SENT and REQUEST_RECEIVED. parseList makes the
 * three passes in that order over the same array. Each pass only appends, so the caller must clear
 * the lists first. Only the accepted pass passes a context, so only accepted buddies get a
 * distance from the cached GPS position.
 */
package com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies;

import android.content.Context;
import android.location.Location;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.server_api.buddies.Buddy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBuddiesParser {
    /**
     * Static and reloaded by each accepted pass; createBuddy reads them, so a direct call sees the
     * last loaded values, or 0.0 before any load.
     */
    private static double myLat;
    private static double myLng;

    private static void makeListAcceptedList(JSONArray jsonArray, Context context) {

        try {
            myLat = CacheData.getGPSLat(context);
            myLng = CacheData.getGPSLng(context);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // A missing "Status" key throws and is caught outside the loop, so this pass stops
                // at that entry but keeps the buddies added before it.
                if (jsonObject.getString("Status").equals(
                        "REQUEST_ACCEPTED")) {

                    Variables.getBuddies().add(createBuddy(jsonObject,context));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the keys in order; a missing key throws, and the partly filled Buddy is still returned
     * with later fields left unset.
     */
    public static Buddy createBuddy(JSONObject jsonObject, Context context) {

        Buddy buddy = new Buddy();
        try {
            buddy.email = jsonObject.getString("Email");
            buddy.fName = jsonObject.getString("First Name");
            buddy.lName = jsonObject.getString("Last Name");
            buddy.latitude = jsonObject.getDouble("Latitude");
            buddy.longitude = jsonObject.getDouble("Longitude");
            buddy.userId = jsonObject.getString("User ID");
            buddy.status = jsonObject.getString("Status");
            buddy.is_visible = Variables.getIntFromString(jsonObject.getString("is_visible"));
            buddy.can_see = Variables.getIntFromString(jsonObject.getString("can_see"));
            buddy.locationTime = jsonObject.getString("location_time");
            // A zero latitude or longitude counts as having no position; for example, a cached
            // point on the equator gives -1.
            if(null != context && myLat != 0.0 && myLng != 0.0)
                buddy.distanceFromLocation = distance(myLat, myLng, buddy.latitude, buddy.longitude);
            else
                buddy.distanceFromLocation = -1;
            buddy.is_tracking_visibility = Variables.getIntFromString(jsonObject.getString("tracking_visibility"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buddy;
    }

    private static double distance(double fromLat, double fromLon, double toLat, double toLon){

        Location locationFrom = new Location("From");
        Location locationTo = new Location("To");
        locationFrom.setLatitude(fromLat);
        locationFrom.setLongitude(fromLon);
        locationTo.setLatitude(toLat);
        locationTo.setLongitude(toLon);
        // Distance in meters from Location.distanceTo, a float widened to double.
        return locationFrom.distanceTo(locationTo);
    }

    private static void makePendingList(JSONArray jsonArray) {

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("Status").equals(
                        "REQUEST_SENT")) {
                    Variables.getBuddiesInPendingState().add(createBuddy(jsonObject, null));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void makeNewBuddies(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("Status").equals(
                        "REQUEST_RECEIVED")) {
                    Variables.getBuddiesNewRequest().add(createBuddy(jsonObject, null));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes three separate passes over the same array; an entry whose status matches none of them
     * is skipped.
     */
    public static void parseList(JSONArray jsonArray, Context context) {


        makeListAcceptedList(jsonArray, context);
        makePendingList(jsonArray);
        makeNewBuddies(jsonArray);


    }
}
