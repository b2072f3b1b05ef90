/*
 * Lists buddy search results from Variables.buddySearchResult through BuddiesSearchAdapter and
 * offers an invite link that starts a GetContacts task. After building the adapter, it passes the
 * adapter's isUserAdd flag to the host's initBuddiesSearch, so the host must be a
 * FragmentsActivityActionBar. Each onResume sends an analytics screen view.
 */
package com.quaravel.fishpredictor.core.buddies;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.invite.GetContacts;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class BuddiesSearch extends Fragment implements View.OnClickListener {
    private Activity myActivity;
    private TextView inviteMyContacts;
    private Tracker tracker;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        tracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-00000000-0");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the screen name for the view hit below, once per resume.
        tracker.set("&cd", "°ANDROID_Buddies_Search");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        myActivity = _activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buddies_search_list, container, false);
        // Clears the show-buddies-screen flag, as the map fragment's initCurrentBuddiesMarkers
        // also does.
        Variables.setShowBuddiesScreen(false);
        boolean isUserAdd = false;
        ListView lvSearchResults = (ListView) view.findViewById(R.id.lvGooglePlaceList_FBSL);
        inviteMyContacts = (TextView) view.findViewById(R.id.tvInviteMyContacts);
        inviteMyContacts.setOnClickListener(this);

        // show the buddy search results
        if (null != Variables.buddySearchResult) {
            // With no results the list gets no adapter and isUserAdd stays false.
            BuddiesSearchAdapter buddiesSearchAdapter = new BuddiesSearchAdapter(myActivity, Variables.buddySearchResult);
            // Read right after the adapter is built, before any row can be tapped.
            isUserAdd = buddiesSearchAdapter.isUserAdd;
            lvSearchResults.setAdapter(buddiesSearchAdapter);
        }

        ((FragmentsActivityActionBar) getActivity()).initBuddiesSearch(isUserAdd);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the invite text registers this listener, so the id check matches just that view.
        if (v.getId() == R.id.tvInviteMyContacts) {
            // A new task is started on every tap.
            GetContacts getContacts = new GetContacts(myActivity);
            getContacts.execute();
        }
    }
}
