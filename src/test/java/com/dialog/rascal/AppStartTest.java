/*
 * Robolectric tests that launch SplashActivity and check what it leaves behind. The first test
 * checks the activity it starts, its own finish and the alarm it schedules. The second test fires
 * that alarm and checks the notification it posts. Neither activities nor services run by
 * themselves under Robolectric, so each step is started by hand from the intents the shadows
 * recorded.
 */
package com.dialog.rascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dialog.rascal.activity.MainActivity;
import com.dialog.rascal.activity.SplashActivity;
import com.dialog.rascal.service.NotificationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/**
 * Jobs 1 and 8: the launcher sets the daily alarm and opens the menu; the alarm ends in the posted
 * notification. The README's start command runs startOpensMenu.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Both system managers are fetched from this application, so their shadows see what the
     * activities registered or posted through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void startOpensMenu() {
        // setup() drives create, start and resume, so SplashActivity's onCreate has already
        // scheduled the alarm and asked for MainActivity before the asserts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started activities instead of running them; this takes the recorded
        // intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the very intent the splash sent; finding the cards entry proves the menu
        // fragment was added on a fresh start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.layout_play_cards));

        // Peek leaves the alarm in place, so the assertions read the one onCreate set without
        // removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Expected trigger is tomorrow at 08:00:01 local time; for example, a run on a Tuesday at
        // 15:30 expects Wednesday 08:00:01.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.HOUR_OF_DAY, 8);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 1);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Milliseconds in expected keep the current time's value, so both sides are cut to whole
        // seconds before comparing.
        assertEquals(expected.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
    }

    @Test
    public void dailyAlarmPostsNotification() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Firing delivers the alarm's pending intent, and idling the main looper lets it run until
        // the service start is recorded.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();

        // Started services are only recorded, so the test builds the service from that intent and
        // runs handleIntent on it directly.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(NotificationIntentService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationIntentService.class, serviceIntent).create().handleIntent();

        // 3 is the id the service posts its notification under.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
                .contains(app.getString(R.string.app_name)));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .contains(app.getString(R.string.notification_text)));
        // Tapping the notification reopens SplashActivity, which runs the daily scheduling again.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
