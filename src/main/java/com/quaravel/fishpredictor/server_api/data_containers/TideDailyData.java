/*
 * Pairs a date string with that day's TideHourlyData list, which stays null until it is assigned.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

import java.util.ArrayList;

public class TideDailyData {
    public String date;
    public ArrayList<TideHourlyData> hourlyData;
}
