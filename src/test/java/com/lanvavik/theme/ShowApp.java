/*
 * Builds whichever activity the manifest's launch intent names and drives it through setup. It
 * then lets the main looper and worker threads settle before reading the apply button, the preview
 * pager and the indicator, and prints them to standard output.
 */
package com.lanvavik.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The run command, not a test: starts the app as a home screen would, on a phone without the
 * launcher, and prints what a person sees. mvn -q test -Dtest=ShowApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShowApp {

    @Test
    public void show() throws Exception {
        // Routes Android log calls to standard output, so stats and request log lines print
        // alongside the summary.
        ShadowLog.stream = System.out;
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The activity class is looked up by name from the launch intent, so this runner follows
        // whatever entry activity the manifest declares.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Twenty rounds of draining the main looper and sleeping 20 ms give worker threads, such
        // as the preview image loader, about 400 ms to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Button apply = activity.findViewById(R.id.apply_theme);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        System.out.println("Screen: " + activity.getTitle());
        System.out.println("Apply button: \"" + apply.getText() + "\", " + (apply.isEnabled() ? "enabled" : "disabled"));
        System.out.println("Preview pages: " + pager.getAdapter().getCount() + ", " + pager.getChildCount() + " laid out");
        System.out.println("Indicator: " + (activity.findViewById(R.id.indicator_view).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
