// Stand-in for the launcher's statistics service: each event id goes to the Android log.
package com.lanvavik.launcher.stats;

import android.content.Context;
import android.util.Log;

public class LauncherStats {

    public static final String TAG = "LauncherStats";

    public static void logEvent(Context context, int eventId) {
        Log.i(TAG, "event " + eventId);
    }
}
