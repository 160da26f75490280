/*
 * Exercises the growth screens against a local backend with uid 1001 signed in. These screens are
 * the level pages, the daily sign-in, the points log and the equities. setUp also caches a
 * "user_json" reply whose avatar link points at the backend's uploads. Every screen loads
 * asynchronously, so the tests wait on label text or child counts before acting. Some tests change
 * backend tables or routes before building the activity, so that the first load already sees the
 * change.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils;
import com.hyphenate.util.DensityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GrowthActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
        // The signed-in user's own reply, as login keeps it.
        CacheUtils.INSTANCE.setString(RuntimeEnvironment.getApplication(), "user_json",
                "{\"code\":200,\"data\":{\"id\":\"1001\",\"head\":\"" + backend.url().replace("/api", "/upload/avatar.png") + "\"}}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The daily sign-in: the reward dialog, then the page reloads with today signed. */
    @Test
    public void signsInForTheDay() throws Exception {
        GrowthActivity screen = Robolectric.buildActivity(GrowthActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.growth_tackin);
        // The label is set only after the page data has arrived. Waiting on it ensures the click
        // reaches a loaded page.
        waitFor(() -> button.getText().toString().equals("签到领奖励"), 10);
        button.performClick();
        // Checks for the reward button, not just for any dialog, so an earlier dialog still being
        // the latest one does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tackin_btn) != null, 10);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("5", ((TextView) reward.findViewById(R.id.tackin_number)).getText().toString());
        reward.findViewById(R.id.tackin_btn).performClick();
        // The label changes only after the page reloads following the dialog, so this wait covers
        // that reload.
        waitFor(() -> button.getText().toString().equals("今日已签到"), 10);
        assertEquals("连续签到，加倍成长（1/7）", ((TextView) screen.findViewById(R.id.sign_in_num)).getText().toString());
    }

    /** The current level's page (the pager's first child) opens the equities from its picture. */
    @Test
    public void opensTheEquitiesFromTheCurrentLevel() throws Exception {
        GrowthActivity screen = Robolectric.buildActivity(GrowthActivity.class).setup().get();
        ViewPager levels = screen.findViewById(R.id.viewpager);
        // Pager children are added only after the level data loads.
        waitFor(() -> levels.getChildCount() > 0, 10);
        levels.getChildAt(0).findViewById(R.id.equity_img).performClick();
        assertEquals(GrowthEquityActivity.class.getName(), AppRunner.nextStarted(5).getComponent().getClassName());
    }

    /** The current level's bar shows the points past it, also when the gap to the next level is wider than the screen. */
    @Test
    public void currentLevelBarShowsItsShareOfAWideGap() throws Exception {
        // Level rows 1 and 2 get thresholds of 1000 and 2000, which makes the gap from the current
        // level to the next one 1000 points.
        backend.table("level_equities").getJSONObject(1).put("branch", 1000);
        backend.table("level_equities").getJSONObject(2).put("branch", 2000);
        // Added before the screen is built, so the first load counts it. Together with the 20
        // points the fixture already holds (the total the points log test shows), this gives 500
        // points.
        backend.table("points").add(new JSONObject().fluentPut("uid", "1001").fluentPut("title", "作品奖励").fluentPut("remarks", "")
                .fluentPut("integral", 480).fluentPut("created_at", "2024-05-02 10:00:00"));
        GrowthActivity screen = Robolectric.buildActivity(GrowthActivity.class).setup().get();
        ViewPager levels = screen.findViewById(R.id.viewpager);
        waitFor(() -> levels.getChildCount() > 0, 10);
        // The usable width is the display width minus 45dp. The expected bar width is its 22.5dp
        // start plus half of that width. Integer division drops any odd pixel.
        int usable = screen.getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(screen, 45f);
        // 500 points of a gap of 1000: half the usable width past the bar's start.
        assertEquals(DensityUtil.dip2px(screen, 22.5f) + usable / 2, levels.getChildAt(0).findViewById(R.id.spen_view).getLayoutParams().width);
    }

    /** The help icon tapped when the growth page did not come opens nothing. */
    @Test
    public void helpWaitsForTheGrowthPage() throws Exception {
        // Refusing the level index means the growth page never loads.
        backend.route("/member.level/index", call -> {
            throw new BackendServer.Refused("网络错误");
        });
        GrowthActivity screen = Robolectric.buildActivity(GrowthActivity.class).setup().get();
        // The latest dialog stops showing once the failed request has been handled, so the help
        // tap comes after that point.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10);
        screen.findViewById(R.id.growth_help).performClick();
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The points log: the total, then each month's header followed by its entries. */
    @Test
    public void listsThePointsByMonth() throws Exception {
        GrowthIntegralActivity screen = Robolectric.buildActivity(GrowthIntegralActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.integral_re);
        // Two children means one month header and one entry.
        waitFor(() -> list.getChildCount() == 2, 10);
        assertEquals("20", ((TextView) screen.findViewById(R.id.growth_integral)).getText().toString());
        assertEquals("2024-05", ((TextView) list.getChildAt(0).findViewById(R.id.item_time)).getText().toString());
        // The entry shows its points with a sign and its date as month and day only.
        assertEquals("+20", ((TextView) list.getChildAt(1).findViewById(R.id.item_integral)).getText().toString());
        assertEquals("05-01", ((TextView) list.getChildAt(1).findViewById(R.id.item_timestr)).getText().toString());
    }

    /** An equity of the own level is drawn once; the list then shows it drawn. */
    @Test
    public void drawsAnEquity() throws Exception {
        GrowthEquityActivity screen = Robolectric.buildActivity(GrowthEquityActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.equity_re);
        // The first of the two rows is the equity that gets drawn.
        waitFor(() -> list.getChildCount() == 2, 10);
        TextView draw = list.getChildAt(0).findViewById(R.id.equity_go);
        assertEquals("立即领取", draw.getText().toString());
        draw.performClick();
        // Checks the count again together with the label, because the list is rebuilt after the
        // draw and a row can briefly be missing.
        waitFor(() -> list.getChildCount() == 2 && ((TextView) list.getChildAt(0).findViewById(R.id.equity_go)).getText().toString().equals("已领取"), 10);
        // The draw is recorded on the backend with that equity's id.
        assertEquals("8001", backend.table("equity_draws").getJSONObject(0).getString("equity_id"));
    }
}
