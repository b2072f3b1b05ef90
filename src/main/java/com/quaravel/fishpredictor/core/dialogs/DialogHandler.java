/*
 * Builds the app's small modal dialogs and passes the user's choice on to background tasks or to
 * the map. The dialog methods share one setup sequence: create a Dialog, drop its title bar, set a
 * layout, make the window background transparent, show it, then look up views and attach click
 * listeners. Those listeners either start an async server task or act directly on the GoogleMap
 * that was passed in. The buddy-tracking methods at the end change the visibility of markers held
 * in Variables.buddiesLatLogsList and persist the tracking flag through CacheData.
 */
package com.quaravel.fishpredictor.core.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaravel.fishpredictor.CacheData;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.locations.SelectLocationListAdapter;
import com.quaravel.fishpredictor.server_api.buddies.ATChangeSharing;
import com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies.ATGetCurrentUsersBuddies;
import com.quaravel.fishpredictor.server_api.locations.ATAddLocation;
import com.quaravel.fishpredictor.server_api.locations.ATDeleteLocation;
import com.quaravel.fishpredictor.server_api.locations.ATDeleteLocationIDAnim;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

/**
 * Abstract and holding only static methods, so callers use it without creating an instance.
 */
public abstract  class DialogHandler {




    /**
     * Shows the user-info dialog; setCancelable(false) stops back presses and outside touches from
     * closing it, so the close image's listener is what dismisses it.
     */
    public static void showInfoUser(final Context _context) {
        final Dialog info_users = new Dialog(_context);
        info_users.getWindow();
        // Android requires a window feature to be requested before setContentView adds content, so
        // this call has to stay ahead of the layout call.
        info_users.requestWindowFeature(Window.FEATURE_NO_TITLE);
        info_users.setContentView(R.layout.dialog_info_user);
        info_users.setCancelable(false);
        info_users.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        info_users.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        info_users.show();
        final ImageView imbClose = (ImageView) info_users.findViewById(R.id.imCloseBtn_DIU);
        imbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info_users.dismiss();
            }
        });
    }


    /**
     * Asks the user to confirm deleting a saved location identified by a string id; on Yes,
     * ATDeleteLocation runs with the id and _isMap passed through unchanged.
     */
    public static void showLocDelete(final Context _context, final String id, final boolean _isMap) {
        final Dialog dialog_delete = new Dialog(_context);
        dialog_delete.getWindow();
        dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete.setContentView(R.layout.dialog_delete_locations);
        dialog_delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_delete.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog_delete.show();

        final Button btnYes = (Button) dialog_delete.findViewById(R.id.btnYesDeleteLoc_DDL);
        final Button btnNo = (Button) dialog_delete.findViewById(R.id.btnNoDeleteLoc_DDL);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so it does not stay on screen
                // while the task runs; No only closes it and sends nothing.
                dialog_delete.dismiss();
                ATDeleteLocation atDeleteLocation = new ATDeleteLocation(_context, id, _isMap);
                atDeleteLocation.execute(new String[]{"https://api.service-host.example/v1/location"});
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
            }
        });
    }


    /**
     * List variant of the delete confirmation: same layout, but it takes an int id plus the row
     * view, its position and the adapter, and hands all of them to ATDeleteLocationIDAnim on Yes.
     */
    public static void showLocListDelete(final Activity _context, final int id, final View _view, final int _position, final SelectLocationListAdapter _adapter) {
        final Dialog dialog_delete = new Dialog(_context);
        dialog_delete.getWindow();
        dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete.setContentView(R.layout.dialog_delete_locations);
        dialog_delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_delete.show();

        final Button btnYes = (Button) dialog_delete.findViewById(R.id.btnYesDeleteLoc_DDL);
        final Button btnNo = (Button) dialog_delete.findViewById(R.id.btnNoDeleteLoc_DDL);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
                ATDeleteLocationIDAnim atDeleteLocation = new ATDeleteLocationIDAnim(_context, id, _view, _position, _adapter);
                atDeleteLocation.execute(new String[]{"https://api.service-host.example/v1/location"});
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
            }
        });
    }


    /**
     * Lets the user pick a map type and, when withBuddys is true, switch location sharing. A type
     * button applies the type to _googleMap at once, stores the map's resulting type through
     * Variables.setSaveMapType and closes the dialog.
     */
    public static void showDialogMapType(final Activity _contex,
                                         final GoogleMap _googleMap, final boolean withBuddys) {
        final Dialog dialogMapType = new Dialog(_contex);
        dialogMapType.getWindow();
        dialogMapType.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapType.setContentView(R.layout.dialog_map_type);
        dialogMapType.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapType.show();
        ImageView imClose = (ImageView) dialogMapType.findViewById(R.id.imCloseMapType_DMT);
        final Button btnHybrid = (Button) dialogMapType.findViewById(R.id.btnHybryd_DMT);
        final Button btnSatellite = (Button) dialogMapType.findViewById(R.id.btnSatelitte_DMT);
        final Button btnRoadMap = (Button) dialogMapType.findViewById(R.id.btnRoadMap_DMT);
        final Button btnTerrain = (Button) dialogMapType.findViewById(R.id.btnTerrain_DMT);
        final TextView tvSharing = (TextView) dialogMapType.findViewById(R.id.tvShmLoc);
        final RadioGroup groupTracking = (RadioGroup) dialogMapType.findViewById(R.id.groupVisibility_DMT);
        final RadioButton rbOff = (RadioButton) dialogMapType.findViewById(R.id.rbInVisible_DMT);
        final RadioButton rbOn = (RadioButton) dialogMapType.findViewById(R.id.rbVisible_DMT);
        // The sharing label and radio group are made visible only when withBuddys is true;
        // otherwise they keep whatever visibility the layout gives them.
        if (withBuddys) {
            tvSharing.setVisibility(View.VISIBLE);
            groupTracking.setVisibility(View.VISIBLE);
        }
        // Both radio buttons are set from the cached sharing flag before the change listener is
        // attached, so restoring the saved state does not send a sharing request.
        rbOff.setChecked(!CacheData.getCheckSharing(_contex));
        rbOn.setChecked(CacheData.getCheckSharing(_contex));

        groupTracking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A change of radio choice sends the new value to the server straight away through
                // ATChangeSharing: rbInVisible_DMT sends false and rbVisible_DMT sends true. The
                // dialog stays open afterwards.
                switch (checkedId) {
                    case R.id.rbInVisible_DMT:
                        ATChangeSharing atChangeSharing_false = new ATChangeSharing(_contex, false);
                        atChangeSharing_false.execute(new String[]{"https://api.service-host.example/v1/privacy"});
                        break;
                    case R.id.rbVisible_DMT:
                        ATChangeSharing atChangeSharing_true = new ATChangeSharing(_contex, true);
                        atChangeSharing_true.execute(new String[]{"https://api.service-host.example/v1/privacy"});
                        break;
                }
            }
        });

        // Marks the button for the map's current type as selected, so the dialog opens showing the
        // active choice.
        initButtonOnDialog(btnHybrid, btnRoadMap, btnSatellite, btnTerrain, _googleMap);

        // One listener serves all five views and switches on the clicked view's id. The close
        // image also stores the current type, so a type is saved even when the user leaves it
        // unchanged.
        View.OnClickListener clickMapType = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnHybryd_DMT:
                        _googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        Variables.setSaveMapType(_googleMap.getMapType());
                        dialogMapType.dismiss();
                        break;
                    case R.id.btnSatelitte_DMT:
                        _googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        Variables.setSaveMapType(_googleMap.getMapType());
                        dialogMapType.dismiss();
                        break;
                    case R.id.btnRoadMap_DMT:
                        _googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        Variables.setSaveMapType(_googleMap.getMapType());
                        dialogMapType.dismiss();
                        break;
                    case R.id.btnTerrain_DMT:
                        _googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        Variables.setSaveMapType(_googleMap.getMapType());
                        dialogMapType.dismiss();
                        break;
                    case R.id.imCloseMapType_DMT:
                        Variables.setSaveMapType(_googleMap.getMapType());
                        dialogMapType.dismiss();
                        break;
                }
            }
        };
        imClose.setOnClickListener(clickMapType);
        btnHybrid.setOnClickListener(clickMapType);
        btnSatellite.setOnClickListener(clickMapType);
        btnRoadMap.setOnClickListener(clickMapType);
        btnTerrain.setOnClickListener(clickMapType);
    }

    /**
     * Compares the map's current type with the four types offered and selects the matching button;
     * for any other type, such as MAP_TYPE_NONE, no button is selected.
     */
    private static void initButtonOnDialog(Button _btnHybrid, Button _btnRoadMap, Button _btnSatellite, Button _btnTerrain, GoogleMap _googleMap) {
        if (_googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
            _btnHybrid.setSelected(true);
        } else if (_googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            _btnRoadMap.setSelected(true);
        } else if (_googleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
            _btnSatellite.setSelected(true);
        } else if (_googleMap.getMapType() == GoogleMap.MAP_TYPE_TERRAIN) {
            _btnTerrain.setSelected(true);
        }
    }



    /**
     * Offers to just predict for, or to save, the given position, with a reverse-geocoded address
     * as the dialog title.
     */
    public static void showCurrentLocationDialog(final Context _context, final LatLng _geoPos) {
        final Dialog dialogSaveCurrentLoc = new Dialog(_context);
        dialogSaveCurrentLoc.getWindow();
        dialogSaveCurrentLoc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSaveCurrentLoc.setContentView(R.layout.dialog_select_location_menu);
        dialogSaveCurrentLoc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogSaveCurrentLoc.show();
        final ImageView imClose = (ImageView) dialogSaveCurrentLoc.findViewById(R.id.imCloseMapType_DSLM);
        final TextView tvNameLocation = (TextView) dialogSaveCurrentLoc.findViewById(R.id.tvTitle_DSLM);
        final Button btnJustPredict = (Button) dialogSaveCurrentLoc.findViewById(R.id.btnJustPredict_DSLM);
        final Button btnSaveLocation = (Button) dialogSaveCurrentLoc.findViewById(R.id.btnSaveLocation_DSLM);
        // Fallback title kept when geocoding throws; the Geocoder lookups are synchronous and run
        // on the calling thread.
        String geoname = "No Name";
        try {
            Geocoder geocoder = new Geocoder(_context, Locale.ENGLISH);
            // The title is the first address line of the nearest result. If a second line exists,
            // it is appended after a comma and two spaces, e.g. "Main Street 5" and "Springfield"
            // give "Main Street 5,  Springfield". An exception, including one from an empty result
            // list, is caught. The title stays "No Name" unless the first line had already been
            // assigned.
            geoname = geocoder.getFromLocation(_geoPos.latitude, _geoPos.longitude, 1).get(0).getAddressLine(0);
            if (geocoder.getFromLocation(_geoPos.latitude, _geoPos.longitude, 1).get(0).getAddressLine(1) != null) {
                geoname += ",  " + geocoder.getFromLocation(_geoPos.latitude, _geoPos.longitude, 1).get(0).getAddressLine(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvNameLocation.setText(geoname);
        // Copied into a final local so the anonymous listener below can read it.
        final String finalGeoname = geoname;

        View.OnClickListener clickSaveCurrentLoc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both action buttons store the name in Variables, set the current-location flag
                // and start ATAddLocation with the same position and name. They differ only in the
                // last argument: false for Just Predict and true for Save Location. The close
                // image only dismisses the dialog.
                switch (v.getId()) {
                    case R.id.btnJustPredict_DSLM:
                        Variables.selectedLocationName = finalGeoname;
                        Variables.setCurrentLocationFlag();
                        ATAddLocation justPredictLocation = new ATAddLocation(_context, _geoPos, finalGeoname, true, false);
                        justPredictLocation.execute(new String[]{"https://api.service-host.example/v1/location"});
                        dialogSaveCurrentLoc.dismiss();
                        break;
                    case R.id.btnSaveLocation_DSLM:
                        Variables.selectedLocationName = finalGeoname;
                        Variables.setCurrentLocationFlag();
                        ATAddLocation addLocation = new ATAddLocation(_context, _geoPos, finalGeoname, true, true);
                        addLocation.execute(new String[]{"https://api.service-host.example/v1/location"});
                        dialogSaveCurrentLoc.dismiss();
                        break;
                    case R.id.imCloseMapType_DSLM:
                        dialogSaveCurrentLoc.dismiss();
                        break;
                }
            }
        };

        imClose.setOnClickListener(clickSaveCurrentLoc);
        btnJustPredict.setOnClickListener(clickSaveCurrentLoc);
        btnSaveLocation.setOnClickListener(clickSaveCurrentLoc);
    }


    /**
     * Turns buddy tracking on. Markers already in Variables.buddiesLatLogsList are made visible
     * again without a network call. If the list is empty, the buddies are fetched by
     * ATGetCurrentUsersBuddies when a connection is available; otherwise a no-internet toast is
     * shown.
     */
    public static void getListOfBuddies(final Activity _context, final GoogleMap googleMap) {

        if (Variables.buddiesLatLogsList.size() != 0) {
            for (final Marker item : Variables.buddiesLatLogsList) {
                if (!item.isVisible()) {
                    item.setVisible(true);
                }
            }
        } else if (Variables.isInternetConnected(_context)) {
            ATGetCurrentUsersBuddies getCurrentUsersBuddies = new ATGetCurrentUsersBuddies(_context, googleMap);
            getCurrentUsersBuddies.execute(new Void[0]);
        } else {
            ToastMsgManager.makeText(_context.getResources().getString(R.string.no_internet));
        }
        // The tracking flag is set to true and persisted in all three branches, including the
        // offline one.
        Variables.isTracking = true;
        CacheData.saveTracking(_context, Variables.isTracking);
    }

    /**
     * Turns buddy tracking off by hiding the markers rather than removing them, so the list stays
     * filled and getListOfBuddies can show them again without fetching.
     */
    public static void removeMarker(final Context _context) {
        for (final Marker item : Variables.buddiesLatLogsList) {
            item.setVisible(false);
        }
        ToastMsgManager.makeText("Buddy Tracking Off");
        Variables.isTracking = false;
        CacheData.saveTracking(_context, Variables.isTracking);
    }
}
