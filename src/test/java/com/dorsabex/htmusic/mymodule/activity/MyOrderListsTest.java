package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** ORD-27/MY-PROJECTS and ORD-28/MY-JOINED: the projects I published and those I signed up for, by tab. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list of the tab whose fragment has the given argument. */
    private static RecyclerView list(FragmentActivity activity, String key, String value) throws InterruptedException {
        return tab(activity, key, value).findViewById(R.id.rv);
    }

    /** The view of the tab whose fragment has the given argument. */
    private static View tab(FragmentActivity activity, String key, String value) throws InterruptedException {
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
        controller.pause().resume();
        ViewPager pager = controller.get().findViewById(R.id.partivipate_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        RecyclerView rv = list(controller.get(), "param", "");
        waitFor(() -> rv.getChildCount() == 2, 10);
        assertEquals("流行单曲作曲招募", ((TextView) rv.getChildAt(0).findViewById(R.id.project_name)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.project_state_rl).performClick();
        Intent signUps = nextStarted(5);
        assertEquals(SignUpInfoActivity.class.getName(), signUps.getComponent().getClassName());
        assertEquals("2001", signUps.getStringExtra("id"));

        pager.setCurrentItem(3);
        RecyclerView recruiting = list(controller.get(), "param", "3");
        waitFor(() -> recruiting.getChildCount() == 2, 10);
        assertEquals("发布中", ((TextView) recruiting.getChildAt(0).findViewById(R.id.project_musicans_name)).getText().toString());
        // "最早" lists the oldest first, and each row counts its sign-ups.
        tab(controller.get(), "param", "3").findViewById(R.id.tv_asc).performClick();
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
        assertEquals("报名中", ((TextView) all.getChildAt(0).findViewById(R.id.registration_status)).getText().toString());
        all.getChildAt(0).performClick();
        Intent signUp = nextStarted(5);
        assertEquals("6001", signUp.getStringExtra("id"));
        assertNotNull(signUp.getSerializableExtra("aaa"));

        pager.setCurrentItem(5);
        RecyclerView working = list(activity, "type", "6");
        waitFor(() -> working.getChildCount() == 3, 10);
        working.getChildAt(0).performClick();
        Intent order = nextStarted(5);
        assertEquals(MusicanOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertNull(order.getSerializableExtra("aaa"));
    }
}
