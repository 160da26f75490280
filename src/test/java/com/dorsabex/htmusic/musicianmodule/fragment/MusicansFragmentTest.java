/*
 * Checks the musicians tab on the home screen: its list of musicians, the work-type filter dialog,
 * and the card and search box that open other screens. Before each test, setUp starts the backend
 * server and signs in as "1002". Both tests reach the tab through musicianTab and then wait on
 * adapter counts, because the rows arrive from the server. The second test holds the
 * "/musician/condition" reply with AppRunner.hold, so that the filter dialog is opened before its
 * data exists.
 */
package com.dorsabex.htmusic.musicianmodule.fragment;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.UserInfoActivity;
import com.dorsabex.htmusic.toolmodule.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** MUSICIAN-CARD and PRJ-MUSICIAN-FILTER: the home screen's musicians tab, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MusicansFragmentTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The home screen's musicians tab, opened. */
    private static View musicianTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_musician).performClick();
        // A one-element array lets the lambda store the view it finds, because a lambda can only
        // capture effectively final locals.
        View[] tab = new View[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MusicansFragment) tab[0] = f.getView();
            return tab[0] != null;
        }, 5);
        return tab[0];
    }

    /** The tab lists the musicians; a work type keeps its musicians; the search box and a card open their screens. */
    @Test
    public void listsMusiciansAndAWorkTypeNarrowsThem() throws Exception {
        // Clones the first user record and changes the uid, nickname, mobile and work type, so the
        // list gains a second musician whose work type is "3". The filter below should keep only
        // this user.
        backend.table("users").add(((JSONObject) backend.table("users").getJSONObject(0).clone()).fluentPut("uid", "1003")
                .fluentPut("nickname", "许作词").fluentPut("mobile", "13800000003").fluentPut("auth_work_type", "3")
                .fluentPut("auth_work_type_text", "[\"作词\"]"));
        View tab = musicianTab();
        RecyclerView list = tab.findViewById(R.id.recycler);
        // Two rows are expected once the added user is listed.
        waitFor(() -> list.getAdapter().getItemCount() == 2, 10);

        tab.findViewById(R.id.type_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> types = dialog.findViewById(R.id.choose_type_lv);
        // The type list has no adapter until the filter conditions have arrived.
        waitFor(() -> types.getAdapter() != null, 10);
        // The conditions have arrived: the work types, maybe opened before them, are shown again with them.
        dialog.findViewById(R.id.remuneration_rl).performClick();
        dialog.findViewById(R.id.type_rl).performClick();
        // Position 3 picks the type that the tab then labels with the same text as the added
        // user's auth_work_type_text.
        types.performItemClick(null, 3, 3);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        assertEquals("作词", ((TextView) tab.findViewById(R.id.type)).getText().toString());
        // measure(0, 0) passes UNSPECIFIED specs of size 0, and the tall layout box then creates
        // the single remaining row as child 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("许作词", ((TextView) list.getChildAt(0).findViewById(R.id.musicans_name)).getText().toString());

        // The itemclick view inside a card opens UserInfoActivity, and the card's uid is passed in
        // the "uid" extra.
        list.getChildAt(0).findViewById(R.id.itemclick).performClick();
        Intent page = nextStarted(5);
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1003", page.getStringExtra("uid"));
        tab.findViewById(R.id.home_search).performClick();
        // The search box starts a screen whose "biaoshi" extra is "2"; only that extra is checked.
        assertEquals("2", nextStarted(5).getStringExtra("biaoshi"));
    }

    /** Work types opened before the filters came are shown when they come, and a pick reaches the tab. */
    @Test
    public void workTypesOpenedBeforeTheFiltersNarrowTheList() throws Exception {
        // The latch keeps the conditions reply from being sent until countDown. The two new
        // counters are passed to hold and are not read here.
        java.util.concurrent.CountDownLatch conditions = new java.util.concurrent.CountDownLatch(1);
        AppRunner.hold(backend, conditions, new java.util.concurrent.atomic.AtomicInteger(), new java.util.concurrent.atomic.AtomicInteger(), "/musician/condition");
        View tab = musicianTab();
        RecyclerView list = tab.findViewById(R.id.recycler);
        tab.findViewById(R.id.type_rl).performClick();
        AdapterView<?> types = ShadowDialog.getLatestDialog().findViewById(R.id.choose_type_lv);
        // The reply is released only after the dialog is open, which forces the order this test
        // covers.
        conditions.countDown();
        waitFor(() -> types.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10);
        // Position 1 is the type that the tab then labels "作曲".
        types.performItemClick(null, 1, 1);
        assertEquals("作曲", ((TextView) tab.findViewById(R.id.type)).getText().toString());
    }
}
