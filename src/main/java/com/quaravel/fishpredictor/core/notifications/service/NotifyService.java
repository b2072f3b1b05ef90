/*
 * Posts a reminder notification for a saved prediction period and then schedules the next one. An
 * alarm set by AlarmTask starts this service with INTENT_NOTIFY true and a SavedNotification
 * extra. onStartCommand hands that to showNotification, which builds the text and posts a
 * notification that opens MainActivityHolder. It then deletes the entry from SavePredictionDB and
 * arms an alarm for the first entry still saved. Each shown notification therefore schedules its
 * successor, and the service stops itself after posting.
 */
package com.quaravel.fishpredictor.core.notifications.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.quaravel.fishpredictor.R;
import com.quaravel.fishpredictor.core.activity.MainActivityHolder;
import com.quaravel.fishpredictor.core.notifications.service.task.AlarmTask;
import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;
import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.util.ArrayList;
import java.util.Calendar;

public class NotifyService extends Service {

    /**
     * Set in onCreate, which the system runs before onStartCommand, so it is ready when
     * showNotification uses it.
     */
    private NotificationManager mNM;

    /**
     * Every notification is posted under this one ID, so a new one replaces any earlier one still
     * in the status bar.
     */
    private static final int NOTIFICATION = 123;

    private static final String CHANNEL = "reminders";

    /**
     * Key of the boolean extra; only a start intent carrying it as true posts a notification.
     */
    public static final String INTENT_NOTIFY = "com.blundell.tut.service.INTENT_NOTIFY";

    @Override
    public void onCreate() {
        Log.i("NotifyService", "onCreate()");
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Lets clients in this package that bind to the service reach the running instance through
     * getService.
     */
    public class ServiceBinder extends Binder {
        NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        // A start intent without this flag reads as false and is ignored.
        boolean notify = intent.getBooleanExtra(INTENT_NOTIFY, false);
        if (notify) {
            final SavedNotification savedNotification = (SavedNotification) intent.getSerializableExtra("Notification");
            showNotification(savedNotification);
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final IBinder mBinder = new ServiceBinder();

    private void showNotification(SavedNotification _savedNotification) {
        String contentTitle = "Fish predictor";

        int smallIcon = R.drawable.ic_launcher;

        // Throws if the saved fields are not in the shape getTextForNotification expects.
        String contentText = getTextForNotification(_savedNotification);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this).setSmallIcon(smallIcon).setContentTitle(contentTitle)
                        .setContentText(contentText).setAutoCancel(true);
        Intent resultIntent = new Intent(this, MainActivityHolder.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainActivityHolder.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE: targets from API 31 must state the mutability.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);
        Notification notification = builder.build();
        // From API 26 a notification without a channel is not shown; this builder has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists keeps its importance, so repeating this
            // for each notification does not change it.
            mNM.createNotificationChannel(new NotificationChannel(CHANNEL, contentTitle, NotificationManager.IMPORTANCE_DEFAULT));
            notification = Notification.Builder.recoverBuilder(this, notification).setChannelId(CHANNEL).build();
        }

        // Adds the default sound, vibration and lights to the notification.
        notification.defaults |= Notification.DEFAULT_ALL;
        mNM.notify(NOTIFICATION, notification);

        // Remove the shown notification and schedule the next saved one, if any
        SavePredictionDB db = SavePredictionDB.getInstance(this);
        // Deleting first keeps the entry just shown out of the list read next, so it is not
        // scheduled again.
        db.deleteNotification(_savedNotification);
        final ArrayList<SavedNotification> savedNotifications = db.getNotificationsFromDb();

        if (!savedNotifications.isEmpty() ) {
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(savedNotifications.get(0).timeOfNotification);
            // AlarmTask's shared PendingIntent replaces any alarm already set, so only this entry
            // is pending afterwards.
            new AlarmTask(getApplicationContext(), c, savedNotifications.get(0)).run();
        }

        // Stops after each notification; the next alarm starts the service again.
        this.stopSelf();
    }

    /**
     * Builds the text from the saved fields; stars and periodType must be non-empty and periodTime
     * must contain '-', or this throws. Only the first character of stars is kept. Example: stars
     * "4", periodType "major" and periodTime "6:00-8:00" give "4 Stars Major time for <location>
     * from <date>, 6:00 to <date>, 8:00.", with the same date on both ends.
     */
    private final String getTextForNotification(SavedNotification _notification) {

        final String stars = _notification.stars.substring(0,1) + " Stars ";
        final String periodType = _notification.periodType.substring(0,1).toUpperCase() + _notification.periodType.substring(1);
        final String fromDate = DateParser.formatDateForDailyWeather(_notification.periodDate) + ", ";
        final String fromTime = _notification.periodTime.split("-")[0];
        final String toTime = _notification.periodTime.split("-")[1];
        return (stars + periodType + " time for " + _notification.locationName + " from " + fromDate + fromTime + " to " + fromDate + toTime + ".");
    }
}
