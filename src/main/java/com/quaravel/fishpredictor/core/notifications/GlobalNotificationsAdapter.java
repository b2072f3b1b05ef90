/*
 * List adapter that shows each notification setting as a row with its location, name and a
 * checkbox. The adapter listens to every row's checkbox and writes the new state straight into the
 * model at that row, so the list passed in is changed in place. getUncheckedNotifications later
 * reads those same models back to collect the disabled ones.
 */
package com.quaravel.fishpredictor.core.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaravel.fishpredictor.R;

import java.util.ArrayList;

/**
 * Represents the logic of displaying available global notifications, each with
 * a checkbox to enable or disable it
 * 
 * 
 */

public class GlobalNotificationsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private ArrayList<NotificationSettingsModel> mNotifications;
	private Context mContext;

	public GlobalNotificationsAdapter(Context _context, ArrayList<NotificationSettingsModel> _notifications) {
		mNotifications = _notifications;
		mContext = _context;
	}

	@Override
	public int getCount() {
		return mNotifications.size();
	}

	@Override
	public Object getItem(int position) {
		return mNotifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.global_notification_item, parent, false);
			holder = new ViewHolder();
			holder.tvNotificationName = (TextView)convertView.findViewById(R.id.tvNotificationName_GNI);
			holder.tvLocationName = (TextView)convertView.findViewById(R.id.tvLocationName_GNI);
			holder.chbIsUse = (CheckBox)convertView.findViewById(R.id.chbUseNotification_GNI);
			convertView.setTag(holder);
			// The listener is attached only when a row is first inflated; recycled rows keep it
			// and find their views again through the holder stored as the view's tag.
			holder.chbIsUse.setOnCheckedChangeListener(this);
		}

		else {
			holder = (ViewHolder)convertView.getTag();
		}
		NotificationSettingsModel notification = (NotificationSettingsModel)getItem(position);

		// The position tag is updated before setChecked because setChecked fires onCheckedChanged
		// on a recycled row, and the callback must then write to this row's model, which already
		// holds the same value.
		holder.chbIsUse.setTag(position);

		holder.tvLocationName.setText(notification.getLocationName());
		holder.tvNotificationName.setText(notification.getNotificationName());

		holder.chbIsUse.setChecked(notification.isUseNotification());

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A row whose checkbox has no position tag has not been bound yet, so the change is
		// ignored.
		Integer groupPosition = (Integer)buttonView.getTag();

		if (groupPosition != null) {
			NotificationSettingsModel notification = (NotificationSettingsModel)this.getItem(groupPosition);
			notification.setIsUseNotification(isChecked);
		}
	}

	/**
	 * Collects models whose checkbox is off; it reflects the user's toggles because
	 * onCheckedChanged updates the shared models directly.
	 */
	public ArrayList<NotificationSettingsModel> getUncheckedNotifications() {

		ArrayList<NotificationSettingsModel> uncheckedNotifications = new ArrayList<NotificationSettingsModel>();

		for (int i = 0; i < mNotifications.size(); i++) {

			if (!mNotifications.get(i).isUseNotification()) {
				uncheckedNotifications.add(mNotifications.get(i));
			}
		}
		return uncheckedNotifications;
	}

	private final class ViewHolder {
		public TextView tvLocationName;
		public TextView tvNotificationName;
		public CheckBox chbIsUse;

	}
}
