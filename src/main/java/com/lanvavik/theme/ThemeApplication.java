/*
 * Sets up the theme manager, then the applier, when the process starts.
 */
package com.lanvavik.theme;

import android.app.Application;

public class ThemeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ThemeManager.init(this);
        ThemeApplier.init(this);
    }
}
