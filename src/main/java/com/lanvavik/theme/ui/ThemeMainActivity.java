/*
 * Shows the current theme's preview images in a paged carousel and lets the user apply that theme.
 * onCreate reads the previews from ThemeManager and waits for the first layout to size the pages.
 * It sets the apply button from ThemeApplier.isThemeInUse, and a package receiver refreshes the
 * button when the launcher package is added or removed. Tapping apply leads to the introduction
 * screen when the launcher is missing, to an upgrade dialog when its version is too low, and
 * otherwise to applyTheme, which applies directly or runs ApplyThemeTask behind a loading dialog.
 * onDestroy dismisses both dialogs, cancels a pending task and unregisters the receiver.
 */
package com.lanvavik.theme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvavik.launcher.stats.LauncherStats;
import com.lanvavik.plus.process.ProcessBaseActivity;
import com.lanvavik.theme.ThemeApplier;
import com.lanvavik.theme.ThemeManager;
import com.lanvavik.theme.ThemeRepository;
import com.lanvavik.theme.VersionedThemeRepository;
import com.lanvavik.theme.dialog.GrowFromBottomDialog;
import com.lanvavik.theme.listener.PageChangeListener;
import com.lanvavik.theme.util.ChannelProvider;
import com.lanvavik.theme.util.DensityUtils;
import com.lanvavik.theme.util.DialogHelper;
import com.lanvavik.theme.util.LauncherDownloader;
import com.lanvavik.theme.util.ResourceHelper;
import com.lanvavik.theme.widget.AsyncImageLoader;
import com.lanvavik.theme.widget.IndicatorView;
import com.lanvavik.theme.widget.LoadingDialog;

import java.util.List;

import org.client.request.ClientRequest;
import org.client.request.RequestConfig;
import org.interlaken.common.utils.PackageUtils;
import org.interlaken.common.utils.SharedPrefUtils;

