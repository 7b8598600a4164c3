package com.dialog.rascal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dialog.rascal.util.NotificationScheduler;

/**
 * The launcher: sets the daily notification and hands over to MainActivity.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationScheduler.scheduleDaily(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
