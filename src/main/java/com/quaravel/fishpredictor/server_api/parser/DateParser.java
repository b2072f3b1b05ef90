package com.quaravel.fishpredictor.server_api.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text of the app. The server's prediction and weather dates, and the dates the
 * notification screens write and read back, share one format, "yyyy-MM-dd".
 */
public abstract class DateParser {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	public static Date getDateWithFormat(String _date) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(_date);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a date: " + _date, e);
		}
	}

	public static String getStrigWithFromat(Date _date) {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(_date);
	}

	/**
	 * The start of a period such as "5:00am-7:30am" on the given day, as a new Date.
	 */
	public static Date getStartDateOfPeriod(String _date, String _period) {
		Calendar start = Calendar.getInstance();
		try {
			start.setTime(new SimpleDateFormat("h:mma", Locale.US).parse(_period.split("-")[0].trim()));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a period: " + _period, e);
		}
		Calendar day = Calendar.getInstance();
		day.setTime(getDateWithFormat(_date));
		day.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
		return day.getTime();
	}

	/** "2014-07-05" gives "Saturday, Jul 5". */
	public static String formatDateForDailyWeather(String _date) {
		return new SimpleDateFormat("EEEE, MMM d", Locale.US).format(getDateWithFormat(_date));
	}

	/** An hour of the forecast, "0" to "2100", gives "12:00 AM" to "9:00 PM". */
	public static String formatDateForHourlyWeather(String _time) {
		int hhmm = Integer.parseInt(_time.trim());
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hhmm / 100);
		time.set(Calendar.MINUTE, hhmm % 100);
		return new SimpleDateFormat("h:mm a", Locale.US).format(time.getTime());
	}

	/** "2014-07-05" gives "Sat, Jul 5, 2014". */
	public static String formatDateForTides(String _date) {
		return new SimpleDateFormat("EEE, MMM d, yyyy", Locale.US).format(getDateWithFormat(_date));
	}

	/** A tide time, "07:30 PM", gives "7:30 PM". */
	public static String formatTimeForTides(String _time) {
		try {
			Date time = new SimpleDateFormat("hh:mm a", Locale.US).parse(_time.trim());
			return new SimpleDateFormat("h:mm a", Locale.US).format(time);
		} catch (ParseException e) {
			return _time;
		}
	}
}
