/*
 * Checks a pop-up whose width and height are set as fractions of the display. Showing it with a
 * level sets the activity window's alpha to that level, and dismissing it puts the alpha back to
 * 1. Showing it without a level leaves the alpha at 1; the show and dismiss steps run in order, so
 * each check sees the window the step before left.
 */
package app.core.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CORE-APPCORE-LIB, pop-up: sized from the display, dimming the screen while it shows. */
@RunWith(RobolectricTestRunner.class)
public class PopWindowTest {
    @Test
    public void popupDimsTheScreenUntilDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        PopWindow pop = new PopWindow(activity, new TextView(activity), 0, 0.5f, 0.25f);
        // The expected size casts display width times 0.5 to int, which truncates, so a width of
        // 1081 pixels expects 540.
        assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.5f), pop.getPopupWindow().getWidth());
        assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getHeight() * 0.25f), pop.getPopupWindow().getHeight());

        pop.show(anchor, 0.4f);
        assertTrue(pop.isShowing());
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0f);
        pop.dismiss();
        assertFalse(pop.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);

        pop.show(anchor);
        assertTrue(pop.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}
