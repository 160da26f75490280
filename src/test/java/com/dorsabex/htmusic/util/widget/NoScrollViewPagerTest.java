/*
 * Tests that NoScrollViewPager ignores a touch swipe. A two-page adapter is attached and the pager
 * is laid out at 1080×1920. A down, move and up sequence then drags 900 px to the left, and the
 * pager must still be on page 0.
 */
package com.dorsabex.htmusic.util.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pager that turns its pages only from code: a swipe across a page leaves it where it is. */
@RunWith(RobolectricTestRunner.class)
public class NoScrollViewPagerTest {
    @Test
    public void swipeDoesNotTurnThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code with a null AttributeSet.
        NoScrollViewPager pager = new NoScrollViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Two pages, so a leftward swipe would have a next page to turn to.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // The finger goes down at x=1000, y=900 at time 0.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1000, 900, 0));
        // Nine moves go from x=900 to x=100 in 100 px steps. The event time is `1000 - x / 10`, so
        // it runs from 910 ms up to 990 ms.
        for (int x = 900; x >= 100; x -= 100) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 1000 - x / 10, MotionEvent.ACTION_MOVE, x, 900, 0));
        }
        // Lifting the finger at x=100 ends a 900 px drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        assertEquals(0, pager.getCurrentItem());
    }
}
