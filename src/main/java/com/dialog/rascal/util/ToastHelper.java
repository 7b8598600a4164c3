/*
 * Shows a long toast unless the same message text was shown in the last four seconds.
 * recentMessages maps each shown message to its show time and is shared by every call, and each
 * new show overwrites that time.
 */
package com.dialog.rascal.util;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class ToastHelper {

    private static final Map<Object, Long> recentMessages = new HashMap<Object, Long>();

    private static boolean wasRecentlyShown(Object message) {
        boolean wasRecentlyShown;

        final Long lastMessageTime = recentMessages.get(message);

        if (lastMessageTime == null) {
            wasRecentlyShown = false;
        } else {
            final long currentSystemTime = System.currentTimeMillis();
            // The boundary is inclusive, so a repeat exactly 4000 ms later is still suppressed.
            wasRecentlyShown = ((lastMessageTime + 4000) >= currentSystemTime); // shown within the last 4 seconds?
        }

        return wasRecentlyShown;
    }

    /**
     * Class-level synchronization makes the check and the put one step across threads. The time is
     * recorded only when a toast is actually shown, so suppressed repeats do not extend the
     * window.
     */
    public synchronized static void showThrottled(Context context, String message) {
        if (!wasRecentlyShown(message)) {
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
            recentMessages.put(message, System.currentTimeMillis());
        }
    }

}
