// Stands in for the weather forecast and the marine (tides) services, which the project can't
// reach: forecasts and tides computed from the place, the date and the moon.
package com.quaravel.fishpredictor.stubserver;

import static com.quaravel.fishpredictor.stubserver.StubServer.obj;
import static com.quaravel.fishpredictor.stubserver.StubServer.round;

import com.quaravel.fishpredictor.stubserver.StubServer.BadRequest;
import com.quaravel.fishpredictor.stubserver.StubServer.Req;
import com.quaravel.fishpredictor.stubserver.StubServer.Res;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Weather: a seasonal temperature for the latitude, a daily cycle, and the day's cloud, rain,
 * wind and pressure drawn from a seed of location id and date (so the same request always gets
 * the same forecast). Tides: a semi-diurnal harmonic (12 h 25 min) whose high water follows the
 * moon's transit by an interval set by the place, with spring tides at new and full moon.
 */
final class WeatherTides {

	private static final String[] POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW",
			"WSW", "W", "WNW", "NW", "NNW"};
	private static final int DAYS = 7;

	/** One moment's weather. */
	private static final class Wx {
		double tempC, cloud, precip, humidity, wind, gust, direction, pressure;
		int visibility, code;
		boolean day;
		String desc, icon;
	}

	/** The weather at a local hour (0-24) of a day at a location. */
	private static Wx at(int locationId, LocalDate date, double lat, double hour, Sky.Day sky) {
		Random dayRnd = new Random(locationId * 1_000_003L + date.toEpochDay());
		double meanC = 27 - 0.0085 * lat * lat;
		double swing = Math.min(14, 0.22 * Math.abs(lat));
		double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 20 - (lat < 0 ? 182 : 0)) / 365.25);
		double dayMean = meanC - swing * season + dayRnd.nextGaussian() * 3;
		double dayCloud = dayRnd.nextDouble() * 100;
		double dayWet = dayRnd.nextDouble();
		double dayWind = 5 + dayRnd.nextDouble() * 25;
		double dayDirection = dayRnd.nextDouble() * 360;
		double dayPressure = 1008 + dayRnd.nextDouble() * 20;
		double range = 10 - dayCloud / 20;

		Random hourRnd = new Random(locationId * 1_000_003L + date.toEpochDay() * 31 + (int) hour);
		Wx w = new Wx();
		w.cloud = clamp(dayCloud + hourRnd.nextGaussian() * 12, 0, 100);
		w.tempC = dayMean + range / 2 * Math.cos(2 * Math.PI * (hour - 15) / 24) + hourRnd.nextGaussian() * 0.6;
		w.precip = w.cloud > 65 ? (w.cloud - 65) / 35 * (0.3 + dayWet * 3) : 0;
		w.humidity = clamp(45 + w.cloud * 0.4 + (w.precip > 0 ? 10 : 0) - (w.tempC - dayMean) * 1.5, 15, 100);
		w.wind = dayWind * (0.8 + 0.4 * hourRnd.nextDouble()) + (hour >= 10 && hour <= 18 ? 3 : 0);
		w.gust = w.wind * (1.3 + 0.3 * hourRnd.nextDouble());
		w.direction = Sky.mod(dayDirection + hourRnd.nextGaussian() * 15, 360);
		w.pressure = dayPressure - w.cloud * 0.08 + hourRnd.nextGaussian() * 0.7;
		w.day = Double.isNaN(sky.sunrise) ? hour >= 6 && hour < 18 : hour * 60 >= sky.sunrise && hour * 60 < sky.sunset;
		boolean snow = w.tempC <= 0.5;
		if (w.precip > 2.5 && w.tempC > 18) {
			set(w, 200, "Thundery outbreaks possible", "thunder");
		} else if (w.precip > 1.5) {
			set(w, snow ? 332 : 302, snow ? "Moderate snow" : "Moderate rain", snow ? "moderate_snow" : "moderate_rain");
		} else if (w.precip > 0) {
			set(w, snow ? 326 : 296, snow ? "Light snow" : "Light rain", snow ? "light_snow" : "light_rain");
		} else if (w.humidity > 92) {
			set(w, 143, "Mist", "mist");
		} else if (w.cloud > 85) {
			set(w, 122, "Overcast", "overcast");
		} else if (w.cloud > 60) {
			set(w, 119, "Cloudy", "cloudy");
		} else if (w.cloud > 25) {
			set(w, 116, "Partly cloudy", w.day ? "partly_cloudy" : "partly_cloudy_night");
		} else {
			set(w, 113, w.day ? "Sunny" : "Clear", w.day ? "sunny" : "clear_night");
		}
		w.visibility = w.precip > 1 ? 5 : w.precip > 0 ? 8 : w.humidity > 92 ? 3 : 10;
		return w;
	}

	private static void set(Wx w, int code, String desc, String icon) {
		w.code = code;
		w.desc = desc;
		w.icon = icon;
	}

	/** GET /v1/forecast/<locationId>: current condition and 7 days from today with 3-hourly values. */
	static Res forecast(Req r, Accounts.Loc loc) {
		String base = r.base();
		List<Object> days = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (int i = 0; i < DAYS; i++) {
			LocalDate date = today.plusDays(i);
			Sky.Day sky = Sky.compute(date, loc.latitude, loc.longitude);
			List<Object> hourly = new ArrayList<>();
			double max = -999;
			double min = 999;
			for (int h = 0; h < 24; h += 3) {
				Wx w = at(loc.id, date, loc.latitude, h, sky);
				max = Math.max(max, w.tempC);
				min = Math.min(min, w.tempC);
				Map<String, Object> o = obj("time", String.valueOf(h * 100), "tempC", c(w.tempC), "tempF", f(w.tempC),
						"windspeedMiles", miles(w.wind), "windspeedKmph", num(w.wind), "winddirDegree", num(w.direction),
						"winddir16Point", point(w.direction), "weatherCode", String.valueOf(w.code),
						"weatherIconUrl", base + "/icons/" + w.icon + ".png", "weatherDesc", w.desc);
				o.putAll(obj("precipMM", String.valueOf(round(w.precip, 1)), "humidity", num(w.humidity),
						"visibility", String.valueOf(w.visibility), "pressure", num(w.pressure), "cloudcover", num(w.cloud),
						"WindGustMiles", miles(w.gust), "WindGustKmph", num(w.gust), "daynight", w.day ? "D" : "N"));
				hourly.add(o);
			}
			Map<String, Object> day = obj("date", date.toString(), "maxtempC", c(max), "maxtempF", f(max),
					"mintempC", c(min), "mintempF", f(min));
			day.putAll(astronomy(sky, base));
			day.put("hourly", hourly);
			days.add(day);
		}

		OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
		LocalDateTime local = now.plusHours(Sky.zoneHours(loc.longitude)).toLocalDateTime();
		Sky.Day sky = Sky.compute(local.toLocalDate(), loc.latitude, loc.longitude);
		Wx w = at(loc.id, local.toLocalDate(), loc.latitude, local.getHour() + local.getMinute() / 60.0, sky);
		Map<String, Object> current = obj("observation_time", String.format(Locale.US, "%02d:%02d %s",
				(now.getHour() + 11) % 12 + 1, now.getMinute(), now.getHour() < 12 ? "AM" : "PM"),
				"temp_C", c(w.tempC), "temp_F", f(w.tempC), "weatherCode", String.valueOf(w.code),
				"weatherIconUrl", base + "/icons/" + w.icon + ".png", "weatherLargeIconUrl", base + "/icons/" + w.icon + ".png",
				"weatherDesc", w.desc, "windspeedMiles", miles(w.wind), "windspeedKmph", num(w.wind),
				"winddirDegree", num(w.direction), "winddir16Point", point(w.direction));
		current.putAll(obj("precipMM", String.valueOf(round(w.precip, 1)), "humidity", num(w.humidity),
				"visibility", String.valueOf(w.visibility), "pressure", num(w.pressure), "cloudcover", num(w.cloud),
				"isdaytime", w.day ? "yes" : "no", "sunrise", Sky.clock(sky.sunrise), "sunset", Sky.clock(sky.sunset),
				"moonrise", Sky.clock(sky.moonrise), "moonset", Sky.clock(sky.moonset)));
		return StubServer.json(200, obj("data", obj("current_condition", List.of(current), "weather", days)));
	}

	/** The day's sun and moon fields of a weather day, all as strings. */
	private static Map<String, Object> astronomy(Sky.Day s, String base) {
		Map<String, Object> o = obj("sunrise", Sky.clock(s.sunrise), "sunset", Sky.clock(s.sunset),
				"moonrise", Sky.clock(s.moonrise), "moonset", Sky.clock(s.moonset),
				"moonage", String.valueOf((long) Math.floor(s.age)), "moonphase", s.phase, "moonicon", s.moonIcon(base),
				"moonpercent", String.valueOf(s.percent), "formatteddate", s.date.format(Sky.FORMATTED_DATE));
		o.putAll(obj("dayofweek", s.dayOfWeek(), "nextfullmoon", String.valueOf(s.nextFullMoon),
				"majortime1", s.major1, "majortime2", s.major2, "minortime1", s.minor1, "minortime2", s.minor2));
		return o;
	}

	/** GET /premium/v1/marine.ashx?q=<lat>,<lon>&format=json&tide=yes: 7 days of tides and sea state. */
	static Res marine(Req r) {
		// Only q is read from the request, so the reply is always JSON and always includes tides,
		// whereas the public marine service it imitates returns tide data only when tide=yes is
		// asked for and can also answer in formats other than JSON.
		String[] q = r.need("q").split(",");
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(q[0].trim());
			lon = Double.parseDouble(q[1].trim());
		} catch (RuntimeException e) {
			throw new BadRequest("q must be <latitude>,<longitude>");
		}
		if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
			throw new BadRequest("q is outside the earth");
		}
		double baseAmplitude = 0.3 + 0.7 * Math.abs(Math.sin(Math.toRadians(lat * 3 + lon * 2)));
		double interval = 60 + Sky.mod(Math.abs(lat * 37 + lon * 53), 180);
		// The moon's hour angle grows by a degrees a minute (one turn per lunar day of 24 h 50 min).
		double a = 0.25 - 360 / (Sky.SYNODIC * 1440);
		List<Object> days = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (int i = 0; i < DAYS; i++) {
			LocalDate date = today.plusDays(i);
			Sky.Day sky = Sky.compute(date, lat, lon);
			double amplitude = baseAmplitude * (1 + 0.25 * Math.cos(4 * Math.PI * sky.age / Sky.SYNODIC));
			double mean = baseAmplitude * 1.3 + 0.1;
			// High water when twice (hour angle - lag) is a whole turn: hour angle = a * minute + b.
			double b = -sky.noon / 4 - (sky.age - 0.5) / Sky.SYNODIC * 360 - interval * a;
			List<Object> tides = new ArrayList<>();
			tides.add(tide(date, 0, mean + amplitude * Math.cos(Math.toRadians(2 * b)), "NORMAL"));
			for (int k = (int) Math.ceil(2 * b / 180); ; k++) {
				double t = (90 * k - b) / a;
				if (t >= 1439) {
					break;
				}
				if (t >= 0) {
					tides.add(tide(date, t, mean + amplitude * (k % 2 == 0 ? 1 : -1), k % 2 == 0 ? "HIGH" : "LOW"));
				}
			}
			tides.add(tide(date, 1439, mean + amplitude * Math.cos(Math.toRadians(2 * (a * 1439 + b))), "NORMAL"));

			Random sea = new Random(Math.round(lat * 100) * 1_000_003L + Math.round(lon * 100) * 10_007L + date.toEpochDay());
			double significant = 0.4 + sea.nextDouble() * 2.2;
			double swellDirection = sea.nextDouble() * 360;
			double swellPeriod = 6 + sea.nextDouble() * 8;
			double waterTemp = clamp(29 - 0.42 * Math.abs(lat) - Math.min(8, 0.15 * Math.abs(lat))
					* Math.cos(2 * Math.PI * (date.getDayOfYear() - 50 - (lat < 0 ? 182 : 0)) / 365.25), 0, 31);
			List<Object> hourly = new ArrayList<>();
			for (int h = 0; h < 24; h += 3) {
				double sig = significant * (0.85 + 0.3 * sea.nextDouble());
				double dir = Sky.mod(swellDirection + sea.nextGaussian() * 10, 360);
				hourly.add(obj("time", String.valueOf(h * 100), "sigHeight_m", String.valueOf(round(sig, 1)),
						"swellHeight_m", String.valueOf(round(sig * 0.7, 1)), "swellDir", num(dir),
						"swellDir16Point", point(dir), "swellPeriod_secs", String.valueOf(round(swellPeriod + sea.nextGaussian() * 0.5, 1)),
						"waterTemp_C", num(waterTemp + 0.6 * Math.sin(2 * Math.PI * (h - 9) / 24))));
			}
			days.add(obj("date", date.toString(), "tides", List.of(obj("tide_data", tides)), "hourly", hourly));
		}
		String query = String.format(Locale.US, "Lat %.2f and Lon %.2f", lat, lon);
		return StubServer.json(200, obj("data", obj("request", List.of(obj("type", "LatLon", "query", query)),
				"weather", days)));
	}

	private static Map<String, Object> tide(LocalDate date, double minutes, double height, String type) {
		int m = (int) Math.round(minutes);
		String time = String.format(Locale.US, "%02d:%02d %s", (m / 60 + 11) % 12 + 1, m % 60, m < 720 ? "AM" : "PM");
		return obj("tideTime", time, "tideHeight_mt", String.valueOf(round(height, 2)),
				"tideDateTime", String.format(Locale.US, "%s %02d:%02d", date, m / 60, m % 60), "tide_type", type);
	}

	/** Values as the service writes them: whole numbers in strings (Celsius, Fahrenheit, mph). */
	private static String num(double v) {
		return String.valueOf(Math.round(v));
	}

	private static String c(double celsius) {
		return num(celsius);
	}

	private static String f(double celsius) {
		return num(celsius * 9 / 5 + 32);
	}

	private static String miles(double kmh) {
		return num(kmh / 1.609344);
	}

	static String point(double degrees) {
		return POINTS[(int) Math.round(Sky.mod(degrees, 360) / 22.5) % 16];
	}

	private static double clamp(double v, double lo, double hi) {
		return Math.max(lo, Math.min(hi, v));
	}
}
