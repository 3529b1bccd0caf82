/*
 * Drives the main theme screen under Robolectric against a simulated package manager. Tests
 * install or remove the launcher package with chosen version codes and watch the outcome through
 * views, dialogs, toasts, started intents, the applier's preference file and log output. Tasks the
 * screen starts in the background wait in a paused executor until background.runAll(), and
 * main-looper work runs on idle(). The dialog tests show how the version codes are treated: 299
 * gets only an upgrade, 310 an upgrade or apply-anyway choice, and 320 applies at once.
 */
package com.lanvavik.theme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanvavik.theme.R;
import com.lanvavik.theme.ThemeApplier;
import com.lanvavik.theme.ThemeManager;
import com.lanvavik.theme.ThemeRepository;
import com.lanvavik.theme.VersionedThemeRepository;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainActivityTest {

    private static final String LAUNCHER = "com.lanvavik.launcher";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() {
        // Must run before any activity starts, so the tasks the screen launches queue in the
        // paused executor instead of running on their own.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Returns only the message text of each log entry for the tag, in logging order.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a package with the launcher's name and the given versionCode, which
     * ThemeApplier.getLauncherVersion reads back. A later call with another version is how tests
     * change the installed version.
     */
    private void installLauncher(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = LAUNCHER;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Sends a package-change broadcast with a package: data URI, then drains the main looper so
     * the screen's receiver has run before the assertions.
     */
    private void sendPackageBroadcast(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        idle();
    }

    /**
     * Creates, starts and resumes the screen, then drains the main looper so work posted during
     * startup is done.
     */
    private ThemeMainActivity start() {
        ThemeMainActivity activity = Robolectric.buildActivity(ThemeMainActivity.class).setup().get();
        idle();
        return activity;
    }

    private Dialog tapApply(ThemeMainActivity activity) {
        activity.findViewById(R.id.apply_theme).performClick();
        idle();
        // Returns the most recent dialog Robolectric recorded, which may be an earlier one if the
        // tap showed none.
        return ShadowDialog.getLatestDialog();
    }

    private String appliedTheme() {
        // Reads the key that markApplied writes in ThemeApplier's preference file; null means the
        // theme was never marked applied.
        return app.getSharedPreferences("theme_applier", 0).getString("applied_theme", null);
    }

    @Test
    public void launchShowsPreviewsIndicatorAndApplyButton() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ThemeMainActivity activity = (ThemeMainActivity) Robolectric
                .buildActivity(ThemeMainActivity.class, launch).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ImageView firstPreview = null;
        // Preview images arrive from worker threads, so the loop sleeps and drains the main looper
        // until the first page's image is set, giving up after 300 rounds of about 10 ms.
        for (int i = 0; i < 300 && (firstPreview == null || firstPreview.getDrawable() == null); i++) {
            Thread.sleep(10);
            idle();
            firstPreview = pager.getChildCount() > 0 ? pager.getChildAt(0).findViewById(R.id.img) : null;
        }
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(firstPreview.getDrawable() != null);

        View indicator = activity.findViewById(R.id.indicator_view);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        pager.setCurrentItem(2);
        idle();
        // The indicator exposes no getter, so its private field is read to confirm the pager's
        // page change reached it.
        assertEquals(2, (int) ReflectionHelpers.getField(indicator, "selected"));

        Button apply = activity.findViewById(R.id.apply_theme);
        assertEquals("Apply", apply.getText().toString());
        assertTrue(apply.isEnabled());
        assertEquals(List.of("event 1007"), logs("LauncherStats"));
    }

    @Test
    public void indicatorIsHiddenForASinglePreview() {
        ThemeRepository theme = ThemeManager.getInstance().getCurrentTheme();
        // Replaces the manager's repository through reflection, before the screen reads it, with
        // one that keeps only the first preview.
        ReflectionHelpers.setField(ThemeManager.getInstance(), "currentTheme",
                new VersionedThemeRepository(app) {
                    @Override
                    public List<Preview> getPreviews() {
                        return theme.getPreviews().subList(0, 1);
                    }
                });
        assertEquals(View.INVISIBLE, start().findViewById(R.id.indicator_view).getVisibility());
    }

    @Test
    public void clientRequestIsSentOnlyWhileItsPreferenceIsUnset() {
        start();
        assertEquals(1, logs("ClientRequest").size());
        // The first start stores a client id in default preferences, so the second start sends no
        // further request.
        start();
        assertEquals(1, logs("ClientRequest").size());
    }

    @Test
    public void tappingAPreviewLeadsToTheIntroductionOnlyWithoutTheLauncher() {
        ThemeMainActivity activity = start();
        View page = ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(0);
        page.performClick();
        assertEquals(LauncherIntroductionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The page view kept from before is tapped again after the install; this time no activity
        // starts, yet the tap is still logged.
        installLauncher(320);
        page.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("event 1007", "event 1010", "event 1011"), logs("LauncherStats"));
    }

    @Test
    public void applyButtonFollowsLauncherInstallAndUninstall() {
        ThemeMainActivity activity = start();
        Button apply = activity.findViewById(R.id.apply_theme);
        installLauncher(320);
        // apply() records the current theme as handed to the launcher, which is what lets the
        // later recheck show In use.
        assertEquals(1, ThemeApplier.apply());

        // A broadcast for an unrelated package leaves the button unchanged; only the launcher's
        // own add makes it switch to In use and disable.
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
        assertTrue(apply.isEnabled());
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, LAUNCHER);
        assertEquals("In use", apply.getText().toString());
        assertFalse(apply.isEnabled());

        // The package leaves the package manager before the broadcast, so the screen's recheck
        // finds no launcher and re-enables Apply.
        shadowOf(app.getPackageManager()).removePackage(LAUNCHER);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, LAUNCHER);
        assertEquals("Apply", apply.getText().toString());
        assertTrue(apply.isEnabled());
    }

    @Test
    public void applyWithoutTheLauncherOpensTheIntroduction() {
        ThemeMainActivity activity = start();
        tapApply(activity);
        assertEquals(LauncherIntroductionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logs("LauncherStats").contains("event 1008"));
    }

    @Test
    public void unknownOrTooOldLauncherOffersOnlyAnUpgrade() {
        // A versionCode of -1 and one of 299 both get a dialog whose right-hand button is GONE;
        // each round reinstalls at the new version and starts a fresh screen.
        for (int version : new int[] {-1, 299}) {
            installLauncher(version);
            Dialog dialog = tapApply(start());
            assertTrue(dialog.isShowing());
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_right).getVisibility());
        }
    }

    @Test
    public void launcherUnderTheSuggestedVersionOffersUpgradeOrApplyAnyway() {
        // At 310 both the left button, the upgrade, and the right button, apply-anyway, are shown.
        installLauncher(310);
        ThemeMainActivity activity = start();
        Dialog dialog = tapApply(activity);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_right).getVisibility());
        assertTrue(logs("LauncherStats").contains("event 1003"));

        // A later tap on a launcher below the minimum no longer offers apply-anyway.
        dialog.findViewById(R.id.btn_close).performClick();
        installLauncher(299);
        assertEquals(View.GONE, tapApply(activity).findViewById(R.id.btn_right).getVisibility());
    }

    @Test
    public void upgradeRequestsTheLauncherDownload() {
        installLauncher(310);
        Dialog dialog = tapApply(start());
        // The left button dismisses the dialog and asks for the launcher download with the channel
        // and source values the screen supplies.
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(logs("LauncherStats").contains("event 1004"));
        assertEquals(List.of("download com.lanvavik.launcher (Example Home) channel 100272 source 100272"),
                logs("ApkDownloadManager"));
    }

    @Test
    public void applyAnywayAppliesTheTheme() {
        installLauncher(310);
        ThemeMainActivity activity = start();
        tapApply(activity).findViewById(R.id.btn_right).performClick();
        // Apply-anyway runs as a background task, so the screen finishes only after the paused
        // executor runs and the main looper delivers the result.
        background.runAll();
        idle();
        assertTrue(logs("LauncherStats").contains("event 1005"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeOnlyDismissesTheDialog() {
        installLauncher(310);
        ThemeMainActivity activity = start();
        Dialog dialog = tapApply(activity);
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(List.of("event 1007", "event 1003"), logs("LauncherStats"));
    }

    @Test
    public void upToDateLauncherTakingTheThemeDirectlyClosesTheScreen() {
        installLauncher(320);
        // Registers an activity in the launcher package with a filter for the apply action, so
        // canApplyDirectly resolves it and the screen takes the startActivity path rather than the
        // broadcast.
        ComponentName applyActivity = new ComponentName(LAUNCHER, LAUNCHER + ".ApplyThemeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(applyActivity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(applyActivity,
                new IntentFilter(ThemeApplier.ACTION_APPLY_THEME));
        ThemeMainActivity activity = start();
        tapApply(activity);

        // The intent is read from the application's shadow because applyDirectly starts it on the
        // context ThemeApplier got at init.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeApplier.ACTION_APPLY_THEME, started.getAction());
        assertEquals(app.getPackageName(), started.getStringExtra(ThemeApplier.EXTRA_THEME_ID));
        assertTrue(activity.isFinishing());
        // The applied key, which applyDirectly itself does not write, still ends up holding the
        // package name.
        assertEquals(app.getPackageName(), appliedTheme());
        assertTrue(logs("LauncherStats").contains("event 1006"));
    }

    @Test
    public void backgroundApplySucceedsAndClosesTheScreen() {
        installLauncher(320);
        ThemeMainActivity activity = start();
        tapApply(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        background.runAll();
        idle();
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getPackageName(), appliedTheme());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backgroundApplyFailureNamesTheThemeAndKeepsTheScreen() {
        installLauncher(320);
        ThemeMainActivity activity = start();
        tapApply(activity);
        // Removing the launcher after the tap but before the task runs makes apply() see version
        // -1 and return 0, the failure branch.
        shadowOf(app.getPackageManager()).removePackage(LAUNCHER);
        background.runAll();
        idle();
        assertEquals("Could not apply Lanvavik", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("LauncherStats").contains("event 601"));
        assertFalse(activity.isFinishing());
        assertNull(appliedTheme());
    }

    @Test
    public void leavingTheScreenMarksTheThemeAppliedOnlyWhileInUse() {
        // Without the launcher, leaving writes nothing. Once apply() has recorded the theme,
        // isThemeInUse is true and leaving stores the package name as applied.
        start().finish();
        assertNull(appliedTheme());
        installLauncher(320);
        ThemeApplier.apply();
        start().finish();
        assertEquals(app.getPackageName(), appliedTheme());
    }
}
