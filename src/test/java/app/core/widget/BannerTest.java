/*
 * Tests Banner and BannerAdapter. The adapter adds a copy of the last item before the first and a
 * copy of the first after the last; the banner moves from a copy to its real page once scrolling
 * stops, and its dots mark the current item in red. setUp builds the banner in an activity and
 * takes its pager and dot row from its two children. redDot reads BannerDot's private color field
 * by reflection.
 */
package app.core.widget;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.widget.banner.Banner;
import app.core.widget.banner.BannerAdapter;
import app.core.widget.banner.BannerDot;

/** CORE-APPCORE-LIB, banner: pages wrap around through copies at each end, the timer turns them, the dots follow. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private Banner banner;
    private ViewPager pager;
    private LinearLayout dots;
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
    private BannerAdapter<String> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new Banner(activity);
        activity.setContentView(banner);
        pager = (ViewPager) banner.getChildAt(0);
        dots = (LinearLayout) banner.getChildAt(1);
        adapter = new BannerAdapter<String>(activity, items) {
            @Override
            public void displayImage(ImageView imageView, String data) {
                // Records the item on the view instead of loading an image.
                imageView.setContentDescription(data);
            }
        };
    }

    /** The index of the red dot, or -1. */
    private int redDot() throws Exception {
        Field color = BannerDot.class.getDeclaredField("color");
        color.setAccessible(true);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (color.getInt(dots.getChildAt(i)) == Color.RED) return i;
        }
        return -1;
    }

    @Test
    public void pagesWrapThroughCopiesAndDotsFollowTheItem() throws Exception {
        // Three items plus one copy at each end make five pages; page 0 shows item 2 and page 4
        // shows item 0.
        assertEquals(5, adapter.getCount());
        assertEquals(Arrays.asList(2, 0, 1, 2, 0), Arrays.asList(adapter.getDataPosition(0), adapter.getDataPosition(1),
                adapter.getDataPosition(2), adapter.getDataPosition(3), adapter.getDataPosition(4)));
        banner.setAdapter(adapter);
        // The pager starts on page 1, the real first item.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, redDot());

        pager.setCurrentItem(0, false);
        assertEquals(2, redDot());
        // When scrolling stops on the front copy, the pager moves to its real page, 3; on the back
        // copy it moves to 1.
        banner.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(4, false);
        banner.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(1, pager.getCurrentItem());

        items.add("d");
        pager.setCurrentItem(2, false);
        // After "d" is added, notifyDataChanged rebuilds four dots and returns the pager to page 1
        // and dot 0.
        banner.notifyDataChanged();
        assertEquals(4, dots.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, redDot());
    }

    @Test
    public void timerTurnsPagesAndJumpsBackFromTheLastCopy() throws Exception {
        banner.setAdapter(adapter);
        banner.start(100);
        // start(100) turns the pages: the pager reaches 2, then the back copy 4, then jumps back
        // to 1.
        waitFor(() -> pager.getCurrentItem() == 2, 5);
        waitFor(() -> pager.getCurrentItem() == 4, 5);
        waitFor(() -> pager.getCurrentItem() == 1, 5);
        assertEquals(0, redDot());
    }

    @Test
    public void closedScreenStopsTheTimer() throws Exception {
        banner.setAdapter(adapter);
        banner.start(50);
        waitFor(() -> pager.getCurrentItem() == 2, 5);
        ((ViewGroup) banner.getParent()).removeView(banner);
        // The sleep and idle run any turn already posted before counting starts.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        int[] turns = {0};
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                turns[0]++;
            }
        });
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
        // No page is selected once the banner is removed from the screen.
        assertEquals(0, turns[0]);
    }

    @Test
    public void singleItemHasNoCopies() {
        items.remove(2);
        items.remove(1);
        // A single item gets no copies, so page 0 is item 0 and one dot is shown.
        assertEquals(1, adapter.getCount());
        assertEquals(0, adapter.getDataPosition(0));
        banner.setAdapter(adapter);
        assertEquals(1, dots.getChildCount());
    }
}
