/*
 * Turns the shared buddy list into positions relative to the user's current location, filters them
 * to a compass window, and polls for fresh buddy locations once a minute. findBuddiesInsideMyZone
 * refills a shared static list with visible buddies within ZONERADIUS. getBuddiesInsideMyZone
 * reads that list, so the search must run first for the window to see current data.
 * getBuddiesInsideMyZone also stores the window's right edge, which getMaxDegree hands to the
 * drawing code. registerBuddyLocationUpdater starts a self-rescheduling runnable that fetches
 * buddies while a context and map are held, and unregisterBuddyLocationUpdater stops it.
 */
package com.quaravel.fishpredictor.core.buddies.buddie_tracker;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.server_api.buddies.Buddy;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.ATGetCurrentUsersBuddies;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public abstract class BuddieLocationManger {

    private static long ONE_MINUTE = 60 * 1000;
    public static final float ZONERADIUS = 1500;      //meters
    private static List<Buddy> mBuddies;
    /**
     * Right edge of the last computed window in degrees, above 360 when the window wraps past
     * north.
     */
    private static float mEndDegree;
    /**
     * Filled by findBuddiesInsideMyZone and read by getBuddiesInsideMyZone; this same instance is
     * returned to callers, so each new search clears what they hold.
     */
    private static ArrayList<BuddieCoords> mInsideTheZone = new ArrayList<>();

    private static Context      mContext;
    private static float        lastBuddyInZone = 0;
    private static GoogleMap    mGoogleMapReference;

    public static List<BuddieCoords> findBuddiesInsideMyZone() {
        mInsideTheZone.clear();
        Location myLocation = Variables.myCurrentLocation;

        // A location of exactly 0,0 is treated as no fix yet, which leaves the cleared list empty.
        if(myLocation.getLongitude() != 0 || myLocation.getLatitude() != 0){

            mBuddies = Variables.getBuddies();
            Location temp = new Location("");
            float meter;

            for(Buddy buddie : mBuddies){
                temp.setLatitude(buddie.latitude);
                temp.setLongitude(buddie.longitude);

                meter = myLocation.distanceTo(temp);

                // Only buddies with is_visible equal to 1 and within 1500 meters, inclusive, are
                // kept.
                if(meter <= ZONERADIUS && buddie.is_visible == 1){
                    BuddieCoords buddieCoords = getCoordInZone(myLocation, temp, meter);
                    buddieCoords.buddyName = buddie.lName;
                    // A new random color is picked on every search, so a buddy's color changes
                    // each time the zone is rebuilt.
                    buddieCoords.color = getRandomColor();
                    mInsideTheZone.add(buddieCoords);
                }
            }
        }

        return mInsideTheZone;
    }

    /**
     * Keeps buddies whose bearing lies within 45 degrees either side of _degree and sorts them
     * farthest first, so nearer buddies are drawn last, on top.
     */
    public static List<BuddieCoords> getBuddiesInsideMyZone(float _degree){
        List<BuddieCoords> tempList = new ArrayList<>();
        float leftDegree;
        float rightDegree;

        // Near north the window crosses 0, so the test uses OR across the wrap; _degree 350 gives
        // 305 to 35 with end 395, and _degree 20 gives 335 to 65 with end 425. Exactly 315 or 45
        // falls to the plain case.
        if(_degree > 315){
            leftDegree = _degree - 45;
            rightDegree = 45-(360-_degree);
            mEndDegree = (45-(360-_degree)) + 360;

            for(BuddieCoords buddie : mInsideTheZone){
                if(buddie.bearing >= leftDegree || buddie.bearing <= rightDegree){
                    tempList.add(buddie);
                }
            }

            Collections.sort(tempList, Collections.reverseOrder());
        }
        else if(_degree < 45){
            rightDegree = _degree + 45;
            leftDegree = 360-(45-_degree);
            mEndDegree = rightDegree + 360;

            for(BuddieCoords buddie : mInsideTheZone){
                if(buddie.bearing >= leftDegree || buddie.bearing <= rightDegree){
                    tempList.add(buddie);
                }
            }

            Collections.sort(tempList, Collections.reverseOrder());
        }
        else{
            rightDegree = _degree + 45;
            leftDegree = _degree - 45;
            mEndDegree = rightDegree;

            for(BuddieCoords buddie : mInsideTheZone){
                if(buddie.bearing >= leftDegree && buddie.bearing <= rightDegree){
                    tempList.add(buddie);
                }
            }

            Collections.sort(tempList, Collections.reverseOrder());
        }

        return tempList;
    }

    public static float getMaxDegree(){
        return  mEndDegree;
    }

    /**
     * Measures the buddy against the user: altitude difference, east-west distance along the
     * user's latitude, straight distance and bearing.
     */
    private static BuddieCoords getCoordInZone(Location _myLocation, Location _buddieLoc, float _meter){
        BuddieCoords buddieCoords = new BuddieCoords();
        Location temp = new Location("");

        //Set padding from source to 0 degreee
        _myLocation.setBearing(0);

        //calculate y axis distance
        float heightDist = (float) (_buddieLoc.getAltitude() - _myLocation.getAltitude());
        buddieCoords.yDistanceHeight = heightDist;

        //calculate x axis distannce (width)
        temp.setLongitude(_buddieLoc.getLongitude());
        temp.setLatitude(_myLocation.getLatitude());
        // The distance is unsigned, so a buddy the same distance east or west gets the same width.
        buddieCoords.xDistanceWidth = _myLocation.distanceTo(temp);

        //set actual distance from me
        buddieCoords.distanceFromMe = _meter;

        //set normalized degree
        float bearing = _myLocation.bearingTo(_buddieLoc);
        // bearingTo gives degrees from -180 to 180; normalizing turns -90 into 270 to match the 0
        // to 360 compass heading.
        buddieCoords.bearing = normalizeDegree(bearing);

        return  buddieCoords;
    }

    // Maps non-positive bearings into (0, 360]
    private static float normalizeDegree(float value ){
        if(value > 0.0f){
            return value;
        }else{
            return value + 360;
        }
    }

    private static int getRandomColor(){
        Random rnd = new Random();

        // Alpha 50 of 255 keeps the circles translucent.
        return Color.argb(50, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Created when the class loads, so it posts to the looper of the thread that first touches
     * this class.
     */
    private static Handler mLocationUpdateHandler = new Handler();
    private static Runnable mLocationUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            // Once unregister has cleared the context and map, the runnable stops rescheduling
            // itself.
            if(mContext != null && mGoogleMapReference != null){
                if(Variables.isInternetConnected(mContext) && (Variables.isSplitted || Variables.isTracking)){
                    new ATGetCurrentUsersBuddies(mContext, mGoogleMapReference).execute();
                }

                // Reschedules even when no fetch ran, so polling resumes once the connection or
                // tracking state returns.
                mLocationUpdateHandler.postDelayed(mLocationUpdateRunnable, ONE_MINUTE);
            }
        }

    };

    public static void registerBuddyLocationUpdater(Context _context, GoogleMap _googleMap) {
        mContext = _context;
        mGoogleMapReference = _googleMap;
        // The first fetch comes a minute after registering; each call queues another chain, while
        // unregister removes every pending one.
        mLocationUpdateHandler.postDelayed(mLocationUpdateRunnable, ONE_MINUTE);
    }

    public static void unregisterBuddyLocationUpdater(){
        // Stops polling and lets go of the screen's context and map.
        mLocationUpdateHandler.removeCallbacks(mLocationUpdateRunnable);
        mContext = null;
        mGoogleMapReference = null;
    }
}
