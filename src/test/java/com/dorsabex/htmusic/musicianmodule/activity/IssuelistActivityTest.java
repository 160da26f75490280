/*
 * Drives the app from the home screen through the musicians tab to today's recommendation, then to
 * the list of past issues, and then opens one issue from that list. Each new screen is reached the
 * same way: a view is clicked, nextStarted returns the intent that click started, and open builds
 * the activity from it. The steps must therefore run in this order. The backend server started in
 * setUp supplies the issues, and tearDown stops it.
 */
package com.dorsabex.htmusic.musicianmodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.open;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** ISSUE-LIST: today's recommendation from the musicians tab's "发现", the past issues from it, and one of them opened. */
@RunWith(RobolectricTestRunner.class)
public class IssuelistActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsPastIssuesAndOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_musician).performClick();
        // The found button only exists once the musicians tab has been shown, so the test waits
        // for it before clicking.
        waitFor(() -> home.findViewById(R.id.found) != null, 5);
        home.findViewById(R.id.found).performClick();
        FoundActivity today = (FoundActivity) open(nextStarted(5));
        TextView title = today.findViewById(R.id.tv_found_title);
        // Waiting for the title confirms the latest issue has loaded before its right button is
        // used to reach the list.
        waitFor(() -> "第3期：影视配乐".equals(title.getText().toString()), 10);
        today.findViewById(R.id.rightButton).performClick();

        IssuelistActivity list = (IssuelistActivity) open(nextStarted(5));
        RecyclerView recycler = list.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 3, 10);
        // The recycler has no size until it is measured and laid out, so getChildAt would return
        // no rows. A box of 480 by 800 is large enough to lay out all three rows, including child
        // 2, which is clicked below.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        assertEquals("第3期：影视配乐", ((TextView) recycler.getChildAt(0).findViewById(R.id.issue_list_name)).getText().toString());
        // Child 2 is the third row, which the test expects to be the issue with id "9001".
        recycler.getChildAt(2).performClick();

        Intent intent = nextStarted(5);
        // The issue id travels in the "id" extra, and the same FoundActivity then loads that issue
        // instead of today's.
        assertEquals("9001", intent.getStringExtra("id"));
        FoundActivity issue = (FoundActivity) open(intent);
        waitFor(() -> "第1期：城市民谣".equals(((TextView) issue.findViewById(R.id.tv_found_title)).getText().toString()), 10);
        assertEquals("本期推荐擅长城市民谣的作词作曲人，作品温暖耐听。", ((TextView) issue.findViewById(R.id.tv_found_content)).getText().toString());
    }
}
