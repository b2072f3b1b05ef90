package com.quaravel.fishpredictor.core.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.FragmentsActivityActionBar;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

/**
 * Fragment responsible for showing all setted notifications.
 * 
 */
public class NotificationsGlobalFragment extends Fragment {
	/**
	 * Activity in whish contains this fragment.
	 */
	private Activity mActivity;
	/**
	 * ListView with settings of notifications.
	 */
	private ListView lvNotifications_FNG;

	/**
	 * Tracker for sending statictic data.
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
		// The tracker must exist before onResume sends a screen view with it.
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
		tracker.set("&cd", "°ANDROID_Notifications_Global");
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
		// Init action which will be showed in this fragment.
		((FragmentsActivityActionBar) _activity)
				.initGlobalNotificationAction(this);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notifications_global,
				container, false);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public final void onActivityCreated(Bundle _savedInstanceState) {
		super.onActivityCreated(_savedInstanceState);

		// Initialize with data
		findViews();
		// Runs after onCreateView, so the list view is already in the activity's hierarchy.
		fillListView();

	}

	/**
	 * Method for init views.
	 */
	private final void findViews() {
		// Looked up through the activity, so this id must be unique among the activity's views.
		lvNotifications_FNG = (ListView) mActivity
				.findViewById(R.id.lvNotifications_FNG);
	}

	/**
	 * Method for fill listview with data.
	 */
	private final void fillListView() {
		// Get list of notifications form DB
		ArrayList<NotificationSettingsModel> notifications = SavePredictionDB
				.getInstance(mActivity).getAllNotificationSettings();
		// Shows every stored setting, across all locations.
		GlobalNotificationsAdapter adapter = new GlobalNotificationsAdapter(
				mActivity, notifications);
		lvNotifications_FNG.setAdapter(adapter);
	}

	/**
	 * Method for delete unchecked notifications.
	 */
	public final void deleteUncheckedNotifications() {
		// Only the stored settings are removed here; the adapter's list is left as it is.
		GlobalNotificationsAdapter adapter = (GlobalNotificationsAdapter) lvNotifications_FNG
				.getAdapter();
		// Get not checked notifications
		ArrayList<NotificationSettingsModel> notifications = adapter
				.getUncheckedNotifications();
		SavePredictionDB db = SavePredictionDB.getInstance(mActivity);
		// Delete all unchecked notifications from DB
		db.deleteSelectedNotificationSettings(notifications);
	}
}
