/*
 * Robolectric tests of native ads: each tag gets its own NativeAdManager, and AdManager's static
 * calls look it up by tag to answer for a position, a list, a view or a load. setUp gives every
 * test an activity, runs SdkEnv.setup on it and makes sure the shared AppConfig counts one house
 * app under key 2, which the "our" entries serve. The tests never let the main looper run on its
 * own. They drain it with idle() or step it with runOneTask and idleFor, so queued ad loads finish
 * only at chosen points.
 */
package com.support.google.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.SdkEnv;
import com.jalletia.chen.lion.R;
import com.support.google.AppConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private static final int LAYOUT = R.layout.themeapk_native_ad_exit;
    private Activity activity;

    /** A slot of the network "admob", and one house app with its banner counted ready. */
    private static AppConfig.AdPositionConfig.AdSlot slot(String name, String id, int timeout) {
        AppConfig.AdPositionConfig.AdSlot slot = new AppConfig.AdPositionConfig.AdSlot(name);
        slot.adId = id;
        slot.count = 1;
        // The last test shows this is in milliseconds: with 3000 the load fails after 3 seconds of
        // looper time, not after 2.
        slot.timeout = timeout;
        return slot;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEnv.setup(activity);
        AppConfig config = AppConfig.getInstance();
        // AppConfig.getInstance() is shared by every test, so this guard keeps each later setUp
        // from putting app 101 in again and counting it twice.
        if (config.getAdCount(2) == 0) {
            AppConfig.AppInfo app = new AppConfig.AppInfo();
            app.name = "Star Puzzle";
            app.iconUrl = "http://127.0.0.1/none.png";
            config.apps.put(101, app);
            config.addAdCount(2, 101);
        }
    }

    private NativeAdManager manager(String tag) {
        AppConfig.AdPositionConfig config = new AppConfig.AdPositionConfig();
        config.order = "our, admob";
        config.maxCount = 2;
        config.slots.add(slot("admob", "native-" + tag, 5000));
        // The instance comes from the tag, and the last test's re-init goes through the same
        // object with the same tag.
        NativeAdManager manager = NativeAdManager.getInstance(tag);
        manager.init(activity, tag, config, true);
        // The admob stub answers its loads on a later looper turn, so without this idle the
        // preloads started by init would still be pending when a test asserts.
        idle();
        return manager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void positionsPickTheHouseAdTheNetworksOrAnyInTurn() {
        manager("pos");
        assertTrue(AdManager.hasAd("pos", 1));
        assertTrue(AdManager.hasAd("pos", 3));
        // No manager was ever set up under "missing", so the lookup finds nothing.
        assertFalse(AdManager.hasAd("missing", 2));

        assertEquals("our", AdManager.getView("pos", 1, LAYOUT, null).getTag());
        assertEquals("admob", AdManager.getView("pos", 3, LAYOUT, null).getTag());
        // Position 3 just took the admob ad, and the loader refills only when the looper runs.
        // Position 2 reaching admob below needs that refill to be ready.
        idle();
        // Position 2 follows the order "our, admob" in turn: the house ad first, then admob.
        assertEquals("our", AdManager.getView("pos", 2, LAYOUT, null).getTag());
        assertEquals("admob", AdManager.getView("pos", 2, LAYOUT, null).getTag());
    }

    @Test
    public void listLoadIntoAViewAndReleaseGoThroughTheOrder() {
        manager("list");
        // maxCount was set to 2 in manager(), and the returned group holds that many ad views.
        ViewGroup list = (ViewGroup) AdManager.getViewList("list", 2, LAYOUT, 0, null, null);
        assertEquals(2, list.getChildCount());
        assertTrue(AdManager.getAd("list") instanceof com.support.thirdparty.NativeAd);

        View house = AdManager.getView("list", 1, LAYOUT, null);
        AdManager.bindView("list", house);
        // Binding a house view adds no children to it. The children come only from loadAdInView
        // below.
        assertEquals(0, ((ViewGroup) house).getChildCount());

        final View[] loaded = new View[1];
        AdManager.loadAdInView("list", house, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onNativeAdLoadSuccess(View view) {
                loaded[0] = view;
            }

            @Override
            public void onNativeAdLoadFails() {
            }
        });
        // The assertion runs with no idle in between, so for the house ad the success callback
        // must already have run inside loadAdInView.
        assertSame(house, loaded[0]);
        assertTrue(((ViewGroup) house).getChildCount() > 0);
    }

    @Test
    public void houseAdBodyIsJsonWhateverTheAppsTextHolds() throws Exception {
        AppConfig.AppInfo app = new AppConfig.AppInfo();
        // The quotes here and the backslash below must be escaped inside JSON. They come back
        // unchanged only if getBody escapes them.
        app.name = "The \"Star\" Puzzle";
        app.description = "C:\\stars";
        JSONObject body = new JSONObject(new com.support.thirdparty.NativeAd("body", app).getBody());
        assertEquals(app.name, body.getString("title"));
        assertEquals(app.description, body.getString("desc"));
    }

    @Test
    public void initAgainWithAShorterOrderStartsTheRotationsOver() {
        NativeAdManager manager = manager("again");
        // Every call on this proxy returns null, so each load result is dropped.
        NativeAd.NativeAdLoadListener ignored = (NativeAd.NativeAdLoadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NativeAd.NativeAdLoadListener.class}, (proxy, method, args) -> null);
        AdManager.getView("again", 2, LAYOUT, null);
        // Taking a view and loading once moves the rotations forward before init shrinks the order
        // to one entry.
        AdManager.loadAd("again", LAYOUT, ignored);

        AppConfig.AdPositionConfig config = new AppConfig.AdPositionConfig();
        config.order = "admob";
        config.slots.add(slot("admob", "native-again", 5000));
        manager.init(activity, "again", config, true);
        idle();
        assertEquals("admob", AdManager.getView("again", 2, LAYOUT, null).getTag());
        // This load runs on the rotation kept after the re-init with a one-entry order, and the
        // test passes only if it returns without an exception.
        AdManager.loadAd("again", LAYOUT, ignored);
    }

    @Test
    public void networkLoaderPreloadsHoldsWhilePendingAndTimesOut() {
        NativeAdLoader admob = manager("load").nativeLoaders.get("admob");
        assertTrue(admob.hasReady());
        admob.takeNext();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // One task is not enough for the refill, because its result is posted for a later turn.
        // Only the full idle below makes it ready again.
        assertEquals(0, admob.getReadyCount());
        idle();
        assertEquals(1, admob.getReadyCount());

        final NativeAd silent = (NativeAd) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NativeAd.class}, (proxy, method, args) -> proxy);
        NativeAdLoader loader = new NativeAdLoader() {
            @Override
            public NativeAd createAd() {
                return silent;
            }
        };
        loader.setup(activity, "load", "silent", slot("silent", "x", 3000), false);
        final AtomicInteger fails = new AtomicInteger();
        loader.loadNative(LAYOUT, null, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onNativeAdLoadSuccess(View view) {
            }

            @Override
            public void onNativeAdLoadFails() {
                fails.incrementAndGet();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, fails.get());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The failure arrives once the 3000 ms timeout has passed, at 3 seconds in total, and is
        // reported exactly once.
        assertEquals(1, fails.get());
    }
}
