/*
 * Stores the player's experience and coin balance as two ints in a private SharedPreferences file
 * named after the app name string, with keys also taken from string resources. A missing value
 * reads as 0 experience and 1000 coins, which are the same values reset writes back.
 */
package com.dialog.rascal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dialog.rascal.R;

public class GamePrefs {

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public GamePrefs(Context context) {
        this.context = context;
        initPrefs();
    }

    private void initPrefs() {
        prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public void save(int experience, int coins) {
        editor = prefs.edit();
        editor.putInt(context.getString(R.string.pref_user_experience), experience);
        editor.putInt(context.getString(R.string.pref_user_coins), coins);
        // commit writes both values in one edit, synchronously on the calling thread.
        editor.commit();
    }

    public int getExperience() {
        return prefs.getInt(context.getString(R.string.pref_user_experience), 0);
    }

    public int getBalance() {
        return prefs.getInt(context.getString(R.string.pref_user_coins), 1000);
    }

    public void reset() {
        editor = prefs.edit();
        editor.putInt(context.getString(R.string.pref_user_experience), 0);
        editor.putInt(context.getString(R.string.pref_user_coins), 1000);
        editor.commit();
    }
}
