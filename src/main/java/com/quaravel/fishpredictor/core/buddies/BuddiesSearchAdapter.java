/*
 * Backs the search-results list with Buddy rows, each showing first and last name and an add
 * control. Tapping add, when online, starts an ATPostViewUserBuddies request for that buddy,
 * removes the row at once, refreshes the list and sets the public isUserAdd flag; offline it only
 * shows a toast. count caches the list size and is refreshed by the overridden
 * notifyDataSetChanged, so getCount stays in step after removals.
 */
package com.quaravel.fishpredictor.core.buddies;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.server_api.buddies.ATPostViewUserBuddies;
import com.quaravel.fishpredictor.server_api.buddies.Buddy;

import java.util.List;

public class BuddiesSearchAdapter extends BaseAdapter {
    private List<Buddy> resultList;
    private List<Buddy> temporarylist;
    private LayoutInflater inflater;
    private HolderBuddiesSearch holderBuddiesSearch;
    private Activity activity;
    /**
     * Row count reported to the list; set only in the constructor and in notifyDataSetChanged.
     */
    private int count;
    public boolean isUserAdd = false;

    public BuddiesSearchAdapter(Activity _activity, List<Buddy> _resultList) {
        count = 0;
        activity = _activity;
        resultList = _resultList;
        count = resultList.size();
        // resultList is the caller's own list object, so removals here also shrink the list the
        // caller holds.
        temporarylist = resultList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int _position, View _convertView, ViewGroup _parent) {
        // Each call inflates a new row and builds a new holder for it.
        final View view = inflater.inflate(R.layout.buddies_search_items, _parent, false);

        if (view != null) {
            holderBuddiesSearch = new HolderBuddiesSearch();
            holderBuddiesSearch.name = (TextView) view.findViewById(R.id.tvNameBuddy_BSI);
            holderBuddiesSearch.addBuddy = (TextView) view.findViewById(R.id.tvAddBuddy_BSI);
            view.setTag(holderBuddiesSearch);
        } else {
            holderBuddiesSearch = (HolderBuddiesSearch) view.getTag();
        }

        // The name is first and last name joined by one space.
        holderBuddiesSearch.name.setText(resultList.get(_position).fName + " " + resultList.get(_position).lName);
        final Buddy buddy = resultList.get(_position);

        holderBuddiesSearch.addBuddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's buddy is taken when the row is bound and looked up in the list at the
                // tap, so a row tapped again before the list is redrawn, already gone, adds nobody.
                if (resultList.contains(buddy))
                    addToBuddy(buddy, resultList.indexOf(buddy));
            }
        });
        return view;
    }

    protected class HolderBuddiesSearch {
        TextView name;
        TextView addBuddy;
    }

    /**
     * The request starts and the row is removed at once, without waiting for the request's result;
     * the adapter passes itself to the task.
     */
    private void addToBuddy(Buddy _newBuddy, int position) {
        if (Variables.isInternetConnected(activity)) {
            new ATPostViewUserBuddies(activity, _newBuddy, this).execute();
            // Removal by index, then notifyDataSetChanged resyncs count before the list redraws.
            resultList.remove(position);
            notifyDataSetChanged();
            // Stays true once set; nothing in this adapter resets it.
            isUserAdd = true;
        } else {
            ToastMsgManager.makeText(activity.getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Resyncs count with the list after a removal, before the list reads it.
        count = resultList.size();
        super.notifyDataSetChanged();
    }
}
