package com.lanvavik.theme;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A theme as the screen shows it.
 */
public interface ThemeRepository {

    List<Preview> getPreviews();

    int getSuggestedVersion();

    /**
     * The id handed to the launcher. The shipped theme uses its package name.
     */
    String getThemeId();

    String getThemeName();

    interface Preview {

        Drawable getDrawable();
    }
}
