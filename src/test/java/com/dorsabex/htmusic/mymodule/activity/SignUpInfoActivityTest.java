/*
 * Tests the project sign-up screen, a ViewPager whose tab 0 lists selected musicians and tab 1 the
 * sign-ups, against a test backend signed in as user 1002. Tests reach a tab's views through page
 * and list, which read the fragment behind the pager, and drive paging with pull, a synthetic drag
 * on the refresh layout. Backend tables are seeded or cloned before the screen opens. Routes are
 * replaced, forbidden or held on the gate latch, with the asked and served counters, to test
 * failed, refused and late replies.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.hold;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static com.dorsabex.htmusic.mymodule.activity.OrderScreens.confirm;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.bean.SignUpMusicansBean;
import com.dorsabex.htmusic.projectmodule.dynameic.widget.SelectTypeWorkDialog;
import com.dorsabex.htmusic.toolmodule.music.PlayerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/** NAV-SIGNUP-INFO, SIGNUP-APPLICANTS and SIGNUP-SELECTED: a project's sign-ups and its selected musicians. */
@RunWith(RobolectricTestRunner.class)
public class SignUpInfoActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
        signIn(server, "1002");
    }

    @After
    public void tearDown() {
        // Opening gate first frees any request hold() parked on it, even when a test failed before
        // its own countDown, before the server is stopped.
        gate.countDown();
        server.stop();
    }

    /**
     * One latch per test instance, closed with a count of 1; a single countDown opens it for good.
     * asked and served let tests wait for a request to arrive and for its reply to be sent.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private final AtomicInteger asked = new AtomicInteger(), served = new AtomicInteger();

    /** Pushes the list up past its end, as a finger does. */
    private static void pull(View srl) {
        // An exact 1080×20000 size gives the layout real bounds for touch handling. The drag then
        // runs from y 1000 up to y 500, a 500-pixel upward move.
        srl.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        srl.layout(0, 0, 1080, 20000);
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 500, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 500, 0));
    }

    /**
     * A tab of 11 rows: a load-more that fails, then one that loads the second page; past the end, then the status
     * filter's first entry, and the second page loads again.
     */
    private void pagesAgainAfterAFilter(String projectId, int tab, String path) throws Exception {
        SignUpInfoActivity activity = open(projectId, tab);
        RecyclerView rv = list(activity, tab);
        SmartRefreshLayout srl = page(activity, tab).findViewById(R.id.srl);
        // The first page holds 10 of the tab's 11 rows, which leaves one row for load-more.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10, 10);
        // While the path is forbidden, the first load-more fails. The wait only needs loading to
        // stop, and the list keeps its 10 rows.
        server.forbidden.add(path);
        pull(srl);
        waitFor(() -> !srl.isLoading(), 10);
        server.forbidden.remove(path);
        pull(srl);
        // Allowed again, the next pull fetches the second page: 10 + 1 = 11 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 11 && !srl.isLoading(), 10);
        pull(srl);
        // A third pull finds nothing more and marks load-more finished, the state the filter below
        // must clear.
        waitFor(() -> srl.isLoadmoreFinished() && !srl.isLoading(), 10);
        page(activity, tab).findViewById(R.id.screen_01).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView types = sheet.findViewById(R.id.rec_type);
        // The filter sheet is measured and laid out at 720 wide on each poll, so that its
        // RecyclerView has rows to click.
        waitFor(() -> {
            sheet.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            sheet.layout(0, 0, 720, sheet.getMeasuredHeight());
            return types.getChildCount() > 0;
        }, 10);
        types.getChildAt(0).performClick();
        // Picking a filter entry reloads from the first page, back to 10 rows. The last pull then
        // proves paging works again by reaching 11.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && !srl.isLoading(), 10);
        pull(srl);
        waitFor(() -> rv.getAdapter().getItemCount() == 11, 10);
    }

    @Test
    public void signUpsPageAgainAfterAFilter() throws Exception {
        JSONObject enroll = OrderScreens.signUp(server);
        // With the one sign-up that signUp seeds, the ten clones make 11, with ids "6002" to
        // "6011" as strings.
        for (int i = 1; i <= 10; i++) server.table("enrolls").add(((JSONObject) enroll.clone()).fluentPut("id", String.valueOf(6001 + i)));
        pagesAgainAfterAFilter("2002", 1, "/get-enroll");
    }

    @Test
    public void selectedMusiciansPageAgainAfterAFilter() throws Exception {
        // Project 2001 shows 7 selected musicians elsewhere in this class; four clones, ids 4201
        // to 4204, bring that to 11.
        for (int i = 1; i <= 4; i++) server.table("contracts").add(((JSONObject) OrderScreens.contract(server, 4101).clone()).fluentPut("id", 4200 + i));
        pagesAgainAfterAFilter("2001", 0, "/get-contract");
    }

    /** A sign-up list the server refuses (no list in its reply) shows no message of its own. */
    @Test
    public void refusedSignUpsShowNoMessage() throws Exception {
        server.route("/get-enroll", call -> {
            served.incrementAndGet();
            return new BackendServer.Reply(400, "项目不存在", null);
        });
        // The toast count is taken before the screen opens, so any message shown for the refused
        // reply would raise it.
        int toasts = ShadowToast.shownToastCount();
        open("2002", 1);
        waitFor(() -> served.get() > 0, 10);
        // After the reply is served, the poll idles one more second, so that a late toast would
        // still be counted.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled, 5);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Both lists, left before their replies came, show nothing of them then. */
    @Test
    public void listsLeftBeforeTheirRepliesShowNothing() throws Exception {
        // hold parks both list requests on gate, counting arrivals in asked and replies in served.
        hold(server, gate, asked, served, "/get-enroll", "/get-contract");
        ActivityController<SignUpInfoActivity> screen = Robolectric.buildActivity(SignUpInfoActivity.class, new Intent().putExtra("id", "2002")).setup();
        // Both fragments must have views before the screen is torn down, so that both lists are
        // live when they are left.
        waitFor(() -> asked.get() > 0 && page(screen.get(), 0) != null && page(screen.get(), 1) != null, 10);
        screen.pause().stop().destroy();
        // Counted after destroy, so only toasts caused by the late replies could change it.
        int toasts = ShadowToast.shownToastCount();
        gate.countDown();
        // One held reply per list, two in all, must be served before the settle wait.
        waitFor(() -> served.get() >= 2, 10);
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled, 5);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Tab 0 holds the selected musicians and tab 1 the sign-ups, as the tab titles checked below
     * show.
     */
    private SignUpInfoActivity open(String projectId, int tab) {
        SignUpInfoActivity activity = Robolectric.buildActivity(SignUpInfoActivity.class,
                new Intent().putExtra("id", projectId)).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab);
        return activity;
    }

    private static RecyclerView list(SignUpInfoActivity activity, int tab) {
        return page(activity, tab).findViewById(R.id.rv);
    }

    private static View page(SignUpInfoActivity activity, int tab) {
        // getView() is null until that fragment has created its view, and the wait in
        // listsLeftBeforeTheirRepliesShowNothing relies on that.
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(tab).getView();
    }

    @Test
    public void recruiterSelectsASignUpToSendItsContract() throws Exception {
        OrderScreens.signUp(server);
        JSONObject song = new JSONObject();
        song.put("id", 6009);
        song.put("uid", "1001");
        song.put("type", 1);
        song.put("imgpic", "/upload/banner_home.png");
        song.put("file", "/upload/song.mp3");
        // Inserted at index 0, so this song comes first in the sign-up's works grid.
        server.table("works").add(0, song);
        SignUpInfoActivity activity = open("2002", 1);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The tab title carries the count; 1 is the single seeded sign-up.
        waitFor(() -> "报名者(1)".contentEquals(tabs.getTabAt(1).getText()), 10);
        RecyclerView rv = list(activity, 1);
        waitFor(() -> rv.getChildCount() == 1, 10);
        assertEquals("报价¥200", ((TextView) rv.getChildAt(0).findViewById(R.id.registration_offer)).getText().toString());
        GridView works = rv.getChildAt(0).findViewById(R.id.musicans_lv);
        assertEquals(View.VISIBLE, works.getVisibility());
        waitFor(() -> works.getChildCount() == 3, 5);
        // The first grid entry is the song added above, and tapping its image opens the player
        // with the id as the string "6009".
        works.getChildAt(0).findViewById(R.id.ima_rl).performClick();
        Intent player = nextStarted(5);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("6009", player.getStringExtra("id"));
        // Selecting asks for confirmation, then opens the contract screen with the sign-up bean as
        // "param". It is the only row, so its id 6001 is that of the record signUp seeds.
        rv.getChildAt(0).findViewById(R.id.registration_selected).performClick();
        confirm();
        Intent send = nextStarted(5);
        assertEquals(SendContractActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(6001, ((SignUpMusicansBean.DataBean) send.getSerializableExtra("param")).id);
    }

    @Test
    public void selectedMusiciansOpenTheirOrders() throws Exception {
        SignUpInfoActivity activity = open("2001", 0);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> "已选定(7)".contentEquals(tabs.getTabAt(0).getText()), 10);
        RecyclerView rv = list(activity, 0);
        waitFor(() -> rv.getChildCount() > 1, 10);
        // The second row, index 1, is pending contract 4101, and tapping the row opens that
        // order's detail.
        assertEquals("待签约", ((TextView) rv.getChildAt(1).findViewById(R.id.registration_status)).getText().toString());
        rv.getChildAt(1).performClick();
        Intent order = nextStarted(5);
        assertEquals(RecruiterOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("4101", order.getStringExtra("id"));
    }

    /** The work-type filter, whose entries are the project's tasks, keeps the selected musicians of the picked task. */
    @Test
    public void workTypeFilterKeepsThePickedTasksMusicians() throws Exception {
        // The first project gets a second task, a copy of its first with id "3009", and one more
        // contract, 4199, on that task.
        JSONObject project = server.table("projects").getJSONObject(0);
        project.getJSONArray("task").add(((JSONObject) project.getJSONArray("task").getJSONObject(0).clone()).fluentPut("id", "3009"));
        server.table("contracts").add(((JSONObject) OrderScreens.contract(server, 4101).clone()).fluentPut("id", 4199).fluentPut("project_task_id", "3009"));
        SignUpInfoActivity activity = open("2001", 0);
        RecyclerView rv = list(activity, 0);
        // The 7 selected contracts plus 4199 make 8 rows.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 8, 10);
        page(activity, 0).findViewById(R.id.screen_02).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SelectTypeWorkDialog, 10);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView types = sheet.findViewById(R.id.rec_type);
        waitFor(() -> {
            sheet.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            sheet.layout(0, 0, 720, sheet.getMeasuredHeight());
            // Two entries, one per task of the project.
            return types.getChildCount() == 2;
        }, 10);
        types.getChildAt(0).performClick();
        // Picking the first task drops the contract on task 3009, which leaves 7.
        waitFor(() -> rv.getAdapter().getItemCount() == 7, 10);
    }
}
