package com.quaravel.fishpredictor.core.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.Variables;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.notifications.service.ScheduleClient;
import com.quaravel.fishpredictor.core.predict.PredictionData;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;
import com.quaravel.fishpredictor.server_api.parser.DateParser;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Fragment responsible for creating alarms and find notifications.
 */
public class NotificationsFragment extends Fragment {

	/**
	 * Field for contain activity which contains this fragment.
	 */
	private Activity mActivity;
	/**
	 * Variable for ListView.
	 */
	private ExpandableListView lvNotifications;
	/**
	 * Variable for communication with remote service for scheduling events.
	 */
	private ScheduleClient scheduleClient;
	
	/**
	 * Tracker for sinding statistc data.
	 */
	private Tracker tracker;
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		// Init analytics tracker.
		GoogleAnalytics ga = GoogleAnalytics.getInstance(getActivity());
		// The tracker must exist before onResume, which sends a screen view with it.
		tracker = ga.getTracker("UA-00000000-0");
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Set path for sending statistic
		tracker.set("&cd", "°ANDROID_Notifications");
		tracker.send(MapBuilder.createAppView().build());
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity _activity) {
		super.onAttach(_activity);
		// The host must be a FragmentsActivityActionBar, or this cast throws.
		this.mActivity = _activity;
		// Init action bar actions
		((FragmentsActivityActionBar) _activity)
				.initNotificationAction(this);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater _inflater,
			ViewGroup _container, Bundle _savedInstanceState) {

		// Init alarmClient service.
		scheduleClient = new ScheduleClient(mActivity);
		// Bound on each view creation and unbound in onStop, so the client is rebound when the
		// view is created again.
		scheduleClient.doBindService();

		return _inflater.inflate(R.layout.fragment_notifications, _container,
				false);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public final void onActivityCreated(Bundle _savedInstanceState) {
		super.onActivityCreated(_savedInstanceState);

		// Init views with data
		findViews();
		// The list is filled with the settings loaded from the database. This location's stored
		// notifications stay until Done replaces them (addNotifications).
		fillListView();
	}

	/**
	 * Method for find views.
	 */
	private final void findViews() {
		lvNotifications = (ExpandableListView) getView().findViewById(
				R.id.lvNotifications);
	}

	/**
	 * Method for fill list view.
	 */
	private final void fillListView() {
		// Generate notifications and add to list 6 notifications types.
		// XXX if add new event type need to correct here
		HashMap<String, NotificationSettingsModel> notificationsMap = new HashMap<String, NotificationSettingsModel>();
		ArrayList<String> notificationType = new ArrayList<String>();
		notificationType.add(getString(R.string.five_star_major));
		notificationType.add(getString(R.string.five_star_minor));
		notificationType.add(getString(R.string.four_star_major));
		notificationType.add(getString(R.string.four_star_minor));
		notificationType.add(getString(R.string.three_star_major));
		notificationType.add(getString(R.string.three_star_minor));

		// Try get list of notifications from data base.
		ArrayList<NotificationSettingsModel> savedSettings = SavePredictionDB
				.getInstance(mActivity).getNotificationSettingsForLoc(
						PredictionData.locations
								.get(PredictionData.locPosition).getId());
		// Add all previous created settings to map
		for (int i = 0; i < savedSettings.size(); i++) {
			// Saved settings are keyed by notification name, so they line up with the type strings
			// above.
			notificationsMap.put(savedSettings.get(i).getNotificationName(),
					savedSettings.get(i));
		}
		// Create list of notifications with names
		CharSequence[] types = getResources().getTextArray(
				R.array.notification_types);
		// types[i] and stars[i] are read at the same index as the type list, so both arrays need
		// at least six entries in the same order.
		int[] stars = getResources().getIntArray(R.array.stars);

		// Fill ListView
		// Create new notification settings if it is necessary.
		for (int i = 0; i < notificationType.size(); i++) {
			// If notification settings doesn't exist.
			if (!notificationsMap.containsKey(notificationType.get(i))) {
				// Create new settings, each notifications has default settings.
				NotificationSettingsModel notificationSettings = new NotificationSettingsModel(
						mActivity.getResources().getStringArray(
								R.array.alert_time_list)[0],
						getCurrentDate(),
						getEndDate(),
						false,
						types[i].toString(),
						stars[i],
						notificationType.get(i),
						Variables.selectedLocationName,
						PredictionData.locations
								.get(PredictionData.locPosition).getId());
				// Missing types get defaults: the first alert time, from now to the last predicted
				// day, disabled, for the selected location.
				notificationsMap.put(notificationType.get(i),
						notificationSettings);

			}
		}
		// Get adapter for this ListView and assign it.
		NotificationListAdapter notificationAdapter = new NotificationListAdapter(
				getActivity(), notificationType, notificationsMap);
		// Set adapter to listView
		lvNotifications.setAdapter(notificationAdapter);
	}

	/**
	 * Returns current date.
	 * 
	 * @return date.
	 */
	private Date getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		return date;
	}

	/**
	 * Method for get end date which correspond to last predicted day.
	 * 
	 * @return end date.
	 */
	private Date getEndDate() {
		// Uses the date of the last prognostic, so the prognostics list must not be empty.
		Date date = DateParser.getDateWithFormat(PredictionData.prognostics
				.get(PredictionData.prognostics.size() - 1).getDate());
		return date;
	}

	/**
	 * Method for filter predictions and saving notification settings.
	 */
	public final void createFilters() {
		// Call method of adapter which filter prediction data and create
		// notifications
		NotificationListAdapter adapter = (NotificationListAdapter) lvNotifications
				.getExpandableListAdapter();
		// Filtering and reading settings happen before the database is cleared, since both read
		// only the adapter's in-memory map.
		ArrayList<SavedNotification> savedNotifications = adapter
				.filterPredictions();
		ArrayList<NotificationSettingsModel> notificationSettings = adapter
				.getNotificationSettings();
		SavePredictionDB db = SavePredictionDB.getInstance(mActivity);
		// Delete all settings for current location before saveing
		db.deleteAllSettingsForLocation(PredictionData.locations
				.get(PredictionData.locPosition).getId());
		// The old settings for this location are deleted first, so only enabled types end up
		// stored; disabled ones get defaults next time.
		db.addNotificationSettingToDB(notificationSettings);

		// Add notificaons to DB
		addNotifications(savedNotifications);
	}

	/**
	 * Method for add new notifications to data base and set alarm.
	 * 
	 * @param _savedNotifications
	 *            list of notifications.
	 */
	public final void addNotifications(
			ArrayList<SavedNotification> _savedNotifications) {
		// delete all notifications for existing location.
		SavePredictionDB.getInstance(mActivity)
				.deleteAllNotificationsForLocation(
						Variables.selectedLocationName);

		// Each notification is added on its own after this location's old notifications are
		// removed.
		for (int i = 0; i < _savedNotifications.size(); i++) {
			SavePredictionDB.getInstance(mActivity).addNotificationToDB(
					_savedNotifications.get(i));
		}

		// Tries to get notifications from DB
		ArrayList<SavedNotification> existingNotifications = SavePredictionDB
				.getInstance(mActivity).getNotificationsFromDb();

		// If data exist set alarm to first.
		if (!existingNotifications.isEmpty()) {
			// An alarm is set only for the first stored notification, whichever location it
			// belongs to.
			setAlarmForNotification(existingNotifications.get(0));
		}
	}

	/**
	 * Set alarm for passed notification.
	 * 
	 * @param _notification
	 *            to which alarm is created.
	 */
	private final void setAlarmForNotification(SavedNotification _notification) {
		// Create alarm
		Calendar c = Calendar.getInstance();
		// timeOfNotification is read as epoch milliseconds.
		c.setTimeInMillis(_notification.timeOfNotification);
		scheduleClient.setAlarmForNotification(c, _notification);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		// Unbind service
		if (scheduleClient != null) {
			// Null when onCreateView never ran, so the check avoids unbinding a client that was
			// never created.
			scheduleClient.doUnbindService();
		}
		super.onStop();
	}
}
