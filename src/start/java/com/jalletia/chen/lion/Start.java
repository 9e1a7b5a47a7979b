/*
 * The program's start: launches SplashActivity in Robolectric, the app's host here, follows it to
 * MainActivity and uses the app as a person would, printing what each screen holds. The config
 * server stand-in (stubs/server) is brought up for the run and taken down after it; the SDK's
 * cache is kept in target/start-cache, so the next start reads the synced config. With
 * -Doffline=true the run has no server and an empty cache.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.jalletia.chen.lion;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.android.common.SdkLog;
import com.support.google.AppConfig;
import com.support.google.ads.CloseBannerTask;
import com.support.google.ads.ShowDefaultBannerTask;
import com.support.google.ads.ShowDefaultVideoTask;
import com.support.google.ads.LoadFullTask;
import com.support.google.ads.AdManager;
import com.support.server.ConfigServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Kept outside the app's cache between starts: copied in before the run and refreshed from the
     * SDK cache after an online run.
     */
    private static final File SAVED_CACHE = new File("target/start-cache");

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property, so only -Doffline=true switches it on.
        boolean offline = Boolean.getBoolean("offline");
        File cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdk");
        if (!offline) {
            // A missing saved folder copies nothing, leaving the first online start with an empty
            // cache.
            copy(SAVED_CACHE, cacheDir);
        }
        p("SDK cache before start: " + list(cacheDir));
        // Offline runs leave server null, which the finally block uses to skip both stopping it
        // and saving the cache.
        HttpServer server = offline ? null : ConfigServer.start(new File("stubs/server"));
        p(offline ? "config server: none (offline)" : "config server: http://127.0.0.1:" + ConfigServer.PORT + "/ serving stubs/server");
        try {
            run(offline);
        } finally {
            if (server != null) {
                server.stop(0);
                copy(cacheDir, SAVED_CACHE);
            }
            // Printed in finally so the SDK's config, server and full-ad log lines appear even
            // when run throws.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkLog.TAG)) {
                if (item.msg.startsWith("Config#") || item.msg.startsWith("Server#") || item.msg.startsWith("FullAds#")) {
                    p("  sdk log: " + item.msg);
                }
            }
        }
    }

    private void run(boolean offline) throws Exception {
        // Launch: the splash hands on to MainActivity
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric records started activities instead of launching them; the next one is the
        // intent the splash sent.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        p("SplashActivity finished: " + splash.get().isFinishing() + ", started " + next.getComponent().getShortClassName());

        // Main screen, from the cached or built-in config
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs main-looper tasks queued during setup before the screen is read.
        idle();
        AppConfig config = AppConfig.getInstance();
        // The config source is told from the exact log line the SDK writes after a successful
        // cache read; its absence is taken as the built-in asset.
        p("config at start: " + (logged("Config#read from cache success") ? "read from the cache" : "read from the built-in asset"));
        ThemeConfig theme = ThemeConfig.getInstance();
        p("ThemeConfig: main=" + theme.mainPackage + " mainAction=" + theme.mainAction + " flurry=" + theme.flurryKey + " apply=" + theme.applyUrl);
        p("Flurry: " + ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        screen(main);

        // Paging
        main.findViewById(R.id.themeapk_small_preview_img3).performClick();
        // Idling after each action lets work the click posted to the main thread run before screen
        // reads the views.
        idle();
        p("tapped thumbnail 3");
        screen(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.themeapk_id_vp_guide);
        // Moving the pager by one item from code gives the same page change a swipe would end in.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        idle();
        p("swiped forward");
        screen(main);
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        idle();
        p("swiped back");
        screen(main);

        // Config sync
        for (int i = 0; i < 100 && config.getAdCount(2) < config.moreAppIds.size(); i++) {
            // Polls up to 100 times at 100 ms, about 10 s, until the banner count reaches the
            // number of cross-promoted apps; the test thread sleeps so background work can
            // progress.
            Thread.sleep(100);
        }
        p((offline ? "no sync" : "after sync") + ": v_pub " + config.pubVersion + ", cross-promoted apps " + config.moreAppIds);
        p("images cached: " + list(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdk")));
        p("ads ready: cover " + config.getAdCount(1) + ", banner " + config.getAdCount(2) + ", icon " + config.getAdCount(3));

        // Full-screen ads
        Dialog full = null;
        // Waits up to 40 rounds of 100 ms, idling the main looper each round so a delayed show can
        // run, and stops once a dialog exists.
        for (int i = 0; i < 40 && full == null; i++) {
            Thread.sleep(100);
            idle();
            full = ShadowDialog.getLatestDialog();
        }
        p("2 s after start, full ad 'pause': " + (full != null && full.isShowing() ? describe(full.getWindow().getDecorView()) : "none"));
        if (full != null) {
            // Called directly, so the load runs on the test thread; the print then checks the
            // dialog already on screen.
            new LoadFullTask(AdManager.getInstance(), "pause").run();
            p("LoadFullTask loads the 'pause' full ads: shown ad still showing " + full.isShowing());
            full.dismiss();
        }
        // idleFor advances the looper's clock by 5 s and runs the delayed tasks falling due,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Dialog auto = ShadowDialog.getLatestDialog();
        // auto != full tells a new dialog from the one already dismissed above.
        p("5 s after start, auto event: " + (auto != full && auto.isShowing() ? describe(auto.getWindow().getDecorView()) : "no full ad"));
        auto.dismiss();

        // Back: the exit dialog
        main.onBackPressed();
        idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        // The exit dialog's contents are described from the root of its native-ad container.
        p("Back: exit dialog " + describe(exit.findViewById(R.id.themeapk_id_exit_native_contain).getRootView())
                + ", ad icon " + (main.findViewById(R.id.themeapk_id_ad_icon).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        // The print after Cancel reports both whether the dialog still shows and whether the
        // activity is finishing.
        exit.findViewById(R.id.ivy_flash_cancel).performClick();
        idle();
        p("Cancel: dialog showing " + exit.isShowing() + ", activity finishing " + main.isFinishing());

        // Apply without the target app
        main.findViewById(R.id.themeapk_id_apply).performClick();
        idle();
        // Without the package installed, Apply starts an activity whose data and package the print
        // shows, alongside the latest toast.
        Intent store = shadowOf(main).getNextStartedActivity();
        p("Apply without " + theme.mainPackage + ": toast '" + ShadowToast.getTextOfLatestToast() + "', opened " + store.getData() + " package " + store.getPackage());

        // The preview ad page
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        p("MainActivity opened again");
        screen(again);

        // The SDK's native, banner and video calls
        View nativeAd = AndroidSdk.peekNativeAdViewWithLayout("themeapk_native_exit", 3, R.layout.themeapk_native_ad_exit, null);
        p("network native ad from getView position 3: " + (nativeAd == null ? "none" : describe(nativeAd)));
        AdManager adManager = AdManager.getInstance();
        new ShowDefaultBannerTask(adManager, 4).run();
        idle();
        // The banner is found as the latest PopupWindow Robolectric recorded for the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p("ShowDefaultBannerTask banner at position 4: " + (popup != null && popup.isShowing() ? describe(popup.getContentView()) : "none"));
        new CloseBannerTask(adManager).run();
        // popup is the window found above, so this reports whether that same window is still
        // showing.
        p("CloseBannerTask: banner showing " + (popup != null && popup.isShowing()));
        new ShowDefaultVideoTask(adManager, 1).run();
        idle();
        Dialog video = ShadowDialog.getLatestDialog();
        p("ShowDefaultVideoTask video: " + (video.isShowing() ? describe(video.getWindow().getDecorView()) : "none"));
        video.dismiss();

        // Apply with the target app installed
        PackageInfo target = new PackageInfo();
        target.packageName = theme.mainPackage;
        shadowOf(again.getPackageManager()).installPackage(target);
        again.findViewById(R.id.themeapk_id_apply).performClick();
        idle();
        Intent applied = shadowOf(again).getNextStartedActivity();
        // Reads whether SplashActivity's component ended up disabled after applying.
        int splashState = again.getPackageManager().getComponentEnabledSetting(new ComponentName(again, SplashActivity.class));
        p("Apply with " + target.packageName + " installed: started " + applied.getAction() + " in " + applied.getPackage()
                + " theme_package_name=" + applied.getStringExtra("theme_package_name") + ", finishing " + again.isFinishing()
                + ", SplashActivity " + (splashState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ? "disabled" : "enabled"));
        // Prints the last FlurryAgent log line, after the first one printed at start.
        p("Flurry: " + ShadowLog.getLogsForTag("FlurryAgent").get(ShadowLog.getLogsForTag("FlurryAgent").size() - 1).msg);

        // Back goes to the first activity again, and its exit dialog's Exit view is clicked
        // directly.
        main.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.themeapk_id_exit).performClick();
        p("Back, Exit: activity finishing " + main.isFinishing());
    }

    /**
     * Prints one line per call: the pages through describe, the raw item and its 1-based real
     * page, one character per dot and the highlighted thumbnail.
     */
    private static void screen(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.themeapk_id_vp_guide);
        GuidePagerAdapter adapter = (GuidePagerAdapter) pager.getAdapter();
        StringBuilder dots = new StringBuilder();
        ViewGroup dotContainer = (ViewGroup) main.findViewById(R.id.themeapk_id_dot);
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            // '*' marks a dot whose background came from the focus drawable, 'o' any other, so the
            // second of three pages focused prints o*o.
            dots.append(resId(dotContainer.getChildAt(i).getBackground()) == R.drawable.thememapk_drawable_dot_focus ? "*" : "o");
        }
        int[] selected = {R.id.themeapk_selected_img1, R.id.themeapk_selected_img2, R.id.themeapk_selected_img3};
        String highlighted = "none";
        for (int i = 0; i < selected.length; i++) {
            // A later match overwrites an earlier one and the number is 1-based; 'none' stays when
            // no thumbnail has the selected drawable.
            if (resId(((ImageView) main.findViewById(selected[i])).getDrawable()) == R.drawable.themeapk_selected_preview_small) {
                highlighted = String.valueOf(i + 1);
            }
        }
        // The page count printed is getCount() divided by 1000, so a count of 3000 prints 3;
        // toRealPosition maps the raw item to a page, printed 1-based.
        p("  main screen: " + adapter.getCount() / 1000 + " pages [" + describe(pager) + "], item " + pager.getCurrentItem() + " = page "
                + (adapter.toRealPosition(pager.getCurrentItem()) + 1) + ", dots " + dots + ", highlighted thumbnail " + highlighted);
    }

    private static int resId(Drawable drawable) {
        // Robolectric's shadow reports the resource id a drawable was created from, so drawables
        // are compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Recurses into groups: text views give quoted text, image views their intrinsic size, groups
     * their non-empty child descriptions joined by commas, and any other leaf an empty string that
     * is dropped.
     */
    private static String describe(View view) {
        if (view instanceof TextView) {
            return "'" + ((TextView) view).getText() + "'";
        }
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            // A 48 by 48 drawable prints image 48x48; an ImageView without a drawable prints
            // image.
            return image == null ? "image" : "image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = describe(group.getChildAt(i));
                if (child.length() > 0) {
                    sb.append(sb.length() > 0 ? ", " : "").append(child);
                }
            }
        }
        // NativeAdView is matched by simple class name, and its children are wrapped as native ad
        // [...].
        return view.getClass().getSimpleName().equals("NativeAdView") ? "native ad [" + sb + "]" : sb.toString();
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SdkLog.TAG)) {
            // Exact match on the whole message; a line with extra text does not count.
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String list(File dir) {
        String[] names = dir.list();
        // A missing directory prints empty, while an existing empty one prints 0 files.
        return names == null ? "empty" : names.length + " files";
    }

    private static void copy(File from, File to) throws Exception {
        // Copies only the top-level entries, replacing files of the same name; a missing source
        // does nothing and creates no target.
        File[] files = from.listFiles();
        if (files != null) {
            to.mkdirs();
            for (File file : files) {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void p(String line) {
        // Each line goes both to standard output and to the log under the Start tag.
        System.out.println("[start] " + line);
        Log.i("Start", line);
    }
}
