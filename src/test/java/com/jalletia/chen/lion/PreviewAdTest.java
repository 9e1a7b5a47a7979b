/*
 * After a synced start, a newly built MainActivity adds a ready house native ad as a fourth pager
 * page. The adapter count becomes 4000 (1000 rounds of four), and the ad page has its own view
 * while the thumbnail marks stay on the first preview.
 */
package com.jalletia.chen.lion;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.support.google.ads.view.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreviewAdTest {

    @Test
    public void readyHouseNativeAdJoinsThePagerAsAnExtraPage() throws Exception {
        SyncedApp.start();
        // This activity is built after SyncedApp.start returns, when the ads are already cached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.themeapk_id_vp_guide);
        assertEquals(4000, pager.getAdapter().getCount());

        // 2003 mod 4 = 3 is the ad page, so it is among the pager's children after this move.
        pager.setCurrentItem(2003);
        NativeAdView ad = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof NativeAdView) {
                ad = (NativeAdView) pager.getChildAt(i);
            }
        }
        String title = ((TextView) ad.findViewWithTag("ad_title")).getText().toString();
        assertTrue(title.equals("Star Puzzle") || title.equals("Road Racer"));
        // On the ad page no dot is focused (-1) and thumbnail 0 is the highlighted one.
        assertArrayEquals(new int[]{-1, 0}, MainScreenTest.marks(main));
    }
}
