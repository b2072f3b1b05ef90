/*
 * Holds one tide and swell reading. Every value is a public String kept as text, with no parsing.
 */
package com.quaravel.fishpredictor.server_api.data_containers;

public class TideHourlyData {
    public String tideTime;
    public String tideHeight;
    public String hourlyTime;
    public String sigHeight_m;
    public String swellDir;
    public String swellHeight_m;
    public String swellPeriod;
    public String waterTemp;
}
