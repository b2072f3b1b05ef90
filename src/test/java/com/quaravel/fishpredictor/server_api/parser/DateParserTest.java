/*
 * Plain JUnit checks of DateParser on one fixed day, 2014-07-05, a Saturday: a yyyy-MM-dd round
 * trip, the start of a time period, and each display form for daily weather, hourly weather and
 * tides.
 */
package com.quaravel.fishpredictor.server_api.parser;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateParserTest {

	@Test
	public void readsAndWritesTheAppsDateAndTimeForms() {
		Date day = DateParser.getDateWithFormat("2014-07-05");
		assertEquals("2014-07-05", DateParser.getStrigWithFromat(day));

		Calendar start = Calendar.getInstance();
		// The start of a period is its first half: "5:07pm" on the given date gives 17:07 on the
		// 5th.
		start.setTime(DateParser.getStartDateOfPeriod("2014-07-05", "5:07pm-7:30pm"));
		assertEquals(17, start.get(Calendar.HOUR_OF_DAY));
		assertEquals(7, start.get(Calendar.MINUTE));
		assertEquals(5, start.get(Calendar.DAY_OF_MONTH));

		assertEquals("Saturday, Jul 5", DateParser.formatDateForDailyWeather("2014-07-05"));
		// Hourly times are hours times 100, so "0" is midnight and "2100" is 9 PM.
		assertEquals("12:00 AM", DateParser.formatDateForHourlyWeather("0"));
		assertEquals("9:00 PM", DateParser.formatDateForHourlyWeather("2100"));
		assertEquals("Sat, Jul 5, 2014", DateParser.formatDateForTides("2014-07-05"));
		assertEquals("7:30 PM", DateParser.formatTimeForTides("07:30 PM"));
	}
}
