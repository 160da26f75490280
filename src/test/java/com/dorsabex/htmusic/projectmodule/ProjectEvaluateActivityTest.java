/*
 * Tests the evaluation screen of finished order 4001 as signed-in user "1001". One test, opened
 * with `mord` true, reads both evaluations and the recruiter's follow-up, then adds a remark
 * through the input dialog. The other makes the evaluation request fail and checks that the
 * project row does nothing.
 */
package com.dorsabex.htmusic.projectmodule;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.activity.ProjectEvaluateActivity;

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
public class ProjectEvaluateActivityTest {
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

    /**
     * Text of a `TextView` on the screen; the id must belong to one.
     */
    private static String text(ProjectEvaluateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The musician, from their order's side (mord true, as MusicanOrderDetailActivity opens it), reads both
     * evaluations of a finished order, the recruiter's with its follow-up, and adds a remark to the one they wrote.
     */
    @Test
    public void readsTheEvaluationsAndAddsARemark() throws Exception {
        // Gives the first entry of the first evaluation a follow-up before the screen loads, so
        // the follow-up line is shown.
        backend.table("evaluations").getJSONObject(0).getJSONArray("evaluate").getJSONObject(0)
                .fluentPut("is_add", 2).fluentPut("add_remark", "期待再次合作");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectEvaluateActivity.class)
                .putExtra("projectid", "4001").putExtra("mord", true);
        ProjectEvaluateActivity screen = Robolectric.buildActivity(ProjectEvaluateActivity.class, intent).setup().get();
        // Every check below needs the loaded evaluation, so the test waits for it first.
        waitFor(() -> screen.getEvaluation() != null, 10);
        assertEquals("流行单曲作曲招募", text(screen, R.id.project_title));
        assertEquals("作品质量很好", text(screen, R.id.body_tv1));
        assertEquals("作品质量", text(screen, R.id.tv_rating_name_11));
        assertEquals("需求描述", text(screen, R.id.tv_rating_name_1));
        assertEquals("需求清晰", text(screen, R.id.body_tv));
        // The follow-up is shown as the remark after a fixed prefix.
        assertEquals("追评：期待再次合作", text(screen, R.id.text_content1));
        // The panel for the user's own follow-up stays hidden until they add one.
        assertEquals(View.GONE, screen.findViewById(R.id.up_pl).getVisibility());

        screen.findViewById(R.id.add_btn).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("合作愉快");
        // Confirming the dialog sends the remark; once saved, the panel shows with the same
        // prefix.
        input.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> screen.findViewById(R.id.up_pl).getVisibility() == View.VISIBLE, 10);
        assertEquals("追评：合作愉快", text(screen, R.id.text_content));
    }

    /** Without the evaluation, as after a failed load, the project row stays put and the screen stays open. */
    @Test
    public void projectRowWaitsForTheEvaluation() throws Exception {
        // Every evaluation request is refused, so the screen never gets an evaluation.
        backend.route("/get-contract-e/*", call -> {
            throw new BackendServer.Refused("评价不存在");
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectEvaluateActivity.class).putExtra("projectid", "4001");
        ProjectEvaluateActivity screen = Robolectric.buildActivity(ProjectEvaluateActivity.class, intent).setup().get();
        screen.findViewById(R.id.ll_project_deatail).performClick();
        // The row click must start no activity while there is no evaluation.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
