/*
 * Signs in as user "1001", marks that user certified in the backend, and opens the details of
 * project 2001. From there the test taps sign-up, checks the project's one task, enters a quote
 * and days, and submits. It then reads the first row of the backend's "enrolls" table to check the
 * user, the task id 3001 and the quote.
 */
package com.dorsabex.htmusic.projectmodule;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity;
import com.dorsabex.htmusic.projectmodule.activity.SignUpActivity;
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        // Stops the server after the test.
        backend.stop();
    }

    /** A certified musician signs up for a recruiting task with a quote, from the details screen's sign-up button. */
    @Test
    public void signsUpForATask() throws Exception {
        backend.table("users").getJSONObject(0).put("is_auth", 3); // 1001, certified
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectid", "2001");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
        // The sign-up button is clicked only after the details have loaded.
        waitFor(() -> details.getMProjectDetailsBean() != null, 10);
        details.findViewById(R.id.projectdetails_signup).performClick();
        SignUpActivity screen = (SignUpActivity) AppRunner.open(nextStarted(10));
        MultiLineRadioGroup tasks = screen.findViewById(R.id.signup_tasks);
        // One checkbox is created per recruiting task; project 2001 has one task, which the saved
        // row shows has id 3001.
        waitFor(() -> tasks.getChildCount() == 1, 10);
        ((CheckBox) tasks.getChildAt(0)).setChecked(true);
        ((EditText) screen.findViewById(R.id.signup_money)).setText("2000");
        ((EditText) screen.findViewById(R.id.signup_days)).setText("10");
        screen.findViewById(R.id.signup_submit).performClick();
        // The screen finishes after submitting, and only then is the enrolls table read.
        waitFor(screen::isFinishing, 10);
        // Reads row 0, so the new enrollment is expected to be the first row in the table.
        JSONObject enroll = backend.table("enrolls").getJSONObject(0);
        assertEquals("1001", enroll.getString("uid"));
        assertEquals("3001", enroll.getString("project_task_id"));
        assertEquals("2000", enroll.getString("money"));
    }
}
