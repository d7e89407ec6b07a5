/*
 * Stand-in for the image slider library (com.smarteist.autoimageslider.SliderView): the library is
 * not served here. A frame for layouts holding a ViewPager of the adapter's pages, one page at a
 * time (swipe for the next); once started, the auto cycle moves to the next page, after the last
 * back to the first, every SCROLL_TIME_MS.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    public static final long SCROLL_TIME_MS = 2000;

    private final ViewPager pager;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            }
            postDelayed(this, SCROLL_TIME_MS);
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSliderAdapter(SliderViewAdapter<?> pagerAdapter) {
        pager.setAdapter(pagerAdapter);
    }

    public void startAutoCycle() {
        removeCallbacks(cycle);
        postDelayed(cycle, SCROLL_TIME_MS);
    }
}
