/*
 * Presses back after a synced start and checks two things: the exit dialog holds exactly one
 * NativeAdView filled from a cross-promoted app, and the main screen's ad icon is gone.
 */
package com.jalletia.chen.lion;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.support.google.ads.view.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExitAdTest {

    @Test
    public void exitDialogHoldsTheHouseNativeAdAndHidesTheAdIcon() throws Exception {
        // SyncedApp.start returns once the cached ad count reaches six, so a house native ad can
        // be ready before back is pressed.
        MainActivity main = SyncedApp.start();
        main.onBackPressed();

        ViewGroup contain = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.themeapk_id_exit_native_contain);
        assertEquals(1, contain.getChildCount());
        assertTrue(contain.getChildAt(0) instanceof NativeAdView);
        String body = ((TextView) contain.findViewWithTag("ad_body")).getText().toString();
        // Either of the two promoted apps may be chosen, so both body texts are accepted.
        assertTrue(body.equals("Match the stars") || body.equals("Race the night roads"));
        assertEquals(View.GONE, main.findViewById(R.id.themeapk_id_ad_icon).getVisibility());
    }
}
