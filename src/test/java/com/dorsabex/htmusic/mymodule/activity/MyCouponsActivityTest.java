/*
 * Drives the coupons screen under Robolectric against a local backend that setUp starts and signs
 * in as user 1001, and that tearDown stops. Each test lays out the view pager by hand so its tab
 * fragments build their views, then polls with waitFor until a tab shows its rows or its no-data
 * view. Redeeming goes through the screen's right button, the latest dialog's text field and
 * confirm button, and is checked against the latest toast text and the last row of the backend's
 * coupons table.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // The redeemed coupon is later expected to carry this same uid, "1001".
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Gives the row count of the list in the fragment whose "biaoshi" argument equals tab, or -1
     * while no such fragment has a view; a waitFor condition comparing against a count stays false
     * until the tab is built.
     */
    private static int shown(MyCouponsActivity screen, String tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.equals(f.getArguments().getString("biaoshi")) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerview);
                return list.getAdapter().getItemCount();
            }
        }
        return -1;
    }

    /**
     * Assumes the button click shows its dialog at once, since the next line takes whatever dialog
     * was shown last.
     */
    private static void redeem(MyCouponsActivity screen, String code) {
        screen.getRightButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_song_content)).setText(code);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** A reply without a coupon list shows the tab's no-data text. */
    @Test
    public void replyWithoutAListShowsNoCoupons() throws Exception {
        // The handler returns null, so the reply to the coupon list request carries no list.
        backend.route("/member.coupon/mine", call -> null);
        MyCouponsActivity screen = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        View pages = screen.findViewById(R.id.partivipate_viewpager);
        // Measuring and laying out the pager at 720×1200 makes it create its page fragments; until
        // then they have no views and neither wait below can succeed.
        pages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 720, 1200);
        // Looks only at the fragment whose "biaoshi" is "未使用" and passes once its tv_no_data view
        // is visible.
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if ("未使用".equals(f.getArguments().getString("biaoshi")) && f.getView() != null) {
                    return f.getView().findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        }, 10);
    }

    /** ACC-34, MY-COUPONS-TAB, MYCOUPON-ROW: each tab lists its coupons; a code is redeemed, an unknown one refused. */
    @Test
    public void listsByTabAndRedeemsACode() throws Exception {
        MyCouponsActivity screen = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        View pages = screen.findViewById(R.id.partivipate_viewpager);
        pages.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 720, 1200);
        // Each of the three tabs must list exactly one coupon from the backend's data.
        waitFor(() -> shown(screen, "未使用") == 1 && shown(screen, "已使用") == 1 && shown(screen, "已过期") == 1, 10);

        // An unknown code is expected to be refused with the "优惠券不存在" toast.
        redeem(screen, "NOPE");
        waitFor(() -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()), 10);
        // A 2100 ms pause separates the two attempts; the next check reads only the latest toast,
        // so it must come from the second redemption.
        Thread.sleep(2100);
        redeem(screen, "FREEFEE");
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 10);
        // The last row of the coupons table is the one the redemption added; it must belong to
        // 1001 and have type 2.
        JSONObject coupon = backend.table("coupons").getJSONObject(backend.table("coupons").size() - 1);
        assertEquals("1001", coupon.getString("uid"));
        assertEquals(2, coupon.getIntValue("type"));
    }
}
