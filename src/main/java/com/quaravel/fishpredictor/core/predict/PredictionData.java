package com.quaravel.fishpredictor.core.predict;

import android.graphics.Bitmap;
import android.location.Location;

import com.quaravel.fishpredictor.core.locations.LocationData;
import com.quaravel.fishpredictor.server_api.data_containers.HourlyWeather;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;
import com.quaravel.fishpredictor.server_api.data_containers.TideDailyData;
import com.quaravel.fishpredictor.server_api.data_containers.WeatherForDay;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds app-wide state in static fields. Being abstract, it is never instantiated, so every caller
 * shares the same values.
 */
public abstract class PredictionData {


    /**
     * Locations list for prediction fish
     */
    public static List<LocationData> locations = new ArrayList<>();



    /**
     * Prognostic list for prediction fish
     */
    public static List<Prognostic> prognostics = new ArrayList<>();
    /**
     * Null until assigned.
     */
    public static String stringPrognostics;
    /**
     * Weather data
     */
    public static ArrayList<Bitmap> hourlyWeatherImage = new ArrayList<>();
    public static ArrayList<WeatherForDay> weatherForDays = new ArrayList<>();
    public static ArrayList<TideDailyData> tideDailyData = new ArrayList<>();

    /**
     * Where are you fishing, you need to fill out
     */
    public static Location myLocation = new Location("");

    /**
     * Selected Prognostic
     */
    public static int selectedPrognos;



    /**
     * Null until assigned.
     */
    public static HourlyWeather currentWeather;
    /**
     * actual day for weather
     */
    public static int selectedWeatherDay = 0;

    /**
     * Selected fish ID
     */
    public static int Species_ID = -1;


    /**
     * Download date for prognostic
     */
    public static int yearDownloaded;
    /**
     * Read together with yearDownloaded. Both are 0 until set.
     */
    public static int monthDownloded;


    /**
     * Position for location
     */
    public static int locPosition;

    /**
     * Position for weather location
     */
    public static int locWeatherPosition = 0;

    /**
     * Prev load prognoze data
     */
    public static int prevLoadLocationID = -1;

    /**
     * Clear the location and prognostic lists
     */

    public static void clearLocationList(){ locations.clear();}
    /**
     * selectedPrognos is left unchanged, so it may point past the emptied list.
     */
    public static void clearPrognosticList(){ prognostics.clear();}




    /**
     * Throws IndexOutOfBoundsException when selectedPrognos is outside prognostics, for example
     * after clearPrognosticList empties it.
     */
    public static Prognostic getSelectedPrognostic(){
            return prognostics.get(selectedPrognos);
    }

}
