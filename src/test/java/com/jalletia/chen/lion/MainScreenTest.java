/*
 * Drives SplashActivity into MainActivity and checks the built-in theme config, the preview pager
 * with its dot and thumbnail marks, the exit dialog, and the sampled bitmap decoder. The helpers
 * start() and marks() are shared by the other screen tests in this package. The pager adapter
 * reports a large count and starts in the middle, and positions fold modulo the number of pages,
 * so paging works in both directions.
 */
package com.jalletia.chen.lion;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * MainActivity is built from the intent the splash started, so it receives the same extras;
     * the final idle runs work posted during setup.
     */
    static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The focused dot's index and the highlighted thumbnail's, -1 where none. */
    static int[] marks(MainActivity main) {
        // Each slot stays -1 when no dot or no thumbnail matches; slot 0 holds the dot index and
        // slot 1 the thumbnail index.
        int[] marks = {-1, -1};
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.themeapk_id_dot);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as focused when its background was created from the focus drawable
            // resource, which the shadow records.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.thememapk_drawable_dot_focus) {
                marks[0] = i;
            }
        }
        int[] selected = {R.id.themeapk_selected_img1, R.id.themeapk_selected_img2, R.id.themeapk_selected_img3};
        for (int i = 0; i < selected.length; i++) {
            ImageView img = (ImageView) main.findViewById(selected[i]);
            // A thumbnail counts as highlighted when its image was created from the small
            // selected-preview resource.
            if (shadowOf(img.getDrawable()).getCreatedFromResId() == R.drawable.themeapk_selected_preview_small) {
                marks[1] = i;
            }
        }
        return marks;
    }

    @Test
    public void splashOpensMainActivityAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsThreePreviewsFromTheBuiltInConfig() {
        MainActivity main = start();
        ThemeConfig theme = ThemeConfig.getInstance();
        assertEquals("com.example.applock", theme.mainPackage);
        assertEquals("com.example.applock.APPLY_THEME", theme.mainAction);
        assertEquals("lion-theme-flurry-key", theme.flurryKey);
        assertEquals("com.example.applock", theme.applyUrl);
        assertEquals("init lion-theme-flurry-key", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);

        ViewPager pager = (ViewPager) main.findViewById(R.id.themeapk_id_vp_guide);
        // 3000 is 1000 rounds of the three previews; the start item 1500 gives 1500 mod 3 = 0, the
        // first preview.
        assertEquals(3000, pager.getAdapter().getCount());
        assertEquals(1500, pager.getCurrentItem());
        // Three children exist: the current page plus one neighbour on each side.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            Bitmap page = ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap();
            // Pages are 240x420, half of the 480x840 bitmap that the decoder test returns
            // unsampled.
            assertEquals(240, page.getWidth());
            assertEquals(420, page.getHeight());
        }
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.themeapk_id_dot)).getChildCount());
        assertEquals(0, marks(main)[0]);
        assertEquals(0, marks(main)[1]);
    }

    @Test
    public void pagingMovesDotAndHighlightAndFoldsPositionsBothWays() {
        MainActivity main = start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.themeapk_id_vp_guide);
        // Tapping the second thumbnail moves to 1501, and 1501 mod 3 = 1, so dot 1 and thumbnail 1
        // are marked.
        main.findViewById(R.id.themeapk_small_preview_img2).performClick();
        assertEquals(1501, pager.getCurrentItem());
        assertEquals(1, marks(main)[0]);
        assertEquals(1, marks(main)[1]);

        // 1503 mod 3 = 0 wraps forward to the first preview; 1499 mod 3 = 2 reaches the last
        // preview by paging backwards.
        pager.setCurrentItem(1503);
        assertEquals(0, marks(main)[0]);
        assertEquals(0, marks(main)[1]);
        pager.setCurrentItem(1499);
        assertEquals(2, marks(main)[0]);
        assertEquals(2, marks(main)[1]);
    }

    @Test
    public void backShowsExitDialogWhereCancelDismissesAndExitFinishes() {
        MainActivity main = start();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Cancel only dismisses the dialog; the activity keeps running until the exit button is
        // used.
        dialog.findViewById(R.id.ivy_flash_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.themeapk_id_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void decoderHalvesWhileBothSidesStayAtLeastTheTarget() {
        int raw = R.raw.themeapk_drawable_preview1;
        // The sample size doubles while both halved sides stay at least the target. For 480x840
        // against 200x350, one halving gives 240x420; a second would give 120 < 200, so the width
        // is 240. Against 480x840 no halving applies, and a zero target width throws.
        Bitmap half = BitmapDecoder.decodeSampled(RuntimeEnvironment.getApplication(), raw, 200, 350);
        assertEquals(240, half.getWidth());
        Bitmap whole = BitmapDecoder.decodeSampled(RuntimeEnvironment.getApplication(), raw, 480, 840);
        assertEquals(480, whole.getWidth());
        assertThrows(RuntimeException.class, () -> BitmapDecoder.decodeSampled(RuntimeEnvironment.getApplication(), raw, 0, 350));
    }
}
