/*
 * Collects one day's weather as public String fields plus a list of HourlyWeather entries. The
 * constructor creates that list empty, so hours can be added right away.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class WeatherForDay {

    public String date;
    public String formattedDate;
    public String dayOfWeek;

    public String nextFullMoon;
    public String majorTime1;
    public String majorTime2;
    public String minorTime1;
    public String minorTime2;

    public String moonAge;
    public String moonIconUrl;
    /**
     * Stays null until it is assigned, alongside moonIconUrl. isAllImagesDownloaded defaults to
     * false, since nothing here sets it.
     */
    public Bitmap moonIcon;
    public String moonPhase;
    public String moonPercent;

    public boolean isAllImagesDownloaded;

    public String sunrise;
    public String sunset;
    public String moonrise;
    public String moonset;

    public String maxtempC;
    public String maxtempF;
    public String mintempC;
    public String mintempF;

    public ArrayList<HourlyWeather> hourlyWeather;

    public WeatherForDay() {
        hourlyWeather = new ArrayList<>();
    }

}
