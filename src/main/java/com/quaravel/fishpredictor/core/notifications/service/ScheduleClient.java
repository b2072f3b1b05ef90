package com.quaravel.fishpredictor.core.notifications.service;

import android.app.Activity;

import com.quaravel.fishpredictor.core.notifications.service.task.AlarmTask;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;

import java.util.Calendar;

/**
 * Schedules the alarm of a saved notification, through AlarmTask as NotifyService and
 * OnBootService do. No service offers scheduling, so there is nothing to bind: binding and
 * unbinding do nothing.
 */
public class ScheduleClient {

	private Activity mActivity;

	public ScheduleClient(Activity _activity) {
		mActivity = _activity;
	}

	public void doBindService() {
	}

	public void doUnbindService() {
	}

	public void setAlarmForNotification(Calendar _date, SavedNotification _notification) {
		new AlarmTask(mActivity, _date, _notification).run();
	}
}
