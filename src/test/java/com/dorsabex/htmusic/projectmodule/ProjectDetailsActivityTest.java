/*
 * Tests the project details screen for user "1001" as a visitor and for "1002" as the owner,
 * against projects 2001 and 2002 in the backend's "projects" table. `open` signs in and waits for
 * the details to load. `confirm` and `pickFirstTask` drive the dialogs the screen shows. Checks
 * then read the table rows directly, either through `project` or through a row object held in the
 * test. `open` signs in again on each call, so one test can reopen screens as the same user.
 */
package com.dorsabex.htmusic.projectmodule;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity;
import com.dorsabex.htmusic.projectmodule.activity.ProjectErrorActivity;
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** One project, as a visitor sees it (collect, report, share) and as its owner (tasks, close, delete). */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailsActivityTest {
    /**
     * Fresh backend for each test; unlike the other tests, signing in happens in `open`, per user.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ProjectDetailsActivity open(String uid, String projectId) throws Exception {
        AppRunner.signIn(backend, uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectid", projectId);
        ProjectDetailsActivity screen = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
        // Returns only once the project details have loaded, so callers can read views and bars
        // right away.
        waitFor(() -> screen.getMProjectDetailsBean() != null, 10);
        return screen;
    }

    /**
     * Linear scan by numeric id; null means the project is no longer in the table, which the
     * delete test checks for.
     */
    private JSONObject project(int id) {
        for (Object o : backend.table("projects")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /**
     * Assumes the confirmation dialog is the most recently shown one.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** Picks the first task in the task sheet that the stop or extend button opens. */
    private static void pickFirstTask(ProjectDetailsActivity screen, int button) throws InterruptedException {
        screen.findViewById(button).performClick();
        // The sheet may be created before its list, so both the dialog and its list are awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null, 10);
        Dialog tasks = ShadowDialog.getLatestDialog();
        ((ViewGroup) tasks.findViewById(R.id.list)).getChildAt(0).performClick();
        tasks.findViewById(R.id.btn_cancel).performClick();
    }

    @Test
    public void visitorCollectsReportsAndShares() throws Exception {
        // "1001" is not the owner of 2001, so the visitor bar is shown.
        ProjectDetailsActivity screen = open("1001", "2001");
        assertEquals("流行单曲作曲招募", ((TextView) screen.findViewById(R.id.projectdetails_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.projectdetails_visitor_bar).getVisibility());

        screen.findViewById(R.id.projectdetails_collect).performClick();
        // The screen's flag turns true once the collect has gone through; the backend then lists
        // "1001" among the collectors.
        waitFor(screen::getFlag, 10);
        assertTrue(project(2001).getJSONArray("collectors").contains("1001"));

        screen.findViewById(R.id.projectdetails_report).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        View root = reasons.getWindow().getDecorView();
        RecyclerView list = reasons.findViewById(R.id.rv_operation);
        // Robolectric does not lay out the dialog by itself, so each check measures it at 720 wide
        // and at most 1280 tall and lays it out, until the list has created rows.
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 720, root.getMeasuredHeight());
            return list.getChildCount() > 0;
        }, 10);
        list.getChildAt(0).performClick();
        // Exactly one report must be stored, and it must be for project 2001.
        waitFor(() -> backend.table("reports").size() == 1, 10);
        assertEquals("2001", backend.table("reports").getJSONObject(0).getString("item_id"));

        screen.findViewById(R.id.projectdetails_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareBottomDialog);
    }

    @Test
    public void ownerExtendsThenStopsATask() throws Exception {
        // "1002" owns project 2001, so the owner bar is shown.
        ProjectDetailsActivity screen = open("1002", "2001");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.projectdetails_owner_bar).getVisibility());
        // The test keeps this row and polls it below, so it relies on the backend updating the row
        // in place.
        JSONObject task = project(2001).getJSONArray("task").getJSONObject(0);

        pickFirstTask(screen, R.id.projectdetails_extend);
        // Runs pending main-thread work so the day picker is shown before its list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The first day option must bring the task to 60 recruit days.
        days.getChildAt(0).performClick();
        waitFor(() -> task.getIntValue("recruit_days") == 60, 10);

        pickFirstTask(screen, R.id.projectdetails_stop);
        confirm();
        // After the stop is confirmed, the task's status becomes 4.
        waitFor(() -> task.getIntValue("task_status") == 4, 10);

        // Opening the task sheet again and pressing its close button must dismiss it.
        screen.findViewById(R.id.projectdetails_extend).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.list) != null, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ownerClosesOneProjectAndDeletesAnother() throws Exception {
        ProjectDetailsActivity first = open("1002", "2001");
        first.findViewById(R.id.projectdetails_close).performClick();
        confirm();
        waitFor(first::isFinishing, 10);
        // Closing finishes the screen and sets the project status to 4.
        assertEquals(4, project(2001).getIntValue("project_status"));

        ProjectDetailsActivity second = open("1002", "2002");
        second.findViewById(R.id.projectdetails_delete).performClick();
        confirm();
        waitFor(second::isFinishing, 10);
        assertEquals(null, project(2002));

        // Opened again, the project the backend no longer has shows the error page.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectid", "2002");
        // Still signed in as "1002"; built directly because `open` would wait forever for details
        // that never load.
        ProjectDetailsActivity third = Robolectric.buildActivity(ProjectDetailsActivity.class, gone).setup().get();
        waitFor(third::isFinishing, 10);
        assertEquals(ProjectErrorActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }
}