public class ThemeMainActivity extends ProcessBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private IndicatorView indicatorView;
    private Button applyButton;
    //当前主题信息
    private ThemeRepository currentTheme;
    /**
     * Read once in onCreate and may be null; the pager and the indicator treat null as zero pages.
     */
    private List<ThemeRepository.Preview> previews;
    //加载对话框
    private LoadingDialog loadingDialog;
    //询问对话框
    private GrowFromBottomDialog applyDialog;
    /**
     * Records which kind the cached applyDialog was built for: true for the upgrade-only dialog,
     * false for the one that also offers applying anyway.
     */
    private boolean applyDialogUpdate;
    private ResourceHelper resHelper;
    //viewpager 每页宽度占比
    private float pageScale = 1;
    //加载主题预览图
    private AsyncImageLoader<Integer> previewLoader
            = new AsyncImageLoader<Integer>("theme-preview", 1, null, 4) {

        @Override
        protected Drawable loadDrawable(Integer position) {
            // The position is an index into previews. It is only requested for pages the adapter
            // created, and those stay within previews.size().
            return previews.get(position).getDrawable();
        }

        // Reports the load as canceled once this activity is finishing.
        @Override
        public boolean isCanceled() {
            return isFinishing();
        }
    };
    //点击预览图: 未安装启动器时打开介绍页
    private final View.OnClickListener launcherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With the launcher installed, tapping a preview only logs an event; otherwise it
            // opens the introduction screen.
            if (PackageUtils.isInstalled(ThemeMainActivity.this, "com.lanvavik.launcher")) {
                LauncherStats.logEvent(getApplicationContext(), 1011);
            } else {
                LauncherIntroductionActivity.start(ThemeMainActivity.this);
                LauncherStats.logEvent(getApplicationContext(), 1010);
            }

        }
    };
    //主题应用的后台线程
    private ApplyThemeTask applyTask;
    /**
     * Keeps registration and unregistration to one each, since unregistering a receiver that is
     * not registered throws.
     */
    private boolean receiverRegistered = false;
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //获取安装的包名
            String pkgName = intent.getDataString();
            // The data string has the form package:<name>, so "package:com.lanvavik.launcher"
            // yields "com.lanvavik.launcher". With no colon, indexOf gives -1 and the whole string
            // is kept.
            pkgName = pkgName.substring(pkgName.indexOf(':') + 1);
            if (TextUtils.isEmpty(pkgName)) {
                return;
            } else if (!pkgName.equals("com.lanvavik.launcher")) {
                return;
            }

            // Both install and removal of the launcher refresh the apply button.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                //安装
                updateApplyButton();

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                //卸载
                updateApplyButton();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resHelper = ResourceHelper.getInstance(this);

        setContentView(resHelper.getLayoutId("theme_snapshot_activity"));

        viewPager = (ViewPager) findViewById(resHelper.getIdId("viewpager"));
        indicatorView = (IndicatorView) findViewById(resHelper.getIdId("indicator_view"));
        applyButton = (Button) findViewById(resHelper.getIdId("apply_theme"));


        currentTheme = ThemeManager.getInstance().getCurrentTheme();
        previews = currentTheme.getPreviews();

        // With zero or one preview the indicator is hidden but keeps its space; otherwise it gets
        // one entry per preview and starts at the first.
        int count = previews != null ? previews.size() : 0;
        if (count <= 1) {
            indicatorView.setVisibility(View.INVISIBLE);
        } else {
            indicatorView.setCount(count);
            indicatorView.setIndicatorSelected(0);
        }

        // Keeps two pages on each side of the current one attached, so nearby previews stay loaded
        // while paging.
        viewPager.setOffscreenPageLimit(2);
        // The adapter is set only after the first layout pass, because the page width depends on
        // the pager's measured size, which is 0 before layout.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this body run once, not on every later layout.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (previews != null && previews.size() > 1) {
                    // Example: a pager 1600 px high and 1080 px wide, with 20 dp = 60 px, gives
                    // 1600 * 0.5625 / (1080 - 60) ≈ 0.88, so each page takes about 88% of the
                    // width.
                    pageScale = viewPager.getHeight()
                            * 0.5625f
                            / (viewPager.getWidth() - DensityUtils.dp2px(ThemeMainActivity.this, 20.0F));
                }

                viewPager.setAdapter(new ThemePagerAdapter());
                viewPager.setClipToPadding(false);
                viewPager.setPageMargin(DensityUtils.dp2px(ThemeMainActivity.this, 10.0F));
            }
        });
        viewPager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                indicatorView.setIndicatorSelected(position);
            }
        });

        // The ClientRequest starts only while nothing is stored under this preference key.
        if (SharedPrefUtils.getString(this, "r_cl_i", null) == null) {
            new ClientRequest(this, new ChannelProvider(this).getRequestChannel(),
                    new RequestConfig(this, 210)).start();
        }

        updateApplyButton();
        registerPackageReceiver();
        LauncherStats.logEvent(getApplicationContext(), 1007);
    }

    /**
     * A theme already in use disables the button and drops its listener; otherwise the button is
     * enabled and routed to onClick.
     */
    private void updateApplyButton() {
        if (ThemeApplier.isThemeInUse()) {
            applyButton.setText(resHelper.getStringId("theme_using"));
            applyButton.setOnClickListener(null);
            applyButton.setEnabled(false);
        } else {
            applyButton.setText(resHelper.getStringId("theme_apply"));
            applyButton.setOnClickListener(this);
            applyButton.setEnabled(true);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resHelper.getIdId("apply_theme")) {
            boolean launcherInstalled
                    = PackageUtils.isInstalled(this, "com.lanvavik.launcher");
            if (!launcherInstalled) {
                LauncherIntroductionActivity.start(this);
                LauncherStats.logEvent(getApplicationContext(), 1008);
                return;
            }

            // The first supported version counts as the minimum. Example with minimum 3 and
            // suggested 7: launcher version -1 or 2 gets the upgrade-only dialog, 5 gets the
            // dialog that also offers applying anyway, and 7 or above applies at once.
            int minSupport = ((VersionedThemeRepository) currentTheme).getSupportedVersions()[0];
            int currVersion = ThemeApplier.getLauncherVersion();

            if (currVersion == -1 || minSupport > currVersion) {
                // 版本低于最低需求, 提示升级启动器
                showApplyDialog(true);
            } else {
                // 版本低于建议版本, 提示升级或仍然应用
                int suggestedVersion = currentTheme.getSuggestedVersion();
                if (suggestedVersion > currVersion) {
                    showApplyDialog(false);
                } else {
                    // 版本满足建议版本
                    applyTheme();

                    LauncherStats.logEvent(getApplicationContext(), 1006);
                }
            }
        }
    }

    /**
     * The dialog is built once and reused on later calls of the same kind.
     */
    private void showApplyDialog(boolean updateLauncher) {
        LauncherStats.logEvent(getApplicationContext(), 1003);
        // A cached dialog of the other kind is rebuilt, because its right button is only set at
        // construction; passing 0 leaves that button out for the upgrade-only case.
        if (applyDialog == null || applyDialogUpdate != updateLauncher) {
            applyDialogUpdate = updateLauncher;
            applyDialog = new GrowFromBottomDialog(this,
                    resHelper.getDrawableId("x_apus_logo"),
                    resHelper.getStringId("apus"),
                    resHelper.getStringId("upgrade_apus_des"),
                    resHelper.getStringId("upgrade"),
                    updateLauncher ? 0 : resHelper.getStringId("apply_anyway")
            );
            applyDialog.setOnButtonClickListener(new GrowFromBottomDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(int buttonId) {
                    // btn_left starts the launcher download. btn_right, which exists only in the
                    // apply-anyway dialog, applies the theme.
                    if (buttonId == resHelper.getIdId("btn_left")) {
                        // upgrade
                        LauncherStats.logEvent(getApplicationContext(), 1004);
                        LauncherDownloader.download(ThemeMainActivity.this);
                    } else if (buttonId == resHelper.getIdId("btn_right")) {
                        LauncherStats.logEvent(getApplicationContext(), 1005);
                        applyTheme();
                    }
                    // The dialog also dismisses itself after calling this listener, and
                    // dismissDialogSafely does nothing once it is no longer showing.
                    DialogHelper.dismissDialogSafely(applyDialog);
                }
            });
        }
        DialogHelper.showDialogSafely(applyDialog);
    }

    @Override
    public void finish() {
        // Runs on every exit, including back and a successful apply, and records the theme id
        // whenever ThemeApplier reports it in use.
        super.finish();
        if (ThemeApplier.isThemeInUse()) {
            ThemeApplier.markApplied(currentTheme.getThemeId());
        }
    }

    @Override
    protected void onDestroy() {
        DialogHelper.dismissDialogSafely(loadingDialog);
        DialogHelper.dismissDialogSafely(applyDialog);

        // Cancelling the AsyncTask keeps onPostExecute, and so onApplyResult, from running after
        // the activity is destroyed.
        if (applyTask != null) {
            applyTask.cancel(true);
            applyTask = null;
        }

        unregisterPackageReceiver();

        super.onDestroy();
    }

    private void applyTheme() {
        if (ThemeApplier.canApplyDirectly()) {
            ThemeApplier.applyDirectly(currentTheme.getThemeId());
            finish();
        } else {
            // The loading dialog is created once and reused across attempts.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setMessage(resHelper.getStringId("theme_applying"));
            }
            // A non-null applyTask means an apply is still running, so repeated taps do not start
            // a second one; onApplyResult clears the field.
            if (applyTask == null) {
                applyTask = new ApplyThemeTask();
                applyTask.execute();
            }
        }
    }

    private class ThemePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return previews == null ? 0 : previews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = getLayoutInflater().inflate(resHelper.getLayoutId("theme_detail_pager_item"),
                    container, false);
            ImageView img = (ImageView) item.findViewById(resHelper.getIdId("img"));
            // The page index is the loader key that loadDrawable uses to look up previews.
            previewLoader.load(position, img);
            item.setOnClickListener(launcherClickListener);


            container.addView(item);

            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Every page uses the one width fraction computed after the first layout.
            return pageScale;
        }
    }

    //注册广播接收器
    private void registerPackageReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            // Package broadcasts carry a package: data URI, so the filter needs this scheme to
            // match them at all.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            try {
                registerReceiver(packageReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    //注销广播接收器
    private void unregisterPackageReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }

    private class ApplyThemeTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the loading dialog is
            // up before the apply starts.
            DialogHelper.showDialogSafely(loadingDialog);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return ThemeApplier.apply();
        }

        @Override
        protected void onPostExecute(Integer result) {
            onApplyResult(result);
        }

        protected void onApplyResult(Integer result) {
            DialogHelper.dismissDialogSafely(loadingDialog);
            applyTask = null;
            // Only 1 counts as success: a toast, the theme marked applied, and the screen closed.
            // Any other value logs an event and shows a failure toast with the theme name, leaving
            // the screen open for another try.
            if (result == 1) {
                Toast.makeText(ThemeMainActivity.this,
                        resHelper.getStringId("theme_apply_success"),
                        Toast.LENGTH_SHORT).show();

                ThemeApplier.markApplied(currentTheme.getThemeId());
                finish();
            } else {
                LauncherStats.logEvent(getApplicationContext(), 601);
                Toast.makeText(
                        ThemeMainActivity.this,
                        ThemeMainActivity.this.getString(
                                resHelper.getStringId("theme_apply_failed"),
                                currentTheme.getThemeName()
                        ),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
