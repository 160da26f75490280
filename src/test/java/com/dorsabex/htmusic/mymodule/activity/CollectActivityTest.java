/*
 * Marks the first project as collected by adding "1001" to its collectors, then signs in as that
 * user. It checks that the collections screen lists the project and that tapping its row opens
 * ProjectDetailsActivity for it.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
        // This runs in setUp, after signing in and before any screen loads the collections.
        backend.table("projects").getJSONObject(0).getJSONArray("collectors").add("1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The collected projects are listed; a row opens its project. */
    @Test
    public void listsCollections() throws Exception {
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv);
        // The null check stops the condition from throwing while the first child has no
        // project_name view; the wait then also confirms the expected project name.
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.project_name) != null
                && ((TextView) list.getChildAt(0).findViewById(R.id.project_name)).getText().toString().equals("流行单曲作曲招募"), 10);
        list.getChildAt(0).findViewById(R.id.project_layout).performClick();
        Intent details = AppRunner.nextStarted(10);
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The test expects "2001" to be the collected project's id, passed in the "projectid"
        // extra.
        assertEquals("2001", details.getStringExtra("projectid"));
    }
}
