/*
 * Holds the experience-tier rules and schedules the daily reminder alarm. getTier maps experience
 * onto tiers 1 to 10 using the bounds listed in thresholds, and getTierProgressPercent reports how
 * far through its tier a value is. scheduleDaily registers a repeating wake-up alarm whose
 * broadcast reaches NotificationReceiver.
 */
package com.dialog.rascal.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dialog.rascal.receiver.NotificationReceiver;

import java.util.Calendar;

public class NotificationScheduler {

    public static final String TAG = NotificationScheduler.class.getSimpleName();

    /**
     * Lower bound of each tier in order, with tier 1 at index 0; getTier writes out the same
     * bounds.
     */
    public static final int[] thresholds = new int[]{0,100,200,500,1000,2000,3000,4000,5000,6000};

    /**
     * Bounds are exclusive: exactly 100 is still tier 1 and 101 is tier 2. Negative values fall to
     * tier 1.
     */
    public static int getTier(int experience) {
        if (experience > 6000) {
            return 10;
        } else if (experience > 5000) {
            return 9;
        } else if (experience > 4000) {
            return 8;
        } else if (experience > 3000) {
            return 7;
        } else if (experience > 2000) {
            return 6;
        } else if (experience > 1000) {
            return 5;
        } else if (experience > 500) {
            return 4;
        } else if (experience > 200) {
            return 3;
        } else if (experience > 100) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Tier 10 has no upper bound, so it reports 100. For example, 350 is tier 3, giving (350 -
     * 200) * 100 / 300 = 50. Because bounds are exclusive, 200 reads as 100 percent of tier 2, and
     * negative experience gives a negative result.
     */
    public static int getTierProgressPercent(int experience) {
        int result = 0;
        switch (getTier(experience)) {
            case 1:
                result = percentBetween(100,0,experience);
                break;
            case 2:
                result = percentBetween(200,100,experience);
                break;
            case 3:
                result = percentBetween(500,200,experience);
                break;
            case 4:
                result = percentBetween(1000,500,experience);
                break;
            case 5:
                result = percentBetween(2000,1000,experience);
                break;
            case 6:
                result = percentBetween(3000,2000,experience);
                break;
            case 7:
                result = percentBetween(4000,3000,experience);
                break;
            case 8:
                result = percentBetween(5000,4000,experience);
                break;
            case 9:
                result = percentBetween(6000,5000,experience);
                break;
            case 10:
                result = 100;
                break;
        }
        return result;
    }

    /**
     * Integer division truncates, so 149 between 100 and 200 gives 49.
     */
    private static int percentBetween(int upper, int lower, int value) {
        return ((value-lower)*100)/(upper-lower);
    }

    public static void scheduleDaily(Context context) {
        int ALARM_ID = 2213;
        Intent alarmIntent = new Intent(context, NotificationReceiver.class);
        // With FLAG_UPDATE_CURRENT and a fixed request code there is one matching PendingIntent,
        // so calling this again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_ID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        // A lenient Calendar rolls past the year end, so the first alarm is always tomorrow at
        // 08:00:01 local time, never later today.
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR)+1);
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);
        Log.d("Notification","setAlarm: "+cal.getTime().toString());

        // On API 19 and later, repeating alarms are delivered inexactly, so the time can drift
        // from 08:00.
        alarmMgr.setRepeating(
                AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }


}
