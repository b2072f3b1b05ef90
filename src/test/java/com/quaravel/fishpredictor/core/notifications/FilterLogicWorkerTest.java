/*
 * Checks FilterLogicWorker.filterPredictions against a forecast built by hand. Setup adds six
 * disabled reminder groups for Lake One. Each test adds Prognostic days to the static
 * PredictionData.prognostics, enables some groups, and reads the returned SavedNotification list.
 * Days come from helpers counted from today and formatted by DateParser, so the expected values
 * hold on any run date. Setup also resets the static prognostic list, location name and toast
 * manager, since they outlive each test.
 */
package com.quaravel.fishpredictor.core.notifications;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;
import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules of the reminders: which days pass, when each reminder is due, and only future ones. */
@RunWith(RobolectricTestRunner.class)
public class FilterLogicWorkerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The map is keyed by group name, and filterPredictions receives the whole map, disabled
	 * groups included.
	 */
	private final HashMap<String, NotificationSettingsModel> groups = new HashMap<String, NotificationSettingsModel>();

	@Before
	public void sixDisabledGroups() {
		PredictionData.prognostics.clear();
		Variables.selectedLocationName = "Lake One";
		ToastMsgManager.initToastMsgManager(app);
		String[] names = {"5 Stars Major", "5 Stars Minor", "4 Stars Major", "4 Stars Minor", "3 Stars Major", "3 Stars Minor"};
		// The stars are 5 - i / 2 and the type alternates with i. For example, i=0 gives "5 Stars
		// Major" with 5 and major, i=3 gives "4 Stars Minor" with 4 and minor, and i=5 gives 3 and
		// minor. Every group covers 30 days back to 30 days ahead.
		for (int i = 0; i < names.length; i++) {
			groups.put(names[i], new NotificationSettingsModel("At start of period", date(-30), date(30), false,
					i % 2 == 0 ? "major" : "minor", 5 - i / 2, names[i], "Lake One", 1));
		}
	}

	@Test
	public void aDayPassesWhenAnEnabledGroupHasItsStarsAndItsDateIsInTheRange() {
		prediction(day(-1), 5, "5:00am-7:00am", "5:30pm-7:30pm");
		prediction(day(1), 5, "5:00am-7:00am", "5:30pm-7:30pm");
		prediction(day(2), 4, "5:00am-7:00am", "5:30pm-7:30pm");
		prediction(day(3), 5, "6:00am-8:00am", "6:30pm-8:30pm");
		prediction(day(4), 5, "6:00am-8:00am", "6:30pm-8:30pm");
		// The range is narrowed to yesterday through day 3, so day 4, although it has 5 stars,
		// falls outside.
		enable("5 Stars Major").setDateFrom(date(-1));
		groups.get("5 Stars Major").setDateTo(date(3));
		enable("4 Stars Minor");
		// No day has 3 stars, so enabling this group produces the toast checked below.
		enable("3 Stars Major");

		List<String> due = new ArrayList<String>();
		for (SavedNotification n : FilterLogicWorker.filterPredictions(app, groups)) {
			// One string per reminder keeps the assertion's order and content readable.
			due.add(n.periodDate + " " + n.stars + " " + n.periodType + " " + n.periodTime);
		}

		// Yesterday is past; the day after the range and the 4-star day for "major" stay out.
		assertEquals(List.of(day(1) + " 5 major 5:00am-7:00am", day(1) + " 5 major 5:30pm-7:30pm",
				day(3) + " 5 major 6:00am-8:00am", day(3) + " 5 major 6:30pm-8:30pm",
				day(2) + " 4 minor 11:00am-12:00pm", day(2) + " 4 minor 11:30pm-12:30am"), due);
		assertEquals("There are no 3 star days in the current prediction forecast.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReminderIsDueItsAlertTimeBeforeThePeriodAndOnlyWhenThatIsStillToCome() {
		// The first period starts 30 minutes from now, so its one-hour alert has already passed.
		// The second starts in 3 hours, so its alert is still to come.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 30);
		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 3);
		String soonPeriod = period(soon);
		String laterPeriod = period(later);
		// Both major times of a day are the same period, so the later day yields two reminders and
		// the earlier day none.
		prediction(DateParser.getStrigWithFromat(soon.getTime()), 5, soonPeriod, soonPeriod);
		prediction(DateParser.getStrigWithFromat(later.getTime()), 5, laterPeriod, laterPeriod);
		enable("5 Stars Major").setAlertTime("1 hour before");

		ArrayList<SavedNotification> due = FilterLogicWorker.filterPredictions(app, groups);

		long start = DateParser.getStartDateOfPeriod(DateParser.getStrigWithFromat(later.getTime()), laterPeriod).getTime();
		assertEquals(2, due.size());
		for (SavedNotification n : due) {
			assertEquals(laterPeriod, n.periodTime);
			// The reminder falls 60 * 60000 = 3,600,000 ms before the period's start. For example,
			// a start at 15:00 gives 14:00.
			assertEquals(start - 60 * 60000, n.timeOfNotification);
		}
	}

	private NotificationSettingsModel enable(String group) {
		// The group is returned so the caller can chain more setters.
		groups.get(group).setIsUseNotification(true);
		return groups.get(group);
	}

	private void prediction(String date, int stars, String major1, String major2) {
		Prognostic day = new Prognostic();
		day.setDate(date);
		day.setStars(stars);
		day.setMajortime1(major1);
		day.setMajortime2(major2);
		// The minor times are the same for every day and are what the "4 Stars Minor" expectations
		// use.
		day.setMinortime1("11:00am-12:00pm");
		day.setMinortime2("11:30pm-12:30am");
		// filterPredictions reads this shared static list.
		PredictionData.prognostics.add(day);
	}

	private static String day(int fromToday) {
		return DateParser.getStrigWithFromat(date(fromToday));
	}

	/** The start of the day so many days from today. */
	private static Date date(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		// The round trip through DateParser's string form is what drops the time of day.
		return DateParser.getDateWithFormat(DateParser.getStrigWithFromat(c.getTime()));
	}

	/** An hour-long period starting at the given time, as the server writes it. */
	private static String period(Calendar start) {
		// Locale.US keeps the AM and PM markers in English, and the lowercase brings them to the
		// server's "5:00am" form. For example, 2:05 PM gives "2:05pm-3:05pm", and near midnight
		// the end wraps, as in "11:40pm-12:40am".
		SimpleDateFormat clock = new SimpleDateFormat("h:mma", Locale.US);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		return (clock.format(start.getTime()) + "-" + clock.format(end.getTime())).toLowerCase(Locale.US);
	}
}
