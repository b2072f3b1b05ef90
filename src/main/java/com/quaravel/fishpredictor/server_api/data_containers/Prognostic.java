/*
 * Holds one day's forecast: a star score, sun and moon values, date labels, four time strings and
 * an ordered list of PrognosticHourly entries. The fields are private behind plain setters and
 * getters, except dateAdded. The hourly list starts as an empty ArrayList, so entries can be
 * appended one at a time with setHourly(PrognosticHourly) without a list being supplied first.
 * setHourly(List) swaps in a whole list instead.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

import java.util.ArrayList;
import java.util.List;

public class Prognostic {

    private int stars;

    private String sunrise;

    private String sunset;

    private String moonrise;

    /**
     * Unlike sunrise, sunset and moonrise, which are strings, moonset and moonage are stored as
     * long values.
     */
    private long moonset;

    private long moonage;

    private String moonphase;

    private String moonicon;

    private double moonpercent;

    private String date;

    private String dayofweek;

    private String formatteddate;

    private int nextfullmoon;

    private String majortime1;

    private String majortime2;

    private String minortime1;

    private String minortime2;

    /**
     * Public with no accessor, so it is read and written directly rather than through a setter
     * like the other fields.
     */
    public String dateAdded;

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(long moonset) {
        this.moonset = moonset;
    }

    public void setMoonage(long moonage) {
        this.moonage = moonage;
    }

    public void setMoonphase(String moonphase) {
        this.moonphase = moonphase;
    }

    public void setMoonicon(String moonicon) {
        this.moonicon = moonicon;
    }

    public void setMoonpercent(double moonpercent) {
        this.moonpercent = moonpercent;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayofweek(String dayofweek) {
        this.dayofweek = dayofweek;
    }

    public void setFormatteddate(String formatteddate) {
        this.formatteddate = formatteddate;
    }

    public void setNextfullmoon(int nextfullmoon) {
        this.nextfullmoon = nextfullmoon;
    }

    public void setMajortime1(String majortime1) {
        this.majortime1 = majortime1;
    }

    public void setMajortime2(String majortime2) {
        this.majortime2 = majortime2;
    }

    public void setMinortime1(String minortime1) {
        this.minortime1 = minortime1;
    }

    public void setMinortime2(String minortime2) {
        this.minortime2 = minortime2;
    }

    /**
     * Replaces the list reference, so later single-entry calls add to the caller's own list. If
     * the list passed in is null, those calls throw NullPointerException.
     */
    public void setHourly(List<PrognosticHourly> hourly) {
        this.hourly = hourly;
    }

    // Appends a single entry to the hourly list.
    public void setHourly(PrognosticHourly hourly) {
        // Entries stay in the order they were appended, and duplicates are kept.
        this.hourly.add(hourly);
    }

    public int getStars() {
        return stars;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getMoonrise() {
        return moonrise;
    }

    public long getMoonset() {
        return moonset;
    }

    public long getMoonage() {
        return moonage;
    }

    public String getMoonphase() {
        return moonphase;
    }

    public String getMoonicon() {
        return moonicon;
    }

    public double getMoonpercent() {
        return moonpercent;
    }

    public String getDate() {
        return date;
    }

    public String getDayofweek() {
        return dayofweek;
    }

    public String getFormatteddate() {
        return formatteddate;
    }

    public int getNextfullmoon() {
        return nextfullmoon;
    }

    public String getMajortime1() {
        return majortime1;
    }

    public String getMajortime2() {
        return majortime2;
    }

    public String getMinortime1() {
        return minortime1;
    }

    public String getMinortime2() {
        return minortime2;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in this object.
     */
    public List<PrognosticHourly> getHourly() {
        return hourly;
    }

    /**
     * Field initialisers run before any constructor body, so this list exists from construction
     * even though it is declared at the end of the class.
     */
    private List<PrognosticHourly> hourly = new ArrayList<>();
}
