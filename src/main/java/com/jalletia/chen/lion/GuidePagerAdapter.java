/*
 * Feeds a ViewPager with preview images plus an optional native ad page, and fakes endless
 * looping. getCount reports 1000 times the real page count, toRealPosition folds any virtual index
 * back with modulo, and scrollToPage jumps into the middle block so the user can swipe both ways.
 * Page views are created once and cached in views, and the ad view fills the extra last slot when
 * it loads. bindPager must be called after the pager has this adapter, because it scrolls
 * immediately.
 */
package com.jalletia.chen.lion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;
import com.android.common.SdkEnv;

import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {


    private List<Integer> resIds;
    private Context context;
    private ViewPager pager;
    private View[] views;
    /**
     * count is the number of real pages including the ad once it loads; realCount counts only
     * image pages.
     */
    private int count;
    private int realCount;
    /**
     * Advances one page; pos % count maps it to a real index, which scrollToPage then moves back
     * into the middle block.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int pos = pager.getCurrentItem() + 1;
            scrollToPage(pos % count);
        }
    };

    public GuidePagerAdapter(List<Integer> resIds, Context context,int type) {
        this.resIds = resIds;
        this.context = context;
        realCount = resIds.size();
        // loop playing
        count = resIds.size();
        // One extra slot beyond the images is reserved for the native ad view.
        views = new View[realCount+1];
        if(type == 1){
            AndroidSdk.loadNativeAd("themeapk_native_preview", R.layout.themeapk_layout_native_ad_full, new ClientNativeAd.NativeAdLoadListener() {
                @Override
                public void onNativeAdLoadSuccess(final View view ) {
                    // The ad view takes the reserved last slot, and count grows by one so the
                    // adapter exposes it as a page after notifyDataSetChanged.
                    views[realCount] = view;
                    count = count + 1;
                    notifyDataSetChanged();
                }

                @Override
                public void onNativeAdLoadFails() {
                    Log.e("error","onNativeAdLoadFails: fails");
                }
            });
        }


    }

    @Override
    public int getCount() {
        // With 3 pages the pager sees 3000 items.
        return count * 1000;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View itself, so the view is its own key.
        return view == o;
    }

    public void onPageChanged() {
    }

    public void scrollToPage(int page) {
        // With count 3, page 0 maps to item 1500, far from either end of the range.
        pager.setCurrentItem(count * 500 + page, true);
    }

    public void bindPager(ViewPager pager) {
        this.pager = pager;
        // Any drag or settle stops autoScrollTask through SdkEnv.remove.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    stopAutoScroll();
                }
            }
        });
        // Starts at real page 0 in the middle block.
        scrollToPage(0);
    }

    public int toRealPosition(int position) {
        // Example: with count 3, item 1501 gives 1; after the ad loads and count is 4, the same
        // item gives 1.
        return position % count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyView(container, toRealPosition(position), object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return createView(container, toRealPosition(position));
    }

    public Object createView(final ViewGroup container, int position) {
        // Image pages are inflated and decoded lazily on first use; the ad slot is filled only by
        // the load listener.
        if(position < realCount) {
            if (views[position] == null) {
                views[position] = LayoutInflater.from(context).inflate(R.layout.themeapk_layout_guide_view, container, false);
                ImageLoader.showBitmap(resIds.get(position), (ImageView)views[position].findViewById(R.id.themeapk_id_tv_pic),200,350);
            }
        }
        // The same View object serves every virtual position with a given real index, so it must
        // leave any earlier parent before addView, which would otherwise throw.
        if (views[position].getParent() != null) {
            ViewGroup parent = (ViewGroup) views[position].getParent();
            parent.removeView(views[position]);
        }
        container.addView(views[position]);
        return views[position];
    }

    /**
     * Does nothing: the view stays cached and attached until createView reuses it.
     */
    public void destroyView(ViewGroup container, int position, Object object) {
    }

    public void stopAutoScroll() {
        SdkEnv.remove(autoScrollTask);
    }

}
