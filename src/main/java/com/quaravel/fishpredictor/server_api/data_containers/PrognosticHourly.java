package com.quaravel.fishpredictor.server_api.data_containers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one hour of a forecast day: a star score, a raw integer time and its display string,
 * temperature and wind speed as ints, a weather code and URL, a day/night label, and a list of
 * PrognosticDetails. It follows the same pattern as Prognostic: private fields with plain
 * accessors, and a details list that starts empty so single entries can be appended. A list setter
 * replaces that list.
 */
public class PrognosticHourly {
    private int stars;

    /**
     * Kept next to the time string. Nothing here derives one from the other, so both must be set.
     */
    private int rawtime;

    private String time;

    private int temp;

    private int windspeed;

    private String winddirection;

    private int weatherCode;

    private String weatherUrl;

    private String daynight;

    private List<PrognosticDetails> details = new ArrayList<>();

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setRawtime(int rawtime) {
        this.rawtime = rawtime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setWindspeed(int windspeed) {
        this.windspeed = windspeed;
    }

    public void setWinddirection(String winddirection) {
        this.winddirection = winddirection;
    }

    public void setWeatherCode(int weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public void setDaynight(String daynight) {
        this.daynight = daynight;
    }

    /**
     * Replaces the reference, so later single-entry appends go into the list passed in. A null
     * list makes those appends throw NullPointerException.
     */
    public void setDetails(List<PrognosticDetails> details) {
        this.details = details;
    }

    // Appends a single entry to the details list.
    public void setDetails(PrognosticDetails details) {
        this.details.add(details);
    }

    public int getStars() {
        return stars;
    }

    public int getRawtime() {
        return rawtime;
    }

    public String getTime() {
        return time;
    }

    public int getTemp() {
        return temp;
    }

    public int getWindspeed() {
        return windspeed;
    }

    public String getWinddirection() {
        return winddirection;
    }

    public int getWeatherCode() {
        return weatherCode;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public String getDaynight() {
        return daynight;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<PrognosticDetails> getDetails() {
        return details;
    }

}
