/*
 * Shows the buddies screen as one expandable list. MyBuddiesAdapter gets three lists from
 * Variables in a fixed order: new requests, pending requests and current buddies. On attach the
 * fragment asks the hosting FragmentsActivityActionBar to set up the buddies action bar, so the
 * host must be that activity type or the cast fails. onCreate builds the analytics tracker, and
 * each onResume sends a screen view with it.
 */
package com.quaravel.fishpredictor.core.buddies;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.buddies.list_adapter.MyBuddiesAdapter;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class Buddies extends Fragment {
    private Activity myActivity;
    private Tracker tracker;

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        myActivity = _activity;
        ((FragmentsActivityActionBar) getActivity()).initBuddiesAction();
    }

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-00000000-0");
    }

    @Override
    public void onResume() {
        super.onResume();
        // "&cd" sets the screen name for the app-view hit sent next; it runs on every resume, so
        // each return to this screen logs one more view.
        tracker.set("&cd", "°ANDROID_Buddies");
        tracker.send(MapBuilder.createAppView().build());
    }

    /**
     * METHOD CALL WHEN FRAGMENT VIEW IS CREATED.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buddies_screen, container, false);

        ExpandableListView elvMyBuddiesScreen = (ExpandableListView) view.findViewById(R.id.elvBuddies_FBS);
        // The adapter is built anew on each onCreateView from the lists Variables holds at that
        // moment.
        MyBuddiesAdapter myBuddiesAdapter = new MyBuddiesAdapter(getActivity(), Variables.getBuddiesNewRequest(), Variables.getBuddiesInPendingState(), Variables.getBuddies());
        elvMyBuddiesScreen.setAdapter(myBuddiesAdapter);

        // EXPAND ALL THE GROUP.
        elvMyBuddiesScreen.expandGroup(0);
        // Groups 0, 1 and 2 are opened one by one, one for each of the three lists handed to the
        // adapter above.
        elvMyBuddiesScreen.expandGroup(1);
        elvMyBuddiesScreen.expandGroup(2);

        return view;
    }
}
