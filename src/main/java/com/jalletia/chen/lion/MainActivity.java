/*
 * Shows a theme's previews in an endlessly looping pager, with dots and thumbnail highlights kept
 * in step, and hands the theme to another app when Apply is tapped. onCreate loads settings from
 * the SDK before it starts analytics and builds the views. GuidePagerAdapter supplies the pages
 * and maps virtual pager positions back to real indexes, which the page listener uses for dots and
 * thumbnails. applyTheme launches ThemeConfig's package and action, or falls back to a store link
 * through IntentUtils. Back opens an exit dialog that may hold a native ad.
 */
package com.jalletia.chen.lion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.client.AndroidSdk;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {

    public static String logTag = "ThemeAPK AppLock";
    private ImageView applyButton;
    private ImageView smallPreview1, smallPreview2, smallPreview3;
    private List<ImageView> smallPreviews;

    private ViewPager guidePager;
    private ViewGroup dotContainer;
    private ImageView[] dots;
    private GuidePagerAdapter guideAdapter;
    private  Timer timer;
    /**
     * Overlays above the three thumbnails; index i shows the highlight when real page i is
     * selected and a shadow otherwise.
     */
    private ImageView selectedImg1;
    private ImageView selectedImg2;
    private ImageView selectedImg3;
    private LinearLayout nativeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is set up first, ahead of initSdk, which reads the SDK's extra data.
        AndroidSdk.onCreate(this);
        setContentView(R.layout.themeapk_layout_main_activity);

        initSdk();
        initViews();

        /**
         * show the interstitial ad after the MainActivity has been displayed for 2 seconds
         */
        timer = new Timer();
        // The task runs once, on the Timer's own background thread, 2000 ms after onCreate;
        // onDestroy cancels it if the activity is gone before then.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AndroidSdk.showFullAd("pause");
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void initSdk() {
        // Must run before FlurryAgent.init, because flurryKey is only filled by loadExtraData; if
        // the JSON fails to parse, the key stays null.
        ThemeConfig.getInstance().loadExtraData();
        FlurryAgent.init(this, ThemeConfig.getInstance().flurryKey);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period of the activity counts as one
        // analytics session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private void initViews() {
        guidePager = (ViewPager) findViewById(R.id.themeapk_id_vp_guide);
        applyButton = (ImageView) findViewById(R.id.themeapk_id_apply);
        dotContainer = (ViewGroup) findViewById(R.id.themeapk_id_dot);
        nativeContainer = (LinearLayout) findViewById(R.id.themeapk_id_native_container);
        selectedImg1 = (ImageView) findViewById(R.id.themeapk_selected_img1);
        selectedImg2 = (ImageView) findViewById(R.id.themeapk_selected_img2);
        selectedImg3 = (ImageView) findViewById(R.id.themeapk_selected_img3);
        // Page 0 is shown first, so its thumbnail starts highlighted; the page listener keeps the
        // highlight in step after that.
        selectedImg1.setImageResource(R.drawable.themeapk_selected_preview_small);



        smallPreview1 = (ImageView) findViewById(R.id.themeapk_small_preview_img1);
        smallPreview2 = (ImageView) findViewById(R.id.themeapk_small_preview_img2);
        smallPreview3 = (ImageView) findViewById(R.id.themeapk_small_preview_img3);
        // All three thumbnails share this activity's onClick, which tells them apart by view id.
        smallPreview1.setOnClickListener(this);
        smallPreview2.setOnClickListener(this);
        smallPreview3.setOnClickListener(this);
        smallPreviews = new ArrayList<ImageView>();
        smallPreviews.add(smallPreview1);
        smallPreviews.add(smallPreview2);
        smallPreviews.add(smallPreview3);
        /**
         * init preview
         */
        View guideView1 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);
        View guideView2 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);
        View guideView3 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);
        // The preview image is found by tag, not by id; getIdentifier returns 0 when the drawable
        // is missing, which leaves the view without a background.
        ImageView img1 = (ImageView) guideView1.findViewWithTag("themeapk_id_preview");
        ImageView img2 = (ImageView) guideView2.findViewWithTag("themeapk_id_preview");
        ImageView img3 = (ImageView) guideView3.findViewWithTag("themeapk_id_preview");
        img1.setBackgroundResource(getResources().getIdentifier("themeapk_drawable_preview1", "drawable", getPackageName()));
        img2.setBackgroundResource(getResources().getIdentifier("themeapk_drawable_preview2", "drawable", getPackageName()));
        img3.setBackgroundResource(getResources().getIdentifier("themeapk_drawable_preview3", "drawable", getPackageName()));

        List<View> guideViews = new ArrayList<View>();
        guideViews.add(guideView1);
        guideViews.add(guideView2);
        guideViews.add(guideView3);

        /**
         * apply theme
         */
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme();
            }
        });

        /**
         * init dot container
         */
        dots = new ImageView[guideViews.size()];
        for (int i = 0; i < guideViews.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(20.0F, this), DensityUtils.dp2px(20.0F, this)));
            dots[i] = dot;
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.thememapk_drawable_dot_focus);
            } else {
                dots[i].setBackgroundResource(R.drawable.thememapk_drawable_dot_unfocus);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            lp.leftMargin = 5;
            lp.rightMargin = 5;
            dotContainer.addView(dot, lp);
        }

        /**
         * init view pager
         */
        List<Integer> resIds = new ArrayList<Integer>();
        resIds.add(R.raw.themeapk_drawable_preview1);
        resIds.add(R.raw.themeapk_drawable_preview2);
        resIds.add(R.raw.themeapk_drawable_preview3);
        // The pager's pages come from these raw resources, decoded by ImageLoader, not from
        // guideViews; type 1 makes the adapter also request a native ad page.
        guideAdapter = new GuidePagerAdapter(resIds, this,1);
        guidePager.setAdapter(guideAdapter);
        // Must follow setAdapter: bindPager stores the pager and immediately jumps to the middle
        // virtual page, which needs the adapter in place.
        guideAdapter.bindPager(guidePager);
        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the virtual index to a real one; with 3 pages, 1501 becomes 1. Once an
                // ad page is appended, count is 4 and real index 3 matches no dot or thumbnail, so
                // every dot turns unfocused and the thumbnails keep their last state.
                position = guideAdapter.toRealPosition(position);
                /**
                 * update pager's dot
                 */
                for (int i = 0; i < dots.length; i++) {
                    if (position == i) {
                        dots[i].setBackgroundResource(R.drawable.thememapk_drawable_dot_focus);
                    } else {
                        dots[i].setBackgroundResource(R.drawable.thememapk_drawable_dot_unfocus);
                    }
                }
                // highlight the small preview of the selected page
                if (position == 0) {
                    selectedImg1.setImageResource(R.drawable.themeapk_selected_preview_small);
                    selectedImg2.setImageResource(R.drawable.themeapk_shadow_small);
                    selectedImg3.setImageResource(R.drawable.themeapk_shadow_small);
                } else if (position == 1) {
                    selectedImg1.setImageResource(R.drawable.themeapk_shadow_small);
                    selectedImg2.setImageResource(R.drawable.themeapk_selected_preview_small);
                    selectedImg3.setImageResource(R.drawable.themeapk_shadow_small);
                } else if (position == 2) {
                    selectedImg1.setImageResource(R.drawable.themeapk_shadow_small);
                    selectedImg2.setImageResource(R.drawable.themeapk_shadow_small);
                    selectedImg3.setImageResource(R.drawable.themeapk_selected_preview_small);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // The adapter's onPageChanged body is empty, so this call has no effect.
        guideAdapter.onPageChanged();
    }

    private void applyTheme() {
        FlurryAgent.logEvent(getPackageName()+"点击apply");
        String action = ThemeConfig.getInstance().mainAction;
        String pkg = ThemeConfig.getInstance().mainPackage;
        // The extra tells the target app which theme package to use; the flags start it in its own
        // task and bring an existing instance to the front.
        Intent i = new Intent(action).setPackage(pkg).putExtra("theme_package_name", getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // isPackageInstalled returns false for a null or empty mainPackage, so a missing "main"
        // key in the config leads to the store branch.
        if (IntentUtils.isPackageInstalled(this, pkg)) {
            // Disables SplashActivity before leaving; DONT_KILL_APP keeps this process running,
            // and SplashActivity cannot be launched again until it is re-enabled.
            disableSplashLauncher();
            startActivity(i);
            // Finishing means that going back from the target app does not return to this screen.
            finish();
        } else {
            Toast.makeText(this, R.string.apply_failed, Toast.LENGTH_SHORT).show();
            // applyUrl may be a bare package name or a full URL; openStoreLink accepts either
            // form.
            String url = ThemeConfig.getInstance().applyUrl;
            IntentUtils.openStoreLink(this, url);
        }
    }

    private void disableSplashLauncher() {
        ComponentName cn = new ComponentName(this, SplashActivity.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(cn,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Since super is never called, Back by itself never closes the activity; only the dialog's
     * exit button finishes it.
     */
    @Override
    public void onBackPressed() {
        /**
         * Show the exit dialog instead of calling super.
         */
        showExitDialog();
    }

    private void showExitDialog() {
        Dialog dialog = new AlertDialog.Builder(this).create();
        // show() runs the dialog's creation first, so the custom layout set next replaces the
        // default alert content.
        dialog.show();
        View view = LayoutInflater.from(this).inflate(R.layout.themeapk_exit,null);
        dialog.setContentView(view);
        // The transparent window lets only the exit layout's own shapes show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView exit = (TextView) view.findViewById(R.id.themeapk_id_exit);
        TextView cancel = (TextView) view.findViewById(R.id.ivy_flash_cancel);
        LinearLayout nativeContain = (LinearLayout) view.findViewById(R.id.themeapk_id_exit_native_contain);
        // adIcon is looked up in the activity's layout, not in the dialog view, and is hidden only
        // when an ad view is actually placed.
        ImageView adIcon = (ImageView)findViewById(R.id.themeapk_id_ad_icon);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        String nativeAdExit = "themeapk_native_exit";

        // The ad is inserted only when the SDK reports one ready and returns a view; otherwise the
        // dialog keeps the layout's default content.
        if (AndroidSdk.hasNativeAd(nativeAdExit, 2)) {
            View native_exit_view = AndroidSdk.peekNativeAdViewWithLayout(nativeAdExit, 2, R.layout.themeapk_native_ad_exit, null);
            Log.e(logTag, "native_exit_view = " + native_exit_view);
            if (native_exit_view != null && nativeContain != null) {
                if(adIcon != null )
                    adIcon.setVisibility(View.GONE);
                // Clears whatever the layout put in the container before the ad view is added.
                nativeContain.removeAllViews();
                nativeContain.addView(native_exit_view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Thumbnail n opens real page n-1; scrollToPage lands in the middle virtual block, so with
        // 3 pages the second thumbnail goes to item 1501.
        if(v.getId() == R.id.themeapk_small_preview_img1){
            guideAdapter.scrollToPage(0);
        }else if(v.getId() == R.id.themeapk_small_preview_img2){
            guideAdapter.scrollToPage(1);
        }else if(v.getId() == R.id.themeapk_small_preview_img3){
            guideAdapter.scrollToPage(2);
        }
    }
}
