/*
 * Drives the city picker against a test backend. It taps a province row, then a city row, and
 * checks that the screen finishes with RESULT_OK carrying the province id, the city id and the
 * city name.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls the laid-out rows for one whose text equals name exactly, and clicks only the first
     * match. Returning false makes waitFor try again, so a list that is still loading, or still
     * showing the other level, is simply waited for.
     */
    private static void tap(RecyclerView list, String name) throws Exception {
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = list.getChildAt(i).findViewById(R.id.tv);
                if (row.getText().toString().equals(name)) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        }, 10);
    }

    /** A province, then one of its cities: the screen answers with both ids and the city's name. */
    @Test
    public void picksACity() throws Exception {
        SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        tap(list, "浙江");
        // This row only exists once the province tap has switched the list to that province's
        // cities, which tap's polling waits out.
        tap(list, "杭州市");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Both ids come back as strings. Here the city id 330100 shares the province id 330000's
        // first two digits.
        assertEquals("330000", result.getStringExtra("provinceId"));
        assertEquals("330100", result.getStringExtra("cityId"));
        assertEquals("杭州市", result.getStringExtra("cityName"));
    }
}
