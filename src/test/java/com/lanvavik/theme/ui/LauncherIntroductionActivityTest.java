/*
 * Checks each button of the launcher introduction screen: every tap closes it, and only install
 * also requests a download. Stats events are read back from the log through the helper shared with
 * ThemeMainActivityTest.
 */
package com.lanvavik.theme.ui;

import static com.lanvavik.theme.ui.ThemeMainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvavik.theme.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherIntroductionActivityTest {

    /**
     * Each call builds a fresh activity, so log lines from several taps in one test accumulate in
     * tap order.
     */
    private LauncherIntroductionActivity tap(int buttonId) {
        LauncherIntroductionActivity activity =
                Robolectric.buildActivity(LauncherIntroductionActivity.class).setup().get();
        activity.findViewById(buttonId).performClick();
        return activity;
    }

    @Test
    public void installRequestsTheLauncherDownloadAndCloses() {
        assertTrue(tap(R.id.m_launcher_introduction_btn_install).isFinishing());
        assertEquals(List.of("event 1012", "event 1009"), logs("LauncherStats"));
        // The install tap produces exactly one download request line.
        assertEquals(1, logs("ApkDownloadManager").size());
    }

    @Test
    public void backAndLaterClose() {
        assertTrue(tap(R.id.m_launcher_introduction_btn_back).isFinishing());
        assertTrue(tap(R.id.m_launcher_introduction_btn_later).isFinishing());
        assertEquals(List.of("event 1012", "event 1012"), logs("LauncherStats"));
    }
}
