package com.lanvavik.theme;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Hands the theme to the launcher and keeps a record of it in this app's preferences.
 */
public class ThemeApplier {

    public static final String LAUNCHER_PACKAGE = "com.lanvavik.launcher";
    public static final String ACTION_APPLY_THEME = LAUNCHER_PACKAGE + ".action.APPLY_THEME";
    public static final String EXTRA_THEME_ID = "theme_id";

    private static final String KEY_LAUNCHER_THEME = "launcher_theme";
    private static final String KEY_APPLIED_THEME = "applied_theme";

    /**
     * Set by init. Until then every method here throws a NullPointerException.
     */
    private static Context context;

    /**
     * Called once by the application with its context.
     */
    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * The launcher's versionCode, or -1 when it is not installed.
     */
    public static int getLauncherVersion() {
        try {
            // A launcher that reports versionCode -1 reads the same as one that is not installed.
            return context.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * True when the launcher has an activity that takes the theme.
     */
    public static boolean canApplyDirectly() {
        // Only the action and package decide the match, so the theme id can be null here.
        return context.getPackageManager().resolveActivity(applyIntent(null), 0) != null;
    }

    public static void applyDirectly(String themeId) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context is the application's, not an
        // activity's.
        context.startActivity(applyIntent(themeId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Recorded only after startActivity returns. If it throws, the record stays as it was.
        prefs().edit().putString(KEY_LAUNCHER_THEME, themeId).apply();
    }

    /**
     * Sends the current theme to the launcher in a broadcast. Runs off the main thread; returns 1
     * on success, 0 when the launcher is missing or the send fails.
     */
    public static int apply() {
        // Checked first, so nothing is sent or recorded without the launcher.
        if (getLauncherVersion() == -1) {
            return 0;
        }
        String themeId = ThemeManager.getInstance().getCurrentTheme().getThemeId();
        try {
            // The package set on the intent limits the broadcast to the launcher. A failed send
            // returns 0 before the record is written.
            context.sendBroadcast(applyIntent(themeId));
        } catch (RuntimeException e) {
            return 0;
        }
        prefs().edit().putString(KEY_LAUNCHER_THEME, themeId).apply();
        return 1;
    }

    /**
     * True when the launcher is installed and the theme last handed to it is the current one.
     */
    public static boolean isThemeInUse() {
        // Both checks are needed, because the stored record outlives an uninstall.
        return getLauncherVersion() != -1 && ThemeManager.getInstance().getCurrentTheme().getThemeId()
                .equals(prefs().getString(KEY_LAUNCHER_THEME, null));
    }

    /**
     * Kept under its own key, apart from the theme last handed to the launcher.
     */
    public static void markApplied(String themeId) {
        prefs().edit().putString(KEY_APPLIED_THEME, themeId).apply();
    }

    private static Intent applyIntent(String themeId) {
        return new Intent(ACTION_APPLY_THEME).setPackage(LAUNCHER_PACKAGE)
                .putExtra(EXTRA_THEME_ID, themeId);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("theme_applier", Context.MODE_PRIVATE);
    }
}
