/*
 * Turns the current forecast into scheduled fishing alerts. filterPredictions finds which of six
 * star and major/minor settings are enabled, and for each one createNotifications keeps the
 * prognostics in PredictionData with that star count and a date inside the setting's range. It
 * then builds one alert per period start, shifted by the chosen alert offset, and keeps only
 * alerts still in the future. Star counts that yield nothing are gathered into a single toast.
 * Results depend on the shared PredictionData.prognostics list and Variables.selectedLocationName,
 * so both must be filled before the call.
 */
package com.quaravel.fishpredictor.core.notifications;

import android.content.Context;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.server_api.data_containers.Prognostic;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;
import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * This class use logic for filtering predictions from forecast table with
 * notification preference by user
 * 
 * 
 */

public abstract class FilterLogicWorker {

	public static final ArrayList<SavedNotification> filterPredictions(Context _context,
			HashMap<String, NotificationSettingsModel> _notificationsMap) {

		// The map must hold a model under each of these six resource strings, since every one is
		// looked up and its checkbox state read.
		ArrayList<NotificationSettingsModel> notifications = new ArrayList<NotificationSettingsModel>();
		ArrayList<String> notificationType = new ArrayList<String>();
		notificationType.add(_context.getString(R.string.five_star_major));
		notificationType.add(_context.getString(R.string.five_star_minor));

		notificationType.add(_context.getString(R.string.four_star_major));
		notificationType.add(_context.getString(R.string.four_star_minor));

		notificationType.add(_context.getString(R.string.three_star_major));
		notificationType.add(_context.getString(R.string.three_star_minor));

		/**
		 * If checkbox Notification enabled we add to notifications list
		 * 
		 */

		for (int i = 0; i < notificationType.size(); i++) {
			NotificationSettingsModel notification = _notificationsMap.get(notificationType.get(i));
			if (notification.isUseNotification()) {
				notifications.add(notification);
			}
		}

		ArrayList<SavedNotification> finalSavedNotifications = new ArrayList<SavedNotification>();

		boolean needToShowToast = false;
		String toastEmpty = "There are no ";

		for (int i = 0; i < notifications.size(); i++) {
			/**
			 * Creating notifications by the logic: 1) Filtering predictions by
			 * stars, 2) Filtering by the selected date range, 3)
			 * Add/change DateTime from Date periods time
			 * 
			 */
			ArrayList<SavedNotification> savedNotifications = createNotifications(notifications.get(i), _context);

			// Each star count enters the message once: with empty results for 5 major, 5 minor and
			// 4 minor the text becomes There are no 5, 4, because the second 5 is already
			// contained in it.
			if (savedNotifications.isEmpty() && !toastEmpty.contains(String.valueOf(notifications.get(i)
					.getStars()))) {
				needToShowToast = true;
				toastEmpty = toastEmpty + String.valueOf(notifications.get(i).getStars()) + ", ";
			}

			finalSavedNotifications.addAll(savedNotifications);

		}

		// Cuts at the last comma, so There are no 5, 4, becomes There are no 5, 4 before the fixed
		// ending is appended.
		if (toastEmpty.contains(",")) {
			toastEmpty = toastEmpty.substring(0, toastEmpty.lastIndexOf(","));
		}

		if (needToShowToast) {
			ToastMsgManager.makeText(toastEmpty + " star days in the current prediction forecast.");
		}

		return finalSavedNotifications;
	}

	/**
	 * 
	 * @param _notificationSettings
	 * @return List of saved notifications from single notification settings
	 *         (major/minor)
	 */

