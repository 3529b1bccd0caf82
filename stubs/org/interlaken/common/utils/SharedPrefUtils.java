// Stand-in for the common library's preference helper: reads the app's default preferences.
package org.interlaken.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefUtils {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }
}
