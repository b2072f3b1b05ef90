/*
 * Fetches the current user's buddy list from the server on a background thread and shows a
 * progress dialog that the user cannot cancel while it loads. On the UI thread, a non-null reply
 * clears the three shared buddy lists in Variables and then hands the array to UserBuddiesParser.
 * After parsing, the task runs the single follow-up action that the constructor chose: add map
 * markers, show the buddy screen, or refresh it. The zone check in BuddieLocationManger runs after
 * every non-null reply, whether or not parsing succeeded, and then the dialog is closed.
 */
package com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.buddies.buddie_tracker.BuddieLocationManger;
import com.quaravel.fishpredictor.core.buddies.list_adapter.MyBuddiesAdapter;
import com.quaravel.fishpredictor.server_api.parser.JSONParser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.text.ParseException;

import org.json.JSONArray;

public class ATGetCurrentUsersBuddies extends AsyncTask<Void, Void, String> {

    /**
     * Must be a FragmentsActivityActionBar for the screen actions, because EnumFragmentAction
     * casts it to that type.
     */
    private Context context;
    /**
     * Only the map constructor sets this, so only that variant removes old markers before
     * reloading.
     */
    private GoogleMap googleMap;
    private ProgressDialog dialog;
    /**
     * Holds a fragmentEnum value that the constructor chose; runChosenAction compares against it
     * to pick the follow-up.
     */
    private int openFragment;
    MyBuddiesAdapter myBuddiesAdapter;

    /**
     * This variant adds the buddy markers to the given map once the list is parsed.
     */
    public ATGetCurrentUsersBuddies(Context _context, GoogleMap _googleMap) {

        context = _context;
        googleMap = _googleMap;
        openFragment = EnumFragmentAction.fragmentEnum.initMarkers.getValue();
    }

    /**
     * This variant is the only one that shows the "no friends" toast when the reply holds no buddy
     * array.
     */
    public ATGetCurrentUsersBuddies(Context _context) {

        context = _context;
        openFragment = EnumFragmentAction.fragmentEnum.showBuddyScreen.getValue();

    }


    /**
     * This variant refreshes the buddy screen without animation once the list is parsed.
     */
    public ATGetCurrentUsersBuddies(Context _context, MyBuddiesAdapter _myBuddiesAdapter) {

        context = _context;
        openFragment = EnumFragmentAction.fragmentEnum.updateBuddyScreen.getValue();
        myBuddiesAdapter = _myBuddiesAdapter;

    }


    @Override
    protected String doInBackground(Void... params) {
        // The returned body, or null, is passed to onPostExecute on the UI thread.
        return loadJSONGet();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }

    /**
     * Runs on whichever thread calls it; doInBackground calls it off the UI thread, where a
     * network call is allowed.
     */
    public String loadJSONGet() {
        String url = "https://api.buddy-service.example/v1/buddies?app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY";

        JSONParser jParser = new JSONParser();
        return jParser
                .InquiryToServerGet(url);
    }

    @Override
    protected void onPostExecute(String result) {


        // A null response leaves the lists and the markers untouched; only the dialog is closed.
        if (null != result){

                if (googleMap != null)
                    clearOldFriends();

            // The lists are cleared before parsing, so the reply replaces old entries instead of
            // adding to them; if parsing fails, they stay empty.
            Variables.getBuddies().clear();
            Variables.getBuddiesInPendingState().clear();
            Variables.getBuddiesNewRequest().clear();
            super.onPostExecute(result);
            try {


                // A reply that is not a JSON array, such as the "no buddies" text, throws here and
                // goes to the catch.
                JSONArray jsonArray = new JSONArray(result);

                // the list is only parsed when the first entry has an email and a full name; an
                // empty list has no first entry and is taken as it is
                boolean emailCompared = jsonArray.length() != 0 && !jsonArray
                        .getJSONObject(0).getString("Email")
                        .equals("null");

                // Each key is read only when the checks before it passed.
                boolean lastNameCompared = emailCompared
                        && !jsonArray.getJSONObject(0)
                        .getString("Last Name")
                        .equals("null");

                boolean firstNameCompared = lastNameCompared
                        && !jsonArray.getJSONObject(0)
                        .getString("First Name")
                        .equals("null");

                // If the first entry has any of these fields as "null", nothing is parsed and no
                // action runs, but the zone check below still does.
                if (firstNameCompared || jsonArray.length() == 0) {

                    UserBuddiesParser.parseList(jsonArray, context);

                    // Runs after parsing so that markers and screens read the freshly filled
                    // lists.
                    runChosenAction();

                }
            } catch (Exception e) {

                // This catches non-array replies, missing keys and ParseException from marker
                // dates. Only the buddy-screen action reacts to the "no buddies" text.
                e.printStackTrace();
                if (isNoBuddiesReply(result) && openFragment == EnumFragmentAction.fragmentEnum.showBuddyScreen.getValue()) {
                    ToastMsgManager.makeText("You do not have friends.");
                    EnumFragmentAction.showBuddiesScreen(context);
                }
            }
            // Called on the success path and the failure path alike, with whatever the lists now
            // hold.
            BuddieLocationManger.findBuddiesInsideMyZone();
            if (dialog != null) {

                if (dialog.isShowing())
                    dialog.dismiss();

                dialog = null;

            }

        } else if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * A substring match, so the text counts anywhere in the body.
     */
    private boolean isNoBuddiesReply(String result) {

        String noBuddiesText = "No buddies were found";

        return result.contains(noBuddiesText);

    }


    /**
     * Removes each old marker from the map and empties the list, so a reload does not stack
     * duplicate markers.
     */
    private void clearOldFriends() {

        for (Marker item : Variables.buddiesLatLogsList) {
            item.remove();
        }
        Variables.buddiesLatLogsList.clear();

    }

    /**
     * At most one branch runs; a value that matches none does nothing. A ParseException from the
     * marker dates goes up to the catch in onPostExecute.
     */
    private void runChosenAction() throws ParseException {

        if (openFragment == EnumFragmentAction.fragmentEnum.initMarkers.getValue()) {

            InitBuddiesMarker.addBuddiesMarkers(googleMap);
        } else if (openFragment == EnumFragmentAction.fragmentEnum.showBuddyScreen.getValue()) {

            EnumFragmentAction.showBuddiesScreen(context);
        } else if (openFragment == EnumFragmentAction.fragmentEnum.updateBuddyScreen.getValue()) {

            EnumFragmentAction.updateBuddies(context);
        } else if (openFragment == EnumFragmentAction.fragmentEnum.showBuddyScreenBack.getValue()) {

            EnumFragmentAction.showBuddiesScreenBack(context);
        }

    }
}
