/*
 * A ViewPager whose page-change scroll animations can be stretched or shortened by a factor. At
 * construction it swaps the pager's private scroller for a Scroller subclass that multiplies every
 * requested duration, and it reuses the pager's own interpolator so the easing curve is unchanged.
 * setScrollDurationFactor passes the factor on to that scroller.
 */
package com.solretro.smartscooter.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class MyViewPage extends ViewPager {

    private ScrollerCustomDuration mScroller = null;

    public MyViewPage(Context context) {
        this(context, null);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * 通过反射替换 ViewPager 的 Scroller，以便自定义滑动时长
     */
    private void postInitViewPager() {
        try {
            // Both fields are private to ViewPager and are reached by name through reflection; if
            // either lookup fails, the exception is dropped and the pager keeps its own scroller.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            mScroller = new ScrollerCustomDuration(getContext(),
                            (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * For example, 2.0 makes page changes take twice as long, and the factor only has an effect
     * when the replacement scroller was installed.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        mScroller.setScrollDurationFactor(scrollFactor);
    }

    protected class ScrollerCustomDuration extends Scroller {

        private double mScrollFactor = 1;

        public ScrollerCustomDuration(Context context) {
            super(context);
        }

        public ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public ScrollerCustomDuration(Context context, Interpolator interpolator,
                                      boolean flywheel) {
            super(context, interpolator, flywheel);
        }


        public void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy,
                                int duration) {
            // For example, 600 ms with factor 2.5 gives 1500 ms; the cast truncates, so a very
            // small factor can reduce the duration to 0.
            super.startScroll(startX, startY, dx, dy,
                    (int) (duration * mScrollFactor));
        }
    }
}
