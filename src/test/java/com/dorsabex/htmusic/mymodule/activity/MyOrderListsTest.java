/*
 * Tests the list of projects a user published (MyProjectActivity, tabs told apart by the "param"
 * argument) and the list of those the user signed up for (ParticipateActivity, by "type"), against
 * a local backend started per test. Helpers find a tab's view by its fragment argument, drag a
 * list past its end to load more, and hold chosen routes behind a latch to test leaving a screen
 * before its replies arrive. The latch gate and the counters asked and served are shared by hold,
 * leaveBeforeReplies and tearDown.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.hold;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/** ORD-27/MY-PROJECTS and ORD-28/MY-JOINED: the projects I published and those I signed up for, by tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Sign-in is left to each test because they use different users, 1001 or 1002.
        server = backend();
    }

    @After
    public void tearDown() {
        // Opens the gate in case a test held requests and never released them; counting down an
        // already open latch does nothing.
        gate.countDown();
        server.stop();
    }

    /**
     * A one-shot latch: once counted down it stays open, so held routes are released only once per
     * test.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Handed to hold; leaveBeforeReplies waits for asked to rise above zero and for served to
     * reach the expected number of replies.
     */
    private final AtomicInteger asked = new AtomicInteger(), served = new AtomicInteger();

    /** Leaves the screens while their lists are asked for; the replies come after and show nothing. */
    private void leaveBeforeReplies(int replies, ActivityController<?>... screens) throws InterruptedException {
        // The screens are left only once at least one request has come in, so they are destroyed
        // while it is still waiting for its reply.
        waitFor(() -> asked.get() > 0, 10);
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // Counts toasts before the replies are let through; any toast a late reply showed would
        // raise the count compared below.
        int toasts = ShadowToast.shownToastCount();
        gate.countDown();
        waitFor(() -> served.get() >= replies, 10);
        // One more second of waiting gives the UI time to handle the late replies before the toast
        // count is compared.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled, 5);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Pushes the list up past its end, as a finger does. */
    private static void pull(View srl) {
        // A 1080×20000 layout gives the refresh layout and its list a size, which the touch events
        // below need.
        srl.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        srl.layout(0, 0, 1080, 20000);
        // Down at y 1000, move to y 500, up: a 500 px upward drag, which pulls the footer that
        // loads the next page.
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 500, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 500, 0));
    }

    /** A tab of 11 rows loads past its end, then in the other order loads its second page again. */
    private static void loadsMoreAgainAfterASortChange(View tab) throws InterruptedException {
        RecyclerView rv = tab.findViewById(R.id.rv);
        SmartRefreshLayout srl = tab.findViewById(R.id.srl);
        // The first page holds 10 rows.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10, 10);
        pull(srl);
        // The second page adds the eleventh row; the wait also requires loading to have stopped
        // before the next drag.
        waitFor(() -> rv.getAdapter().getItemCount() == 11 && !srl.isLoading(), 10);
        pull(srl);
        // With no rows left, the layout must report load-more finished.
        waitFor(() -> srl.isLoadmoreFinished() && !srl.isLoading(), 10);
        // Switching to oldest first reloads the first page of 10 rows.
        tab.findViewById(R.id.tv_asc).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 10, 10);
        // Pulling again must load the second page once more, so the sort change has to clear the
        // finished load-more state.
        pull(srl);
        waitFor(() -> rv.getAdapter().getItemCount() == 11, 10);
    }

    @Test
    public void publishedProjectsLoadMoreAgainAfterASortChange() throws Exception {
        signIn(server, "1002");
        JSONObject project = server.table("projects").getJSONObject(0);
        // Nine copies of the first project, ids 2100 to 2108, are added so that the list reaches
        // the 11 rows the helper expects.
        for (int i = 0; i < 9; i++) server.table("projects").add(((JSONObject) project.clone()).fluentPut("id", String.valueOf(2100 + i)));
        MyProjectActivity activity = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
        // The tab whose "param" argument is empty.
        loadsMoreAgainAfterASortChange(tab(activity, "param", ""));
    }

    @Test
    public void joinedProjectsLoadMoreAgainAfterASortChange() throws Exception {
        signIn(server, "1001");
        JSONObject enroll = OrderScreens.signUp(server);
        // Ten copies, ids 6002 to 6011, plus sign-up 6001 make the 11 rows the helper expects.
        for (int i = 1; i <= 10; i++) server.table("enrolls").add(((JSONObject) enroll.clone()).fluentPut("id", String.valueOf(6001 + i)));
        ParticipateActivity activity = Robolectric.buildActivity(ParticipateActivity.class).setup().get();
        loadsMoreAgainAfterASortChange(tab(activity, "type", "99"));
    }

    /** Both lists, left before their first replies came, show nothing of them then. */
    @Test
    public void listsLeftBeforeTheirRepliesShowNothing() throws Exception {
        signIn(server, "1002");
        // Requests to both list routes are held until gate opens, counted in asked and served.
        hold(server, gate, asked, served, "/get-project", "/get-musician-contract");
        ActivityController<MyProjectActivity> published = Robolectric.buildActivity(MyProjectActivity.class).setup();
        ActivityController<ParticipateActivity> joined = Robolectric.buildActivity(ParticipateActivity.class).setup();
        // Waiting for each screen's tab view makes sure its list has been built before the screens
        // are left.
        tab(published.get(), "param", "");
        tab(joined.get(), "type", "99");
        // Expects four replies across the two screens before comparing toasts.
        leaveBeforeReplies(4, published, joined);
    }

    /** The list of the tab whose fragment has the given argument. */
    private static RecyclerView list(FragmentActivity activity, String key, String value) throws InterruptedException {
        return tab(activity, key, value).findViewById(R.id.rv);
    }

    /** The view of the tab whose fragment has the given argument. */
    private static View tab(FragmentActivity activity, String key, String value) throws InterruptedException {
        // A one-element array lets the lambda hand its find back; the loop keeps the last match
        // and skips fragments without arguments.
        View[] found = new View[1];
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.getArguments() != null && value.equals(f.getArguments().getString(key)) && f.getView() != null) found[0] = f.getView();
            }
            return found[0] != null;
        }, 10);
        return found[0];
    }

    @Test
    public void publishedProjectsKeepFiveTabsAndOpenTheirSignUps() throws Exception {
        signIn(server, "1002");
        OrderScreens.signUp(server);
        ActivityController<MyProjectActivity> controller = Robolectric.buildActivity(MyProjectActivity.class).setup();
        // After a pause and resume the pager must still have 5 pages.
        controller.pause().resume();
        ViewPager pager = controller.get().findViewById(R.id.partivipate_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        RecyclerView rv = list(controller.get(), "param", "");
        // Two rows are expected, with the project named "流行单曲作曲招募" first.
        waitFor(() -> rv.getChildCount() == 2, 10);
        assertEquals("流行单曲作曲招募", ((TextView) rv.getChildAt(0).findViewById(R.id.project_name)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.project_state_rl).performClick();
        // Clicking the row's state area must start SignUpInfoActivity for project 2001.
        Intent signUps = nextStarted(5);
        assertEquals(SignUpInfoActivity.class.getName(), signUps.getComponent().getClassName());
        assertEquals("2001", signUps.getStringExtra("id"));

        // Page 3 is the fragment whose "param" is "3".
        pager.setCurrentItem(3);
        RecyclerView recruiting = list(controller.get(), "param", "3");
        waitFor(() -> recruiting.getChildCount() == 2, 10);
        assertEquals("发布中", ((TextView) recruiting.getChildAt(0).findViewById(R.id.project_musicans_name)).getText().toString());
        // "最早" lists the oldest first, and each row counts its sign-ups.
        tab(controller.get(), "param", "3").findViewById(R.id.tv_asc).performClick();
        // contentEquals compares against the CharSequence directly, and the wait lasts until the
        // reordered list puts "广告歌编曲" first.
        waitFor(() -> "广告歌编曲".contentEquals(((TextView) recruiting.getChildAt(0).findViewById(R.id.project_name)).getText()), 10);
        assertEquals("有1人报名,快去看看吧", ((TextView) recruiting.getChildAt(0).findViewById(R.id.stats)).getText().toString());
    }

    @Test
    public void joinedProjectsListSignUpsAndContractsByTab() throws Exception {
        signIn(server, "1001");
        OrderScreens.signUp(server);
        ParticipateActivity activity = Robolectric.buildActivity(ParticipateActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.partivipate_viewpager);
        RecyclerView all = list(activity, "type", "99");
        waitFor(() -> all.getChildCount() == 1, 10);
        // Sign-up 6001 from OrderScreens.signUp is the only row in the "99" tab.
        assertEquals("报名中", ((TextView) all.getChildAt(0).findViewById(R.id.registration_status)).getText().toString());
        all.getChildAt(0).performClick();
        Intent signUp = nextStarted(5);
        assertEquals("6001", signUp.getStringExtra("id"));
        // A sign-up row passes its data in the "aaa" extra, while a contract row opened below
        // passes none.
        assertNotNull(signUp.getSerializableExtra("aaa"));

        // Page 5 is the fragment whose "type" is "6", which must show three rows.
        pager.setCurrentItem(5);
        RecyclerView working = list(activity, "type", "6");
        waitFor(() -> working.getChildCount() == 3, 10);
        working.getChildAt(0).performClick();
        Intent order = nextStarted(5);
        assertEquals(MusicanOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertNull(order.getSerializableExtra("aaa"));
    }
}
