/*
 * Starts the saved-notification chain again: each start command reads the saved notifications,
 * sets an alarm for the first entry through AlarmTask, and stops the service. Alarms set through
 * AlarmManager do not survive a reboot, so without this NotifyService would not be started for
 * entries saved before the restart.
 */
package com.quaravel.fishpredictor.core.notifications.service.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.quaravel.fishpredictor.core.saved_prediction.db.SavePredictionDB;
import com.quaravel.fishpredictor.server_api.data_containers.SavedNotification;

import java.util.ArrayList;
import java.util.Calendar;

public class OnBootService extends Service {

    @Override
    public void onCreate() {
        Log.i("LocalService", "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        startNotification();
        // The work finishes before this returns, and the system does not restart the service if it
        // is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("LocalService", "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    // Reschedules the earliest saved notification after boot
    private final void startNotification() {
        SavePredictionDB db = SavePredictionDB.getInstance(this.getApplicationContext());
        final ArrayList<SavedNotification> savedNotifications = db.getNotificationsFromDb();

        Toast.makeText(getApplicationContext(), "HELLO", 2000).show();

        // With nothing saved, no alarm is set and the chain stays stopped until something
        // schedules one.
        if (!savedNotifications.isEmpty()) {
            final Calendar c = Calendar.getInstance();
            c.setTimeInMillis(savedNotifications.get(0).timeOfNotification);
            new AlarmTask(getApplicationContext(), c, savedNotifications.get(0)).run();
        }

        this.stopSelf();
    }
}
