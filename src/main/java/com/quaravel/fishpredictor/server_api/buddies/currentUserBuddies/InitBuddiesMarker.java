package com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.server_api.buddies.Buddy;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class InitBuddiesMarker {

    /**
     * This appends to buddiesLatLogsList without clearing it. Only buddies with
     * tracking_visibility and is_visible both equal to 1 get a marker. A ParseException on one
     * entry ends the loop, so later buddies get no marker.
     */
    public static void addBuddiesMarkers(GoogleMap googleMap) throws ParseException {


        for (int i = 0; i < Variables.getBuddies().size(); i++) {


            if (  (Variables.getBuddies().get(i)).is_tracking_visibility == 1    &&   (Variables.getBuddies().get(i)).is_visible == 1)
                Variables.buddiesLatLogsList
                    .add(createBuddyMarker(Variables.getBuddies(), i, googleMap));


        }

    }


    private static Marker createBuddyMarker(List<Buddy> buddiesLatLogs, int i,
                                            GoogleMap googleMap) throws ParseException {


        // A location_time not in this pattern throws ParseException. Its hours run 0-23.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String dist;

        // -1 means the distance is unknown. "-" has no dot, so indexOf gives -1 and the cut keeps
        // "-". A value of 1234.567 becomes "1234.5", truncated rather than rounded, and 1.0E7
        // becomes "10000000.0": the number is written out in full, never with an exponent.
        if(buddiesLatLogs.get(i).distanceFromLocation == -1)
        dist = "-";
        else
            dist = ""+BigDecimal.valueOf(buddiesLatLogs.get(i).distanceFromLocation).setScale(1, RoundingMode.DOWN);

        // keep one digit after the decimal point
        dist = dist.substring(0, dist.indexOf(".") + 2 > dist.length() ? dist.length() : dist.indexOf(".") + 2 );

        return googleMap.addMarker(new MarkerOptions()
                .position(
                        new LatLng(buddiesLatLogs.get(i).latitude,
                                buddiesLatLogs.get(i).longitude))
                .title(buddiesLatLogs.get(i).fName + " "
                        + buddiesLatLogs.get(i).lName +" ("+dist+"m)")
                .snippet(
                        "Last update: "
                                + df.parse(buddiesLatLogs.get(i).locationTime).toString())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.buddies_search_icon)));

    }

}
