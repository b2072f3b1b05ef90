package com.quaravel.fishpredictor.core.notifications;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.ToastMsgManager;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;
import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Custom adapter for fill notification list.
 */
public final class NotificationListAdapter extends BaseExpandableListAdapter
		implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Variable for context for create current fragment and activity.
	 */
	private Context mContext;

	/**
	 * List with names of notification types.
	 */
	private ArrayList<String> mNotificationTypes = new ArrayList<String>();
	/**
	 * Map which contains NotificationSettingsModel and key is notification
	 * type.
	 */
	private HashMap<String, NotificationSettingsModel> mNotificationsMap = new HashMap<String, NotificationSettingsModel>();

	/**
	 * Contructor for create adapter.
	 * 
	 * @param _context
	 *            from which adapter is create.
	 * @param _notificationTypes
	 *            list of names of notification types.
	 * @param _notificationsMap
	 *            hashMap whith notification settings.
	 */
	public NotificationListAdapter(Context _context,
			ArrayList<String> _notificationTypes,
			HashMap<String, NotificationSettingsModel> _notificationsMap) {
		// The adapter keeps the caller's list and map rather than copies, so edits made through
		// the dialogs change the same settings objects the fragment built.
		this.mContext = _context;
		this.mNotificationTypes = _notificationTypes;
		this.mNotificationsMap = _notificationsMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getChild(int, int)
	 */
	@Override
	public final Object getChild(int _groupPosition, int _childPosititon) {
		// Each group has exactly one child, so the child position is ignored and the whole
		// settings object for the group's type is returned.
		return this.mNotificationsMap
				.get(this.mNotificationTypes.get(_groupPosition));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getChildId(int, int)
	 */
	@Override
	public final long getChildId(int _groupPosition, int _childPosition) {
		// The only child position is 0, so every child id is 0.
		return _childPosition;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int,
	 * boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getChildView(int _groupPosition, int _childPosition,
			boolean _isLastChild, View _convertView, ViewGroup _parent) {
		// A group's type must have an entry in the map, or the text calls below throw on null.
		final NotificationSettingsModel notificationSettings = (NotificationSettingsModel) getChild(
				_groupPosition, _childPosition);

		// Create view
		if (_convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_convertView = inflater.inflate(
					R.layout.notification_list_children, null);
		}

		// Find views
		final TextView tvAlertTime = (TextView) _convertView
				.findViewById(R.id.tvAlertTimeValue_NLC);
		final TextView tvDateFrom = (TextView) _convertView
				.findViewById(R.id.tvFromValue_NLC);
		final TextView tvDateTo = (TextView) _convertView
				.findViewById(R.id.tvToValue_NLC);

		// Set data to views
		tvAlertTime.setText(notificationSettings.getAlertTime());
		// The group position is stored on each view and read back on click, because a recycled
		// child view can now belong to a different group than when it was first inflated.
		tvAlertTime.setTag(_groupPosition);
		tvDateFrom.setText(notificationSettings.getStringDateFrom());
		tvDateFrom.setTag(_groupPosition);
		tvDateTo.setText(notificationSettings.getStringDateTo());
		tvDateTo.setTag(_groupPosition);

		// Listeners are replaced on every bind, so a recycled view never keeps a listener that
		// points at an older settings object.
		tvAlertTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer groupId = (Integer) v.getTag();
				if (groupId != null) {
					showAlertTimeDialog(tvAlertTime, groupId.intValue());
				}
			}
		});

		// Add listeners
		tvDateFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer groupId = (Integer) v.getTag();
				if (groupId != null) {
					showAletDateTimePicker(tvDateFrom, groupId.intValue(), true);
				}
			}
		});
		tvDateTo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer groupId = (Integer) v.getTag();
				if (groupId != null) {
					showAletDateTimePicker(tvDateTo, groupId.intValue(), false);
				}
			}
		});

		return _convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
	 */
	@Override
	public final int getChildrenCount(int _groupPosition) {
		// Return 1 because contains only one set of data in child (time from,
		// time to, alert time).
		return 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getGroup(int)
	 */
	@Override
	public final Object getGroup(int _groupPosition) {
		return this.mNotificationTypes.get(_groupPosition);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getGroupCount()
	 */
	@Override
	public final int getGroupCount() {
		return this.mNotificationTypes.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#getGroupId(int)
	 */
	@Override
	public final long getGroupId(int _groupPosition) {
		return _groupPosition;
	}

	/**
	 * Expandable list view which shows this adapter's groups.
	 */
	private ExpandableListView lvNotifications;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseExpandableListAdapter#getGroupView(int,
	 * boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getGroupView(int _groupPosition, boolean _isExpanded,
			View _convertView, ViewGroup _parent) {
		String headerTitle = (String) getGroup(_groupPosition);
		ViewHolder holder = null;

		// Get expandable list view
		if (this.lvNotifications == null) {
			// The first parent seen is kept as the list, so this adapter must only be attached to
			// an ExpandableListView.
			this.lvNotifications = (ExpandableListView) _parent;
		}

		if (_convertView == null) {
			// Create view
			LayoutInflater inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_convertView = inflater.inflate(R.layout.notification_list_group,
					null);

			// Find views
			holder = new ViewHolder();
			holder.tvHeader = (TextView) _convertView
					.findViewById(R.id.tvNotificationName_NLG);
			holder.chbIsUse = (CheckBox) _convertView
					.findViewById(R.id.chbUseNotification);
			_convertView.setTag(holder);
			// The adapter itself is the listener and is attached once per inflated view; the
			// checkbox tag, not the listener, tells it which group changed.
			holder.chbIsUse.setOnCheckedChangeListener(this);
		} else {
			holder = (ViewHolder) _convertView.getTag();
		}

		// Set data to views
		holder.tvHeader.setText(headerTitle);
		// The tag must be set before setChecked below, because setChecked on a recycled view fires
		// onCheckedChanged and would otherwise update the group this view showed before.
		holder.chbIsUse.setTag(_groupPosition);
		NotificationSettingsModel notification = (NotificationSettingsModel) getChild(
				_groupPosition, 0);
		// Set checkBox state
		holder.chbIsUse.setChecked(notification.isUseNotification());
		// Expansion follows the stored flag on every draw, so an enabled type shows its settings
		// and a disabled one stays collapsed.
		if (notification.isUseNotification()) {
			this.lvNotifications.expandGroup(_groupPosition);
		} else {
			this.lvNotifications.collapseGroup(_groupPosition);
		}

		return _convertView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#hasStableIds()
	 */
	@Override
	public final boolean hasStableIds() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
	 */
	@Override
	public final boolean isChildSelectable(int _groupPosition,
			int _childPosition) {

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag holds the group position set in getGroupView.
		Integer groupPosition = (Integer) buttonView.getTag();
		NotificationSettingsModel notification = (NotificationSettingsModel) getChild(
				groupPosition, 0);
		// Set state of use notification
		if (groupPosition != null) {
			// Checking the box enables the type and opens its settings; unchecking disables it and
			// closes them.
			notification.setIsUseNotification(isChecked);
			if (isChecked) {
				this.lvNotifications.expandGroup(groupPosition.intValue());
			} else {
				this.lvNotifications.collapseGroup(groupPosition.intValue());
			}
		}
	}

	/**
	 * Helpful class for fast finding views via id.
	 * 
	 */
	private final class ViewHolder {
		public TextView tvHeader;
		public CheckBox chbIsUse;
	}

	/**
	 * Method for create dialog for choise notification alert time.
	 * 
	 * @param _changeText
	 *            tv for setiing new alert time.
	 * @param _groupId
	 *            of selected group.
	 */
	private void showAlertTimeDialog(final TextView _changeText, int _groupId) {
		// Get lit of notification with alert times
		final NotificationSettingsModel notificationSettings = (NotificationSettingsModel) getChild(
				_groupId, 0);
		// The picked row text itself is stored as the alert time, so stored values are always
		// entries of this array.
		final CharSequence[] list = mContext.getResources().getTextArray(
				R.array.alert_time_list);

		// Show dialog
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle("Select Alert Time:");
		alert.setItems(list, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				_changeText.setText(list[item]);
				notificationSettings.setAlertTime(list[item].toString());
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.show();

	}

	/**
	 * Method for show date time picker.
	 * 
	 * @param _changeText
	 *            tvDate for changed text after choise date.
	 * @param _groupId
	 *            of selected group.
	 * @param _isDateFrom
	 *            true if selected date from, otherwise false(date to).
	 */
	private void showAletDateTimePicker(final TextView _changeText,
			int _groupId, final boolean _isDateFrom) {
		// Get selected notification
		final NotificationSettingsModel notificationSettings = (NotificationSettingsModel) getChild(
				_groupId, 0);
		final Calendar calendar = Calendar.getInstance();
		// The picker opens on the date currently shown in the text view, which must be in
		// DateParser's format.
		calendar.setTime(DateParser.getDateWithFormat(_changeText.getText()
				.toString()));

		int pickerYear = calendar.get(Calendar.YEAR);
		int pickerMonth = calendar.get(Calendar.MONTH);
		int pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Show selected date
				calendar.set(year, monthOfYear, dayOfMonth);
				_changeText.setText(DateParser.getStrigWithFromat(calendar
						.getTime()));

				Calendar currentDate = Calendar.getInstance();
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				int minYear = currentDate.get(Calendar.YEAR);
				int minMonth = currentDate.get(Calendar.MONTH);
				int minDay = currentDate.get(Calendar.DAY_OF_MONTH);

				// The picked date is compared with the other stored date.
				if (_isDateFrom ? calendar.getTime().after(notificationSettings.getDateTo())
						: notificationSettings.getDateFrom().after(calendar.getTime())) {
					// Set date from at least one day less that date to. Or date
					// to equals date from + 1 day.
					if (_isDateFrom) {
						// Set date from to date to - 1
						calendar.setTimeInMillis(notificationSettings
								.getDateTo().getTime() - 24 * 60 * 60 * 1000);
						notificationSettings.setDateFrom(calendar.getTime());
					} else {
						// Set date to to date from + 1
						calendar.setTimeInMillis(notificationSettings
								.getDateFrom().getTime() + 24 * 60 * 60 * 1000);
						notificationSettings.setDateTo(calendar.getTime());
					}

					int changedYear = calendar.get(Calendar.YEAR);
					int changedMonth = calendar.get(Calendar.MONTH);
					int changedDay = calendar.get(Calendar.DAY_OF_MONTH);
					_changeText
							.setText(DateParser.getStrigWithFromat(calendar
									.getTime()));
					// The picker and text are moved to the corrected date so they agree with the
					// stored value.
					view.updateDate(changedYear, changedMonth, changedDay);
					ToastMsgManager
							.makeText("Date From can't be higher than date To");
					// selected date is earlier than current date
				} else if (currentDate.after(newDate)) {
					// Set current date to datePicker
					view.updateDate(minYear, minMonth, minDay);
					ToastMsgManager.makeText("You have entered wrong date");
					_changeText.setText(DateParser.getStrigWithFromat(currentDate
							.getTime()));
					if (_isDateFrom) {
						notificationSettings.setDateFrom(currentDate.getTime());
					} else {
						notificationSettings.setDateTo(currentDate.getTime());
					}
				} else {
					// Save changes
					if (_isDateFrom) {
						// Only a date that passes both checks is stored as picked.
						notificationSettings.setDateFrom(calendar.getTime());
					} else {
						notificationSettings.setDateTo(calendar.getTime());
					}
				}
			}
		};

		// Show date picker
		DatePickerDialog dialog = new DatePickerDialog(mContext,
				dateSetListener, pickerYear, pickerMonth, pickerDay);
		dialog.show();
	}

	/**
	 * Method for filter predictions.
	 * 
	 * @return list of filtered predictions.
	 */
	public final ArrayList<SavedNotification> filterPredictions() {
		return FilterLogicWorker.filterPredictions(mContext,
				mNotificationsMap);
	}

	/**
	 * Method for getNotifications settings.
	 * 
	 * @return list of notification settings.
	 */
	public final ArrayList<NotificationSettingsModel> getNotificationSettings() {
		// The six types are checked in this fixed order, and each must be present in the map or
		// the flag check throws on null.
		ArrayList<NotificationSettingsModel> notifications = new ArrayList<NotificationSettingsModel>();
		ArrayList<String> notificationType = new ArrayList<String>();
		notificationType.add(mContext.getString(R.string.five_star_major));
		notificationType.add(mContext.getString(R.string.five_star_minor));
		notificationType.add(mContext.getString(R.string.four_star_major));
		notificationType.add(mContext.getString(R.string.four_star_minor));
		notificationType.add(mContext.getString(R.string.three_star_major));
		notificationType.add(mContext.getString(R.string.three_star_minor));
		for (int i = 0; i < notificationType.size(); i++) {
			NotificationSettingsModel notification = mNotificationsMap
					.get(notificationType.get(i));
			// Only enabled types are returned, so disabled ones are not saved.
			if (notification.isUseNotification()) {
				// Add to list
				notifications.add(notification);
			}
		}
		return notifications;
	}
}
