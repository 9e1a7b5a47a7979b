/*
 * Builds FullAdsManager instances from a tag's frequency and order, then checks two rules. First,
 * a daily cap is kept in SdkCache under the tag name plus "_frequency" and resets once the
 * "__full_frequency__" timestamp is more than a day old. Second, order entries are tried in turn:
 * a house ad ("our") that is not ready is passed over, and the tag's own network ad is used before
 * the default. Each test installs a plain Activity in SdkEnv first.
 */
package com.support.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FullAdsRulesTest {

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkEnv.setup(activity);
    }

    /** "default" holds the network's ad; tag holds its frequency and, where given, its own ad. */
    private static FullAdsManager manager(String tag, String frequency, String ownId, String order) {
        // Maps each tag to (network, id) pairs; the tag's frequency is stored as a pair whose
        // first element is "frequency".
        ConcurrentHashMap<String, ArrayList<Pair<String, String>>> ads = new ConcurrentHashMap<>();
        ads.put("default", new ArrayList<>(Arrays.asList(new Pair<>("admob", "full-default"))));
        ads.put(tag, new ArrayList<>(Arrays.asList(new Pair<>("frequency", frequency))));
        if (ownId != null) {
            ads.get(tag).add(new Pair<>("admob", ownId));
        }
        HashMap<String, String> orders = new HashMap<>();
        orders.put(tag, order);
        FullAdsManager manager = new FullAdsManager();
        manager.init(SdkEnv.getActivity(), ads, orders, true, null);
        return manager;
    }

    private static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown, otherwise the text of the dialog content's
        // first child.
        return dialog == null ? null : ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void dailyFrequencyStopsShowsUntilADayHasPassed() {
        FullAdsManager first = manager("limit", "2", null, "admob");
        // With a limit of 2, three show calls leave the counter at 2.
        for (int i = 0; i < 3; i++) {
            first.showAd("limit");
        }
        assertEquals("2", SdkCache.cache().readText("limit_frequency", false, false));

        // A fresh manager reads the stored count, so the cap also holds across instances.
        manager("limit", "2", null, "admob").showAd("limit");
        assertEquals("2", SdkCache.cache().readText("limit_frequency", false, false));

        // 25 hours back is past one day, so the next show restarts the count and stores 1.
        long yesterday = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
        SdkCache.cache().cache("__full_frequency__", String.valueOf(yesterday).getBytes(), false);
        manager("limit", "2", null, "admob").showAd("limit");
        assertEquals("1", SdkCache.cache().readText("limit_frequency", false, false));
    }

    @Test
    public void orderFallsPastTheHouseAdToTheTagsOwnElseDefaultNetworkAd() {
        // An empty order names no network, so no dialog is shown even though frequency -1 sets no
        // limit.
        manager("plain", "-1", null, "").showAd("plain");
        assertNull(shown());

        // " admob" with a leading space is still matched. The "our" house ad is passed over
        // because none is ready here, and the default admob ad shows.
        manager("plain", "-1", null, "our, admob").showAd("plain");
        assertEquals("admob full full-default", shown());

        // The tag's own id, full-menu, is used in place of the default network ad.
        FullAdsManager own = manager("menu", "-1", "full-menu", "our,admob");
        own.showAd("menu");
        assertEquals("admob full full-menu", shown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdManager adManager = new AdManager();
        adManager.fullManager = own;
        // Running LoadFullTask for the same tag leaves the dialog that is showing open.
        new LoadFullTask(adManager, "menu").run();
        assertTrue(dialog.isShowing());
    }
}
