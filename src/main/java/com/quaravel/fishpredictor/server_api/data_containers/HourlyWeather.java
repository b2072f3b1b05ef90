/*
 * A plain holder for one hour of weather readings. Every value is a public String kept as text,
 * with no parsing or unit conversion, so callers set and read the fields directly. Paired units
 * such as tempC and tempF are filled separately, and nothing here keeps a pair in step.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

import android.graphics.Bitmap;

public class HourlyWeather {

    public String time;
    public String tempC;
    public String tempF;
    public String feelsLikeC;
    public String feelsLikeF;
    public String windChillC;
    public String windChillF;
    public String weatherCode;
    public String weatherIconUrl;
    /**
     * Holds the image next to weatherIconUrl and stays null until some caller assigns it.
     */
    public Bitmap weatherIconBitmap;
    public String weatherDesc;
    public String windSpeedMiles;
    public String windSpeedKmph;
    public String windDirDegree;
    public String windDir16Point;
    public String windGustMiles;
    public String windGustKmph;
    public String cloudCover;
    public String humidity;
    public String precipMM;
    public String pressure;
    public String visibility;
    public String heatIndexC;
    public String heatIndexF;
    public String dewPointF;
    public String dewPointC;
    public String weatherUrl;
    public String isDayTime;
    public String dayNight;
    public String sigHeight_m;
    public String swellPeriod_secs;
    public String swellDir;
    public String swellDir16Point;
    public String waterTemp_F;
    public String waterTemp_C;
    public String swellHeight_m;
    public String swellHeight_ft;
    public String sunset;
    public String sunrise;
    public String moonrise;
    public String moonset;
    public String observationTime;

}
