// Stands in for the app's prediction backend, which the project can't reach: sun and moon times,
// moon phase and the solunar feeding periods computed for a date and a place.
package com.quaravel.fishpredictor.stubserver;

import static com.quaravel.fishpredictor.stubserver.StubServer.obj;

import com.quaravel.fishpredictor.stubserver.StubServer.BadRequest;
import com.quaravel.fishpredictor.stubserver.StubServer.Req;
import com.quaravel.fishpredictor.stubserver.StubServer.Res;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Astronomy for one day at one place, in the place's local standard time (the offset is taken
 * from the longitude, one hour per 15 degrees, no daylight saving): sunrise and sunset from the
 * NOAA solar equations, the moon's age from the mean synodic month, its transit from its
 * elongation, rise and set from its declination; major periods are the moon's transit and the
 * opposite transit (+-1 h), minor periods moonrise and moonset (+-30 min).
 */
final class Sky {

	static final double SYNODIC = 29.530588853;
	/** A new moon: 2000-01-06 18:14 UTC, as a Julian day. */
	private static final double NEW_MOON_JD = 2451550.1;
	static final DateTimeFormatter FORMATTED_DATE = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);

	/** Everything the day's prediction and the weather days show. Times are local minutes. */
	static final class Day {
		LocalDate date;
		double sunrise, sunset, noon, age, percent, transit, moonrise, moonset;
		String phase, major1, major2, minor1, minor2;
		int nextFullMoon, stars;

		String dayOfWeek() {
			return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
		}

		String moonIcon(String base) {
			return base + "/icons/moon_" + phase.toLowerCase(Locale.US).replace(' ', '_') + ".png";
		}
	}

	static int zoneHours(double longitude) {
		return (int) Math.round(longitude / 15.0);
	}

	static Day compute(LocalDate date, double lat, double lon) {
		Day d = new Day();
		d.date = date;
		int zone = zoneHours(lon);
		double latR = Math.toRadians(lat);

		// Sun (NOAA general solar position equations), at local noon.
		double g = 2 * Math.PI / 365 * (date.getDayOfYear() - 1 - zone / 24.0);
		double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		d.noon = 720 - 4 * lon - eqTime + 60 * zone;
		double cosH = Math.cos(Math.toRadians(90.833)) / (Math.cos(latR) * Math.cos(decl)) - Math.tan(latR) * Math.tan(decl);
		if (cosH > 1 || cosH < -1) {
			d.sunrise = Double.NaN; // polar night or midnight sun
			d.sunset = Double.NaN;
		} else {
			double h = Math.toDegrees(Math.acos(cosH));
			d.sunrise = d.noon - 4 * h;
			d.sunset = d.noon + 4 * h;
		}

		// Moon: age, phase, illumination.
		double jd = date.toEpochDay() + 2440587.5 + (12 - zone) / 24.0;
		d.age = mod(jd - NEW_MOON_JD, SYNODIC);
		d.percent = StubServer.round((1 - Math.cos(2 * Math.PI * d.age / SYNODIC)) / 2 * 100, 1);
		String[] phases = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon",
				"Waning Gibbous", "Last Quarter", "Waning Crescent"};
		d.phase = phases[(int) Math.floor(mod(d.age / SYNODIC * 8 + 0.5, 8))];
		d.nextFullMoon = (int) Math.round(mod(SYNODIC / 2 - d.age, SYNODIC));

		// The moon crosses the meridian later than the sun by its elongation (15 degrees an hour).
		d.transit = mod(d.noon + d.age / SYNODIC * 1440, 1440);
		double n = jd - 2451545.0;
		double meanAnomaly = Math.toRadians(357.528 + 0.9856003 * n);
		double sunLongitude = 280.460 + 0.9856474 * n + 1.915 * Math.sin(meanAnomaly) + 0.020 * Math.sin(2 * meanAnomaly);
		double moonLongitude = Math.toRadians(sunLongitude + 360 * d.age / SYNODIC);
		double moonDecl = Math.asin(Math.sin(Math.toRadians(23.44)) * Math.sin(moonLongitude));
		double cosM = (Math.sin(Math.toRadians(0.125)) - Math.sin(latR) * Math.sin(moonDecl)) / (Math.cos(latR) * Math.cos(moonDecl));
		double semiArc = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosM)))) * 4 * 1490 / 1440.0;
		d.moonrise = mod(d.transit - semiArc, 1440);
		d.moonset = mod(d.transit + semiArc, 1440);

		// Feeding periods, earlier one first.
		String[] major = sorted(window(d.transit, 60), window(d.transit + 745, 60));
		String[] minor = sorted(window(d.moonrise, 30), window(d.moonset, 30));
		d.major1 = major[0];
		d.major2 = major[1];
		d.minor1 = minor[0];
		d.minor2 = minor[1];

		// Best around new and full moon.
		double fromSyzygy = Math.min(Math.min(d.age, SYNODIC - d.age), Math.abs(d.age - SYNODIC / 2));
		d.stars = fromSyzygy < 1.5 ? 5 : fromSyzygy < 3 ? 4 : fromSyzygy < 4.5 ? 3 : fromSyzygy < 6 ? 2 : 1;
		return d;
	}

	/** GET /v1/predictfish/<locationId>?m=&y=: one object per day of the month. */
	static Res predictions(Req r, Accounts.Loc loc) {
		LocalDate now = LocalDate.now();
		int month = r.intParam("m", now.getMonthValue());
		int year = r.intParam("y", now.getYear());
		if (month < 1 || month > 12 || year < 1900 || year > 2200) {
			throw new BadRequest("m must be 1-12 and y a year");
		}
		String base = r.base();
		List<Object> days = new ArrayList<>();
		LocalDate first = LocalDate.of(year, month, 1);
		for (LocalDate date = first; date.getMonthValue() == month; date = date.plusDays(1)) {
			Day d = compute(date, loc.latitude, loc.longitude);
			Map<String, Object> o = obj("stars", d.stars, "date", date.toString(), "dayofweek", d.dayOfWeek(),
					"formatteddate", date.format(FORMATTED_DATE), "sunrise", clock(d.sunrise), "sunset", clock(d.sunset),
					"moonrise", clock(d.moonrise), "moonset", epochMillis(date, d.moonset),
					"moonage", (long) Math.floor(d.age), "moonphase", d.phase, "moonicon", d.moonIcon(base),
					"moonpercent", d.percent, "nextfullmoon", d.nextFullMoon);
			o.putAll(obj("majortime1", d.major1, "majortime2", d.major2, "minortime1", d.minor1, "minortime2", d.minor2));
			days.add(o);
		}
		return StubServer.json(200, days);
	}

	/**
	 * The app shows moonset (epoch ms) through java.util.Date's hours and minutes, in the zone of
	 * the device, which is this JVM's zone when the app runs under test; the instant is the
	 * place's local clock time read in that zone, so the app shows the moonset as on the place.
	 */
	static long epochMillis(LocalDate date, double minutes) {
		int m = (int) Math.round(mod(minutes, 1440)) % 1440;
		return LocalDateTime.of(date.getYear(), date.getMonthValue(), date.getDayOfMonth(), m / 60, m % 60)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** Local minutes as "7:05 AM" ("None" when the event doesn't happen that day). */
	static String clock(double minutes) {
		if (Double.isNaN(minutes)) {
			return "None";
		}
		int m = (int) Math.round(mod(minutes, 1440)) % 1440;
		int h = m / 60 % 12 == 0 ? 12 : m / 60 % 12;
		return String.format(Locale.US, "%d:%02d %s", h, m % 60, m < 720 ? "AM" : "PM");
	}

	/** A period around a centre as "h:mmam-h:mmpm" (the form the app's chart parses). */
	private static String[] window(double centre, int halfWidth) {
		double start = mod(centre - halfWidth, 1440);
		return new String[] {String.valueOf(start), compact(start) + "-" + compact(start + 2 * halfWidth)};
	}

	private static String compact(double minutes) {
		return clock(minutes).replace(" AM", "am").replace(" PM", "pm");
	}

	private static String[] sorted(String[]... windows) {
		Arrays.sort(windows, (a, b) -> Double.compare(Double.parseDouble(a[0]), Double.parseDouble(b[0])));
		return new String[] {windows[0][1], windows[1][1]};
	}

	static double mod(double v, double m) {
		double r = v % m;
		return r < 0 ? r + m : r;
	}
}
