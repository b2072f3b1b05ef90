/*
 * Numbers the follow-up actions of the buddy loader and offers static helpers that put a buddy
 * fragment into the hosting activity. Each helper casts the context to FragmentsActivityActionBar,
 * so any other context type throws ClassCastException. The helpers differ only in the fragment
 * class and the show method: animated, without animation, or back.
 */
package com.quaravel.fishpredictor.server_api.buddies.currentUserBuddies;

import android.content.Context;

import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.buddies.Buddies;
import com.quaravel.fishpredictor.core.buddies.BuddiesSearch;

public class EnumFragmentAction {


    /**
     * ATGetCurrentUsersBuddies stores and compares these ints, not the constants, so each value
     * must stay distinct.
     */
    public enum fragmentEnum {

        // add the marker of buddies to the map
        initMarkers(1),
        // show the buddies fragment and their list
        showBuddyScreen(2),
        // update the buddies screen
        updateBuddyScreen(3),
        // show the buddies fragment and their list, going back
        showBuddyScreenBack(4);

        private int mValue;

        fragmentEnum(int value) {

            this.mValue = value;

        }

        public int getValue() {
            return mValue;
        }


    }


    /**
     * Builds a new Buddies fragment on each call; it reads the shared lists rather than being
     * handed them.
     */
    public static void showBuddiesScreen(Context _context) {

        Buddies buddies = new Buddies();
        (( FragmentsActivityActionBar ) _context).showFragment(buddies);

    }

    public static void updateBuddies(Context _context) {

        Buddies buddies = new Buddies();
        (( FragmentsActivityActionBar ) _context).showFragmentWithoutAnimation(buddies);

    }


    /**
     * Shows the search fragment instead of the buddy list.
     */
    public static void showBuddiesSearchScreen(Context _context) {

        BuddiesSearch buddiesSearch = new BuddiesSearch();
        (( FragmentsActivityActionBar ) _context).showFragment(buddiesSearch);

    }


    public static void showBuddiesScreenBack(Context _context) {

        Buddies buddies = new Buddies();
        (( FragmentsActivityActionBar ) _context).showFragmentBack(buddies);

    }



}
