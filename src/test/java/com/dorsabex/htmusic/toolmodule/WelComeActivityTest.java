/*
 * Tests the splash screen against the backend with permissions allowed. The first launch shows a
 * banner and a countdown label, then starts StartActivity and sets app_start to false in the
 * ht_app preferences. A second launch in the same test then goes to HomeActivity. With the backend
 * stopped, the label shows 3S, StartActivity still follows, and no banner is drawn.
 */
package com.dorsabex.htmusic.toolmodule;

import static com.dorsabex.htmusic.AppRunner.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** CORE-SPLASH: the banner, its countdown, and the screen that follows. */
@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = backend();
        allowPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void firstLaunchShowsBannerCountsDownAndOpensGuideThenHomeAfter() throws Exception {
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        TextView label = splash.findViewById(R.id.text_ad);
        // 4S shows when the backend answers; the test without a backend sees 3S instead.
        waitFor(() -> "4S".contentEquals(label.getText()), 10);
        ImageView banner = splash.findViewById(R.id.img_ad);
        waitFor(() -> banner.getDrawable() != null, 10);
        Intent next = nextStarted(10);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The default is true, so reading false proves the splash wrote the flag.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ht_app", Context.MODE_PRIVATE)
                .getBoolean("app_start", true));

        // The preferences persist within the test, so this launch follows the flag the first one
        // wrote.
        Robolectric.buildActivity(WelComeActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStarted(10).getComponent().getClassName());
    }

    @Test
    public void unreachableBackendFallsBackToThreeSeconds() throws Exception {
        // Stopped before the splash is built, so its request cannot reach the backend.
        backend.stop();
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        TextView label = splash.findViewById(R.id.text_ad);
        waitFor(() -> "3S".contentEquals(label.getText()), 10);
        assertEquals(StartActivity.class.getName(), nextStarted(10).getComponent().getClassName());
        assertNull(((ImageView) splash.findViewById(R.id.img_ad)).getDrawable());
    }
}
