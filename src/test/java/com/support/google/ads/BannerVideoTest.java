/*
 * Runs banner and video show tasks directly against the AdManager singleton and checks which ad
 * appears: the tag's first ready ad, otherwise the default one. Banners are shown in PopupWindows
 * whose window gravity follows the position argument: 4 gives bottom centre and 1 gives top left.
 * Showing a default banner dismisses the current popup at once and shows the new one after a short
 * looper delay. Videos appear as dialogs whose text names the ad id.
 */
package com.support.google.ads;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.jalletia.chen.lion.MainActivity;
import com.support.admob.Banner;
import com.support.admob.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerVideoTest {

    private static PopupWindow popup() {
        // Returns the newest PopupWindow created in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(ViewGroup group) {
        // Reads the first child's text, where each ad view writes its network, kind and id.
        return ((TextView) group.getChildAt(0)).getText().toString();
    }

    @Test
    public void bannerShowsTheTagsFirstReadyElseDefaultAtThePositionsGravityAndCloses() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdManager adManager = AdManager.getInstance();
        // This Banner is never initialised or prepared, so the "menu" tag has no ready banner.
        adManager.bannerManager.banners.put("menu", new ArrayList<BannerAd>(Arrays.asList(new Banner())));

        // With only an unready banner under "menu", no popup appears; the unknown tag "other" then
        // falls back to the default banner.
        new ShowBannerTask(adManager, 4, "menu").run();
        assertNull(popup());
        new ShowBannerTask(adManager, 4, "other").run();
        PopupWindow bottom = popup();
        assertEquals("admob banner banner-default", text((ViewGroup) bottom.getContentView()));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((WindowManager.LayoutParams) bottom.getContentView().getRootView().getLayoutParams()).gravity);

        // Position 1 closes the bottom popup immediately; the top popup appears only after 200 ms
        // of looper time.
        new ShowDefaultBannerTask(adManager, 1).run();
        assertFalse(bottom.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        PopupWindow top = popup();
        assertEquals(Gravity.TOP | Gravity.LEFT,
                ((WindowManager.LayoutParams) top.getContentView().getRootView().getLayoutParams()).gravity);

        // CloseBannerTask dismisses the banner popup that is showing.
        new CloseBannerTask(adManager).run();
        assertFalse(top.isShowing());
    }

    @Test
    public void videoShowsTheTagsFirstReadyElseDefault() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AdManager adManager = AdManager.getInstance();
        // Only this Video is initialised and prepared. It is second in the list, so the first,
        // unready Video must be skipped.
        Video ready = new Video();
        ready.init(SdkEnv.getActivity(), "video-level", null);
        ready.prepare(SdkEnv.getActivity());
        adManager.videoManager.adsByTag.put("level", new ArrayList<FullAd>(Arrays.asList(new Video(), ready)));

        new ShowVideoTask(adManager, 1, "level").run();
        Dialog level = ShadowDialog.getLatestDialog();
        assertEquals("admob video video-level", text((ViewGroup) level.findViewById(android.R.id.content)));
        // The default task ignores tags and shows the video whose id is video-default.
        new ShowDefaultVideoTask(adManager, 1).run();
        assertEquals("admob video video-default", text((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)));
    }
}
