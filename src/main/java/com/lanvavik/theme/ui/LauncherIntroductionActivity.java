/*
 * Introduces the launcher app and offers to install it. Opening the screen logs a stats event. The
 * install button logs another event, starts the launcher download through LauncherDownloader and
 * closes the screen. The back and later buttons only close it.
 */
package com.lanvavik.theme.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavik.launcher.stats.LauncherStats;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.theme.util.LauncherDownloader;
import com.lanvavik.theme.util.ResourceHelper;

public class LauncherIntroductionActivity extends ProcessBaseActivity {

    private ResourceHelper resHelper;

    /**
     * Can be called from any Context. A non-Activity context has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added; without it Android rejects the launch.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LauncherIntroductionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resHelper = ResourceHelper.getInstance(this);
        setContentView(resHelper.getLayoutId("launcher_introduction_activity"));

        LauncherStats.logEvent(getApplicationContext(), 1012);
        findViewById(resHelper.getIdId("m_launcher_introduction_btn_install")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LauncherStats.logEvent(getApplicationContext(), 1009);
                        // LauncherDownloader switches to the application context, so finish() can
                        // follow at once.
                        LauncherDownloader.download(LauncherIntroductionActivity.this);
                        finish();
                    }
                });

        findViewById(resHelper.getIdId("m_launcher_introduction_btn_back")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        findViewById(resHelper.getIdId("m_launcher_introduction_btn_later")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }
}
