/*
 * Shows a ready banner in a PopupWindow over the current activity's window, at one of several
 * gravity positions. The banners map holds a list per tag and is filled from outside. show picks
 * the tag's list, or "default", and displays the first ready banner. Only one popup is kept: if
 * one is already open, show closes it and opens the new one 200 ms later. Immersive mode is
 * reapplied on every show.
 */
package com.support.google.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.common.SdkEnv;
import com.support.google.AdPaymentListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class BannerPopup {
    public HashMap<String, ArrayList<BannerAd>> banners;
    /**
     * Shared by every banner view: full width and wrapped height; AdManager also adds horizontal
     * centring.
     */
    final RelativeLayout.LayoutParams layoutParams;
    AdPaymentListener listener;
    /**
     * The popup being shown, or null after dismiss or before the first show.
     */
    private PopupWindow popupWindow;

    public BannerPopup() {
        this.banners = new HashMap<>();
        this.layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets one set of system UI flags before KitKat and another from KitKat on. It does nothing
     * when there is no activity or window.
     */
    public static void hideSystemBars() {
        if (!(SdkEnv.getActivity() == null || SdkEnv.getActivity().getWindow() == null)) {
            int uiOptions = 1799;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = 5894;
            }
            SdkEnv.getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * From KitKat on, installs a listener that hides the bars again whenever system UI visibility
     * changes. It hides them now only if the device has a navigation bar.
     */
    final void applyImmersiveMode() {
        if (SdkEnv.getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SdkEnv.getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public final void onSystemUiVisibilityChange(int flag) {
                        BannerPopup.hideSystemBars();
                    }
                });
            }
            if (hasNavigationBar(SdkEnv.context())) {
                hideSystemBars();
            }
        }
    }

    /**
     * Starts from the framework resource config_showNavigationBar, or false if that resource is
     * missing. The qemu.hw.mainkeys system property, read by reflection, overrides it: "1" means
     * no bar and "0" means a bar. Any other value, or a reflection failure, keeps the resource
     * value.
     */
    private static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = id > 0 ? rs.getBoolean(id) : false;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            String value = (String) systemPropertiesClass.getMethod("get", new Class[]{String.class}).invoke(systemPropertiesClass, new Object[]{"qemu.hw.mainkeys"});
            if ("1".equals(value)) {
                return false;
            }
            if ("0".equals(value)) {
                return true;
            }
            return hasNav;
        } catch (Exception e) {
            return hasNav;
        }
    }

    /**
     * Replaces the banner inside an open popup's container; does nothing when no popup exists.
     */
    public final void setContent(BannerAd banner) {
        if (this.popupWindow != null) {
            RelativeLayout layout = (RelativeLayout) this.popupWindow.getContentView();
            layout.removeAllViews();
            layout.addView(banner.getView(), this.layoutParams);
        }
    }

    /**
     * Returns true only when a showing popup was actually closed, and show relies on this to
     * decide whether to delay. Exceptions are printed and give false.
     */
    public final boolean dismiss() {
        try {
            if (!(SdkEnv.getActivity() == null || this.popupWindow == null || !this.popupWindow.isShowing())) {
                ((ViewGroup) this.popupWindow.getContentView()).removeAllViews();
                this.popupWindow.dismiss();
                this.popupWindow = null;
                return true;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return false;
    }

    public final void show(String tag, final int position) {
        if (SdkEnv.getActivity() != null) {
            applyImmersiveMode();
            // A tag with no list of its own falls back to the "default" list.
            ArrayList<BannerAd> ads = this.banners.containsKey(tag) ? banners.get(tag) : banners.get("default");
            Iterator<BannerAd> it = ads.iterator();
            while (it.hasNext()) {
                final BannerAd banner = it.next();
                if (banner.isReady()) {
                    final View view = banner.getView();
                    // After an open popup is closed, the new one appears 200 ms later through
                    // SdkEnv.postDelay; otherwise it appears at once.
                    if (dismiss()) {
                        SdkEnv.postDelay(new Runnable() {
                            @Override
                            public final void run() {
                                showPopup(view, position);
                            }
                        }, 200);
                        return;
                    } else {
                        showPopup(view, position);
                        return;
                    }
                }
            }
        }
    }

    /**
     * A view can have only one parent, so it is detached from any old parent before it goes into a
     * new container. It is shown as a non-focusable popup anchored to the decor view's root.
     */
    final void showPopup(View view, int position) {
        View parentView = SdkEnv.getActivity().getWindow().getDecorView().getRootView();
        RelativeLayout container = new RelativeLayout(SdkEnv.getActivity());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, this.layoutParams);
        container.setClickable(false);
        this.popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.popupWindow.setTouchable(true);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // gravity, x offset, y offset
        int[] location = new int[3];
        location[1] = 0;
        location[2] = 0;
        // Positions 1 to 7 map to corner, edge-centre or centre gravity. Position 0 or any other
        // value leaves gravity at 0, and both offsets stay 0.
        switch (position) {
            case 0:
                break;
            case 1:
                location[0] = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                location[0] = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 3:
                location[0] = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                location[0] = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case 5:
                location[0] = Gravity.CENTER;
                break;
            case 6:
                location[0] = Gravity.TOP | Gravity.RIGHT;
                break;
            case 7:
                location[0] = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        this.popupWindow.showAtLocation(parentView, location[0], location[1], location[2]);
    }
}
