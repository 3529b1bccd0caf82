/*
 * Holds one process-wide theme repository, built by init from the given context. getInstance
 * returns null until init has run, and a second init replaces the instance.
 */
package com.lanvavik.theme;

import android.content.Context;

public class ThemeManager {

    private static ThemeManager instance;

    private final ThemeRepository currentTheme;

    private ThemeManager(Context context) {
        currentTheme = new VersionedThemeRepository(context);
    }

    /**
     * Called once by the application with its context.
     */
    public static void init(Context context) {
        instance = new ThemeManager(context);
    }

    public static ThemeManager getInstance() {
        return instance;
    }

    public ThemeRepository getCurrentTheme() {
        return currentTheme;
    }
}
