/*
 * Robolectric tests for the Apply button and for IntentUtils.openStoreLink. With the target app
 * installed, Apply starts its theme action, finishes the main screen and disables the
 * SplashActivity component. Without it, Apply shows a toast and opens the store link instead. The
 * store-link cases check which app receives the link: the market app when it is installed,
 * otherwise the first resolver registered with the shadow package manager. Packages and resolvers
 * are registered before the action so that the code under test can find them.
 */
package com.jalletia.chen.lion;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    /**
     * Play Store web prefix; adding a package name gives the link expected when no market app is
     * installed.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Registers a bare PackageInfo with the shadow package manager, so lookups by package name
     * find it, although it declares no activities.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void applyStartsTheInstalledTargetAndDisablesTheLauncher() {
        // Installing the target before the click is what sends Apply down the success path rather
        // than the toast-and-store path of the next test.
        install("com.example.applock");
        MainActivity main = MainScreenTest.start();
        main.findViewById(R.id.themeapk_id_apply).performClick();

        // getNextStartedActivity removes the intent it returns from the queue, so each call yields
        // the next activity that was started.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.applock.APPLY_THEME", started.getAction());
        assertEquals("com.example.applock", started.getPackage());
        // The extra names this theme's own package, so the target app receives the theme's
        // identity with the action.
        assertEquals("com.jalletia.chen.lion", started.getStringExtra("theme_package_name"));
        assertTrue(main.isFinishing());
        // On success the SplashActivity component is set to disabled; the failure test checks that
        // it stays enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, main.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(main, SplashActivity.class)));
        // Only the newest entry under this log tag is compared, so the init entry logged at
        // startup does not affect the check.
        assertEquals("event com.jalletia.chen.lion点击apply", ShadowLog.getLogsForTag("FlurryAgent")
                .get(ShadowLog.getLogsForTag("FlurryAgent").size() - 1).msg);
    }

    @Test
    public void applyWithoutTargetToastsAndOpensTheStoreLink() {
        // Nothing is installed, so the package manager does not know the target package and Apply
        // takes the failure path.
        MainActivity main = MainScreenTest.start();
        main.findViewById(R.id.themeapk_id_apply).performClick();

        assertEquals(main.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The link is STORE plus the configured applyUrl, which the built-in config sets to the
        // bare package name. With no market app installed, the web URL is used.
        assertEquals(Uri.parse(STORE + "com.example.applock"), store.getData());
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, main.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(main, SplashActivity.class)));
    }

    @Test
    public void storeLinkGoesToTheMarketAppWhenItIsThere() {
        Context context = RuntimeEnvironment.getApplication();
        // Installing this package switches openStoreLink to the market scheme aimed at that
        // package.
        install("com.android.vending");
        IntentUtils.openStoreLink(context, "com.example.applock");
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending", market.getPackage());
        assertEquals(Uri.parse("market://details?id=com.example.applock"), market.getData());

        // A full URL passes through unchanged, and the intent names no package even though the
        // market app is installed.
        IntentUtils.openStoreLink(context, "https://example.com/applock");
        Intent other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(other.getPackage());
        assertEquals(Uri.parse("https://example.com/applock"), other.getData());
    }

    @Test
    public void storeLinkWithoutMarketGoesToTheFirstAppThatResolvesIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The registered intent must match the one openStoreLink builds (ACTION_VIEW on the same
        // URI), or the shadow resolver will not return the browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "com.example.applock"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(view, browser);

        IntentUtils.openStoreLink(context, STORE + "com.example.applock");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.browser", started.getPackage());
        // The flags equal exactly FLAG_ACTIVITY_NEW_TASK, which starting an activity from an
        // application Context rather than an Activity requires.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }
}
