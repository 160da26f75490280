/*
 * Checks the coupon picker as another screen opens it. ActivityBuilder starts it for a result from
 * a bare activity, and the test builds UseCouponActivity from that recorded intent. It then waits
 * for the backend's one usable coupon, taps it, and reads the result the picker set before
 * finishing. Every test runs as user 1001 on a fresh backend.
 */
package com.dorsabex.htmusic.projectmodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean;
import com.dorsabex.htmusic.toolmodule.ActivityBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UseCouponActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** PRJ-COUPON, NAV-COUPON, COUPON-PICK-ROW: a musician's order picks its usable service-fee coupon. */
    @Test
    public void picksACouponForAnOrder() throws Exception {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the intent this records is used; the bare activity never gets the result back.
        ActivityBuilder.INSTANCE.openMyCouponsActivity(order, 2, null, "4001");
        Intent asked = shadowOf(order).getNextStartedActivityForResult().intent;
        UseCouponActivity screen = Robolectric.buildActivity(UseCouponActivity.class, asked).setup().get();
        // The use-coupons box starts checked when the picker opens this way.
        assertTrue(((CheckBox) screen.findViewById(R.id.coupons_use)).isChecked());
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        // Layout is forced so that the row view exists before it is clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        // A row tap finishes the picker with the BACK code and puts the chosen coupon in the
        // serializable bean extra, here the one with id 2.
        assertEquals(UseCouponActivity.Companion.getBACK(), shadowOf(screen).getResultCode());
        MyCouponFragmentBean.DataBean picked = (MyCouponFragmentBean.DataBean) shadowOf(screen).getResultIntent().getSerializableExtra("bean");
        assertEquals(2, picked.id);
    }
}
