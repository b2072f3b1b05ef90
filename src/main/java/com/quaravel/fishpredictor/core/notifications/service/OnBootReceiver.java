/*
 * Handles the broadcast it is registered for by starting OnBootService; setClass names the target
 * component, so the action string on the intent does not choose the service.
 */
package com.quaravel.fishpredictor.core.notifications.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaravel.fishpredictor.core.notifications.service.task.OnBootService;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Boot_receiver", "on boot receiver");
        Intent i = new Intent("com.quaravel.fishpredictor.core.notifications.service.task.OnBootService");
        i.setClass(context, OnBootService.class);
        context.startService(i);
    }
}