	private static final ArrayList<SavedNotification> createNotifications(
			NotificationSettingsModel _notificationSettings, Context _context) {

		/**
		 * Filtering predictions by stars and by date
		 */
		ArrayList<Prognostic> filteredPrognostics = filterPrognosticsByStars(_notificationSettings.getStars());

		// Dates are checked after stars, so only prognostics with the matching star count have
		// their dates parsed.
		filteredPrognostics = filterPrognosticsByDate(filteredPrognostics, _notificationSettings);

		ArrayList<SavedNotification> savedNotifications = new ArrayList<SavedNotification>();

		for (int i = 0; i < filteredPrognostics.size(); i++) {

			Prognostic prognostic = filteredPrognostics.get(i);
			String timePeriod1, timePeriod2;

			// Only the exact string minor selects the minor times; any other period type uses the
			// major times.
			if (_notificationSettings.getPeriodType().equals("minor")) {
				timePeriod1 = prognostic.getMinortime1();
				timePeriod2 = prognostic.getMinortime2();
			}

			else {
				timePeriod1 = prognostic.getMajortime1();
				timePeriod2 = prognostic.getMajortime2();
			}

			/**
			 * Start dates of both periods on the day of the prognostic
			 */

			Date date1 = DateParser.getStartDateOfPeriod(prognostic.getDate(), timePeriod1);
			Date date2 = DateParser.getStartDateOfPeriod(prognostic.getDate(), timePeriod2);

			SavedNotification savedNotification1 = new SavedNotification();

			savedNotification1.periodTime = timePeriod1;
			savedNotification1.locationName = Variables.selectedLocationName;
			savedNotification1.stars = String.valueOf(_notificationSettings.getStars());
			savedNotification1.periodType = _notificationSettings.getPeriodType();
			savedNotification1.periodDate = prognostic.getDate();
			/**
			 * Get value for the selected alert time and implement it in
			 * timeNotification
			 */
			long valueOfAlertTime = getValueForAlertTime(_notificationSettings.getAlertTime(), _context);
			// The alert offset is added in milliseconds to the period start; a value of -1800000
			// would set the alert half an hour before the period begins.
			date1.setTime(date1.getTime() + valueOfAlertTime);
			savedNotification1.timeOfNotification = date1.getTime();

			// Alerts whose time has already passed are dropped, so a period that started earlier
			// today yields nothing.
			if (Calendar.getInstance().getTimeInMillis() < date1.getTime()) {
				savedNotifications.add(savedNotification1);
			}


			SavedNotification savedNotification2 = new SavedNotification();
			savedNotification2.periodTime = timePeriod2;
			savedNotification2.locationName = Variables.selectedLocationName;
			savedNotification2.stars = String.valueOf(_notificationSettings.getStars());
			savedNotification2.timeOfNotification = date2.getTime();
			savedNotification2.periodType = _notificationSettings.getPeriodType();
			savedNotification2.periodDate = prognostic.getDate();

			// The second period gets the same offset and the same future-only check, whether or
			// not the first alert was kept.
			valueOfAlertTime = getValueForAlertTime(_notificationSettings.getAlertTime(), _context);
			date2.setTime(date2.getTime() + valueOfAlertTime);
			savedNotification2.timeOfNotification = date2.getTime();

			if (Calendar.getInstance().getTimeInMillis() < date2.getTime()) {
				savedNotifications.add(savedNotification2);
			}
		}
		return savedNotifications;
	}

	/**
	 * 
	 * @param _stars
	 * @return Array list of predictions with the given stars number
	 */
	private static final ArrayList<Prognostic> filterPrognosticsByStars(int _stars) {
		ArrayList<Prognostic> filteredPrognostics = new ArrayList<Prognostic>();
		// Reads the shared forecast list; an empty list gives an empty result and therefore no
		// alerts for that star count.
		for (int i = 0; i < PredictionData.prognostics.size(); i++) {
			Prognostic prognostic = PredictionData.prognostics.get(i);

			if (prognostic.getStars() == _stars) {
				filteredPrognostics.add(prognostic);
			}
		}

		return filteredPrognostics;
	}

	/**
	 * 
	 * @param _prognostics
	 * @param _notificationSettings
	 * @return Predictions whose date lies between the selected from and to dates
	 */

	private static final ArrayList<Prognostic> filterPrognosticsByDate(ArrayList<Prognostic> _prognostics,
			NotificationSettingsModel _notificationSettings) {
		ArrayList<Prognostic> filteredPrognostics = new ArrayList<Prognostic>();

		for (int i = 0; i < _prognostics.size(); i++) {
			Prognostic prognostic = _prognostics.get(i);

			Date dateOfPrognostic = DateParser.getDateWithFormat(prognostic.getDate());

			// Both ends are inclusive and compared in milliseconds, so a prognostic whose parsed
			// date equals dateFrom or dateTo is kept.
			if (dateOfPrognostic.getTime() >= _notificationSettings.getDateFrom().getTime()
					&& dateOfPrognostic.getTime() <= _notificationSettings.getDateTo().getTime()) {
				filteredPrognostics.add(prognostic);
			}
		}
		return filteredPrognostics;
	}

	/**
	 * 
	 * @param _alertTime
	 * @param _context
	 * @return Value for alert time if it's selected
	 */

	private static final long getValueForAlertTime(String _alertTime, Context _context) {

		// The two resource arrays are parallel: the label at index i in alert_time_list pairs with
		// the number at index i in alert_time_values, so the chosen label must be one of the
		// listed labels.
		final String[] alertTimes = _context.getResources().getStringArray(R.array.alert_time_list);
		ArrayList<String> listOfTimes = new ArrayList<String>(Arrays.asList(alertTimes));

		final String[] alertValues = _context.getResources().getStringArray(R.array.alert_time_values);
		ArrayList<String> listOfValues = new ArrayList<String>(Arrays.asList(alertValues));
		int timeIndex = listOfTimes.indexOf(_alertTime);
		// The paired value string is parsed as a whole number and widened to long so it can be
		// added to a timestamp.
		return Integer.valueOf(listOfValues.get(timeIndex));

	}
}
