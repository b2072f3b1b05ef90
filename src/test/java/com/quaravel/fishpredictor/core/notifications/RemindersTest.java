/*
 * Runs the reminder flows end to end through AppHost. openReminders registers Ann with the
 * location Lake One, loads two months of forecast and opens that location's reminder screen. The
 * tests then check groups, pick alert times and dates, and tap Done. Results are read from
 * SavePredictionDB, which holds the saved settings and the queue of SavedNotification, and from
 * Robolectric's shadows of AlarmManager and NotificationManager. The tests cover that exactly one
 * alarm is set, for the queue's first entry. They also cover that NotifyService posts it and sets
 * the next one, that a boot broadcast starts OnBootService to set it again, and that the global
 * Notifications list deletes unchecked groups on Done.
 */
package com.quaravel.fishpredictor.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quaravel.fishpredictor.AppHost;
import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.notifications.service.NotifyService;
import com.quaravel.fishpredictor.core.notifications.service.task.OnBootService;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;
import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J30-J32: a location's reminders from Predict, the alarm and its notification, boot, the global list. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private final AppHost host = new AppHost();
	/**
	 * The app's own database is reached through getInstance on the same application, so the tests
	 * read what the screens wrote.
	 */
	private final SavePredictionDB db = SavePredictionDB.getInstance(host.app);
	private final AlarmManager alarms = host.app.getSystemService(AlarmManager.class);
	private final NotificationManager notifications = host.app.getSystemService(NotificationManager.class);

	@After
	public void close() {
		host.close();
	}

	@Test
	public void doneSavesTheCheckedRemindersAndSetsTheAlarmForTheEarliest() {
		openReminders();
		check("5 Stars Major");
		host.viewWithText("At start of period").performClick();
		// Item 2 of the alert-time dialog is the one later asserted as "30 minutes before".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		// A From after To is corrected to the day before To.
		Calendar afterTo = Calendar.getInstance();
		// This is the last loaded forecast day, and the next line moves it one day past it.
		afterTo.setTime(DateParser.getDateWithFormat(PredictionData.prognostics.get(PredictionData.prognostics.size() - 1).getDate()));
		afterTo.add(Calendar.DAY_OF_MONTH, 1);
		// The From field first shows today's date, and pickDate finds the field by that text.
		pickDate(DateParser.getStrigWithFromat(Calendar.getInstance().getTime()), afterTo);
		assertEquals("Date From can't be higher than date To", ShadowToast.getTextOfLatestToast());
		// afterTo was one day past the last forecast day, so two days back is the date the
		// corrected From field now shows.
		afterTo.add(Calendar.DAY_OF_MONTH, -2); // the From field now shows the day before To
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(DateParser.getStrigWithFromat(afterTo.getTime()), tomorrow);
		// From is now tomorrow, so today's days give no reminders.
		host.tap("Done");

		assertTrue(host.texts().contains("Lake One"));
		// Done closes the reminder screen and returns to a screen that lists Lake One.
		assertFalse(host.texts().contains("Notifications"));
		NotificationSettingsModel saved = db.getAllNotificationSettings().get(0);
		assertEquals(1, db.getAllNotificationSettings().size());
		assertEquals("5 Stars Major", saved.getNotificationName());
		assertEquals("30 minutes before", saved.getAlertTime());
		assertEquals(DateParser.getStrigWithFromat(tomorrow.getTime()), saved.getStringDateFrom());

		// Every 5-star day from tomorrow on, both major periods, each 30 minutes before it starts.
		String from = DateParser.getStrigWithFromat(tomorrow.getTime());
		List<String> expected = new ArrayList<String>();
		for (Prognostic day : PredictionData.prognostics) {
			// Dates are compared as strings. That ordering works only because the dates are
			// written year first with fixed widths, as LocalDate.parse reads them in PredictTest.
			if (day.getStars() == 5 && day.getDate().compareTo(from) >= 0) {
				for (String period : new String[] {day.getMajortime1(), day.getMajortime2()}) {
					long start = DateParser.getStartDateOfPeriod(day.getDate(), period).getTime();
					expected.add(day.getDate() + " " + period + " " + (start - 30 * 60000));
				}
			}
		}
		List<String> actual = new ArrayList<String>();
		for (SavedNotification n : db.getNotificationsFromDb()) {
			assertEquals("Lake One 5 major", n.locationName + " " + n.stars + " " + n.periodType);
			actual.add(n.periodDate + " " + n.periodTime + " " + n.timeOfNotification);
		}
		// Sorting both lists compares only their entries, not the order the database returns them
		// in.
		Collections.sort(expected);
		Collections.sort(actual);
		// Without this check, a forecast with no 5-star day from tomorrow on would pass with two
		// empty lists.
		assertFalse(expected.isEmpty());
		assertEquals(expected, actual);

		// The queue's first entry is taken as the earliest, and theAlarm fails unless the single
		// alarm is set at its time.
		SavedNotification earliest = db.getNotificationsFromDb().get(0);
		ScheduledAlarm alarm = theAlarm(earliest.timeOfNotification);
		assertTrue(shadowOf(alarm.operation).isImmutable());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotifyService.class.getName(), fired.getComponent().getClassName());
		// The fired intent carries the reminder itself under the extra "Notification".
		assertEquals(earliest, fired.getSerializableExtra("Notification"));

		// Opening the screen again and leaving it without Done keeps them.
		List<SavedNotification> queue = db.getNotificationsFromDb();
		// The same action-bar view that openReminders clicks reopens the reminder screen. Back
		// then leaves it without Done.
		host.current().findViewById(R.id.tvActionLogOut_CAB).performClick();
		host.idle();
		host.tap("Back");
		assertEquals(queue, db.getNotificationsFromDb());
	}

	@Test
	public void theAlarmPostsTheNotificationAndSetsTheNextOneAlsoAfterABoot() {
		openReminders();
		check("5 Stars Major");
		host.tap("Done");
		List<SavedNotification> queue = db.getNotificationsFromDb();
		SavedNotification first = queue.get(0);
		SavedNotification next = queue.get(1);

		// The service is built with the very intent the alarm holds, so running it is what the
		// alarm would do when it fires.
		Robolectric.buildService(NotifyService.class, shadowOf(theAlarm(first.timeOfNotification).operation)
				.getSavedIntent()).create().startCommand(0, 1);

		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		String day = DateParser.formatDateForDailyWeather(first.periodDate);
		// A periodTime such as "5:00am-7:00am" splits into the start and end shown in the text.
		String[] period = first.periodTime.split("-");
		assertEquals("Fish predictor", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("5 Stars Major time for Lake One from " + day + ", " + period[0] + " to " + day + ", " + period[1]
				+ ".", shown.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));
		assertTrue(shadowOf(shown.contentIntent).isImmutable());
		// The posted entry leaves the queue, and the rest stays in order.
		assertEquals(queue.subList(1, queue.size()), db.getNotificationsFromDb());
		// After posting, the single alarm is set for the next entry.
		ScheduledAlarm alarm = theAlarm(next.timeOfNotification);

		// A tap on the notification opens the app's menu.
		try {
			shown.contentIntent.send();
		} catch (Exception e) {
			// send throws a checked exception when the PendingIntent is cancelled, and that
			// exception is turned into a test failure here.
			throw new AssertionError(e);
		}
		host.idle();
		assertTrue(host.current() instanceof MainActivityHolder);
		assertTrue(host.texts().contains("Fishing Prediction"));

		// A reboot loses the alarm; the boot receiver's service sets it again.
		alarms.cancel(alarm.operation);
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.idle();
		// The receiver only starts the service, so the test builds the service from that intent
		// and runs it.
		Intent started = shadowOf(host.app).getNextStartedService();
		assertEquals(OnBootService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(OnBootService.class, started).create().startCommand(0, 1);
		// theAlarm again requires exactly one alarm, at the time of the next entry.
		theAlarm(next.timeOfNotification);
	}

	@Test
	public void theMenusListShowsEverySavedReminderAndDoneDeletesTheUnchecked() {
		openReminders();
		check("5 Stars Major");
		check("3 Stars Minor");
		host.tap("Done");
		// Both checked groups are queued, so the 3-star entries are present before the change.
		assertTrue(starsOfQueue().contains("3"));

		// A fresh start opens the menu with the login saved by openReminders.
		host.start();
		host.tap("Notifications");
		// Each row of the global list shows the group name and then its location.
		assertEquals(List.of("5 Stars Major", "Lake One", "3 Stars Minor", "Lake One"), host.texts().subList(0, 4));
		((View) host.viewWithText("3 Stars Minor").getParent().getParent()).findViewById(R.id.chbUseNotification_GNI)
				.performClick();
		host.tap("Done");

		host.tap("Notifications");
		assertTrue(host.texts().contains("5 Stars Major"));
		assertFalse(host.texts().contains("3 Stars Minor"));
		// Only the 5-star entries remain after Done removes the unchecked group.
		assertEquals(List.of("5"), starsOfQueue());
	}

	/** Predict for a location with this month and the next (so future days are there), then its reminders. */
	private void openReminders() {
		// The user and the location are created through the server API directly, and the saved
		// login lets start skip the welcome screen.
		host.register("Ann", "Lee", "ann@example.org", "secret1");
		host.call("POST", "/v1/location", "ann@example.org", "secret1",
				"name=Lake+One&latitude=45.1&longitude=-93.2&species_id=5");
		host.saveLogin("ann@example.org", "secret1");
		host.start();
		host.tap("Fishing Prediction");
		host.tap("Lake One");
		ListView days = (ListView) host.current().findViewById(R.id.predict_list);
		// Scrolling to the last row brings the "Load next month" footer into view.
		days.setSelection(days.getCount() - 1);
		host.idle();
		host.viewWithText("Load next month").performClick();
		host.idle();
		// On the prediction screen, this action-bar view opens the location's reminders.
		host.current().findViewById(R.id.tvActionLogOut_CAB).performClick();
		host.idle();
	}

	/** Picks the date in the picker of the date field that shows the given text. */
	private void pickDate(String field, Calendar date) {
		host.viewWithText(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
	}

	private void check(String group) {
		((View) host.viewWithText(group).getParent()).findViewById(R.id.chbUseNotification).performClick();
		host.idle();
	}

	/** The one alarm set, which must be at the given time. */
	private ScheduledAlarm theAlarm(long time) {
		// The test fails when there are no alarms or more than one.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
		assertEquals(time, alarm.getTriggerAtMs());
		return alarm;
	}

	private List<String> starsOfQueue() {
		List<String> stars = new ArrayList<String>();
		for (SavedNotification n : db.getNotificationsFromDb()) {
			// The star values are kept without duplicates, in queue order.
			if (!stars.contains(n.stars)) {
				stars.add(n.stars);
			}
		}
		return stars;
	}
}
