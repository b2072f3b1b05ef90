/*
 * Static lists shared by the USGS fragments for the life of the process; each starts null until a
 * fragment fills it.
 */
package com.quaravel.fishpredictor.core.usgs;

import com.quaravel.fishpredictor.core.usgs.us_states.UsaState;
import com.quaravel.fishpredictor.server_api.usgs_async.CountyWater;

import java.util.ArrayList;

public abstract class USGS_LISTS {

    public static  ArrayList<CountyWater> dataWater;

    public static ArrayList<UsaState> states;

    public static ArrayList<UsaState> counties;

    public static ArrayList<CountyWater> searchWater;
}
