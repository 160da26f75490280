/*
 * Robolectric test that opens the status-log screen for one contract and checks the rows it
 * inflates into its container. It expects three entries, with the newest at the top showing a
 * visible amount panel and the oldest with that panel hidden. A backend is started and user 1002
 * signed in before each test, and the backend is stopped after it.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.signIn;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** ORD-29: a contract's status log, newest first. */
@RunWith(RobolectricTestRunner.class)
public class StateRecordsActivityTest {
    /**
     * Created in setUp and stopped in tearDown, so each test talks to the instance started for it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
        // Signing in before the activity is built means the screen's first request is made as user
        // 1002.
        signIn(server, "1002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheLogNewestFirst() throws Exception {
        // The extras name the project, the task and both users; the row checks below depend on the
        // backend holding a status log for this contract.
        Intent intent = new Intent().putExtra("project_id", "2001").putExtra("project_task_id", "3001")
                .putExtra("uid", "1002").putExtra("musician_id", "1001");
        StateRecordsActivity activity = Robolectric.buildActivity(StateRecordsActivity.class, intent).setup().get();
        LinearLayout container = activity.findViewById(R.id.ll_container);
        // Rows are added only after an asynchronous reply, so the test polls, within the helper's
        // limit of 10, until exactly three children exist.
        waitFor(() -> container.getChildCount() == 3, 10);
        // Child 0 must be the latest status, because the log is laid out newest first.
        View newest = container.getChildAt(0);
        assertEquals("发布人已支付预付金", ((TextView) newest.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("¥2000", ((TextView) newest.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.rl_content).getVisibility());
        assertEquals("发送签约协议", ((TextView) container.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        // The oldest entry carries no amount, so its content panel is GONE rather than shown
        // empty.
        assertEquals(View.GONE, container.getChildAt(2).findViewById(R.id.rl_content).getVisibility());
    }
}
