/*
 * Builds and posts one high-priority notification that opens SplashActivity when tapped. The
 * service runs this on its worker thread each time NotificationReceiver starts it. The title and
 * body wrap the app name and notification text string resources in pairs of Unicode characters
 * made by toCodePointString. The notification uses a fixed id, so each delivery replaces the
 * previous one instead of adding another.
 */
package com.dialog.rascal.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dialog.rascal.R;
import com.dialog.rascal.activity.SplashActivity;

public class NotificationIntentService extends IntentService {
    public NotificationIntentService() {
        super("MyNewIntentService");
    }

    /**
     * Character.toChars returns a surrogate pair for code points above 0xFFFF, as every value used
     * below is, so each result has length 2; an invalid code point throws
     * IllegalArgumentException.
     */
    public String toCodePointString(int input) {
        return new String(Character.toChars(input));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent across runs.
        PendingIntent pIntent = PendingIntent.getActivity(this, 2, new Intent(this, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        String title = toCodePointString(127878) + toCodePointString(127878) + getString(R.string.app_name) + toCodePointString(127878) + toCodePointString(127878);
        String body = toCodePointString(128176)+toCodePointString(128181)+ getString(R.string.notification_text) + toCodePointString(128181) + toCodePointString(128176);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        notificationBuilder.setContentText(body);
        notificationBuilder.setSmallIcon(R.drawable.push);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pIntent);

        Notification notification;

        // Builder.build() exists from API 16; older devices fall back to getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = notificationBuilder.build();
        } else {
            notification = notificationBuilder.getNotification();
        }

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(this);
        mNotificationManager.notify(3, notification);
    }
}
