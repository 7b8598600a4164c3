/*
 * Logs the broadcast fired by the daily alarm that NotificationScheduler sets, then starts
 * NotificationIntentService, which builds and posts the notification.
 */
package com.dialog.rascal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dialog.rascal.service.NotificationIntentService;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Notification","onReceive: ");
        Intent intentService = new Intent(context, NotificationIntentService.class);
        context.startService(intentService);
    }
}
