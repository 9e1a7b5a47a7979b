/*
 * Follows house full-screen ads through one session. After a synced start, a pause ad appears
 * within about four seconds and its frequency counter reaches 1. Tapping its cover closes it and
 * opens a store link for one of two apps. Five seconds of looper time later a second, different
 * dialog shows. Once that dialog is dismissed, neither a SHOW_HASH event nor a full lifecycle of
 * another MainActivity brings up a new one.
 */
package com.jalletia.chen.lion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.support.google.ads.AdAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullAdTest {

    @Test
    public void houseFullAdShowsForPauseThenTheAutoOrderOnce() throws Exception {
        MainActivity main = SyncedApp.start();
        Dialog pause = null;
        // Real sleeps let background work progress, and each idle() runs what it posted to the
        // main looper; 40 tries limit the wait to about four seconds.
        for (int i = 0; i < 40 && pause == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            pause = ShadowDialog.getLatestDialog();
        }
        assertTrue(pause.isShowing());
        // The pause tag's show count is kept in the SDK cache under "pause_frequency".
        assertEquals("1", SdkCache.cache().readText("pause_frequency", false, false));
        // The dialog's content view holds one layout, and the cover image is that layout's first
        // child.
        ViewGroup layout = (ViewGroup) ((ViewGroup) pause.findViewById(android.R.id.content)).getChildAt(0);
        ImageView cover = (ImageView) layout.getChildAt(0);
        assertEquals(360, cover.getDrawable().getIntrinsicWidth());
        cover.performClick();
        assertFalse(pause.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        // Accepts app 101 or 102, with either the market scheme or the web URL, because
        // openStoreLink chooses the scheme based on whether the market app is installed.
        assertTrue(store.getData().toString().matches("market://details\\?id=com.example.game10[12]|"
                + "https://play.google.com/store/apps/details\\?id=com.example.game10[12]"));

        // Advancing the looper clock by five seconds runs the delayed automatic show.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Dialog auto = ShadowDialog.getLatestDialog();
        assertNotSame(pause, auto);
        assertTrue(auto.isShowing());
        auto.dismiss();
        // The latest dialog is still the dismissed one after this event, so the automatic ad does
        // not come back.
        SdkEnv.sendEvent(AdAction.SHOW_HASH, new AdAction("our"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(auto, ShadowDialog.getLatestDialog());

        // Another MainActivity is taken through its whole lifecycle and given 2.5 real seconds;
        // the same latest dialog shows no new ad was triggered.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(auto, ShadowDialog.getLatestDialog());
    }
}
