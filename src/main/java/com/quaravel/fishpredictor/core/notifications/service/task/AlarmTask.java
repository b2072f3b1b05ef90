package com.quaravel.fishpredictor.core.notifications.service.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quaravel.fishpredictor.core.notifications.service.NotifyService;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;

import java.util.Calendar;

/**
 * Registers a one-shot RTC_WAKEUP alarm that starts NotifyService with the given saved
 * notification as a serializable extra.
 */
public class AlarmTask implements Runnable {
    // The date selected for the alarm
    private final Calendar date;
    // The android system alarm manager
    private final AlarmManager am;
    // Your context to retrieve the alarm manager from
    private final Context context;

    private final SavedNotification savedNotification;

    public AlarmTask(Context context, Calendar date, SavedNotification _savedNotification) {
        this.context = context;
        this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.date = date;
        this.savedNotification = _savedNotification;
    }

    @Override
    public void run() {
        // Request to start the service when the alarm date is upon us
        // We don't start an activity as we just want to pop up a notification into the system bar not a full activity
        Intent intent = new Intent(context, NotifyService.class);
        intent.putExtra(NotifyService.INTENT_NOTIFY, true);
        intent.putExtra("Notification", savedNotification);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every AlarmTask share one PendingIntent.
        // Scheduling replaces the previous alarm, so only one saved notification is pending at a
        // time. FLAG_IMMUTABLE: targets from API 31 must state the mutability.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // The time is wall-clock milliseconds and the alarm wakes the device. A time already in
        // the past fires right away.
        am.set(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pendingIntent);
    }

}
