/*
 * Checks the fans list and the follows list of a signed-in user against a local backend. setUp
 * starts the backend and signs in as uid 1001 before every test. The row helper polls a
 * RecyclerView until a child with the wanted name appears, because rows arrive after an
 * asynchronous load. The first test follows a fan back from the fans screen and then checks that
 * the follows screen shows the mutual state. The second test clears the backend's relations, fires
 * the refresh listener directly and waits until the row is gone.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {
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
     * Scans every child on each poll and keeps the last one whose name view matches, so with
     * duplicate names the lowest row wins. A one-element array holds the result because a lambda
     * can only capture effectively final locals. If no match appears before waitFor's limit of 10,
     * the failure comes from waitFor.
     */
    private static View row(RecyclerView list, String name) throws Exception {
        View[] found = {null};
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView nick = list.getChildAt(i).findViewById(R.id.project_name);
                if (nick != null && nick.getText().toString().equals(name)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }, 10);
        return found[0];
    }

    /** The own fans list; following a fan back from it puts that fan in the own follows list. */
    @Test
    public void listsFansAndFollows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class).putExtra("uid", "1001");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        TextView button = row(fans.findViewById(R.id.fans_recycler), "周招募方").findViewById(R.id.focus_on);
        // A fan the user does not yet follow shows the "关注" label on its button.
        assertEquals("关注", button.getText().toString());
        button.performClick();
        // The click is confirmed on the backend, where the relations table must reach two rows
        // including the one the click creates.
        waitFor(() -> backend.table("relations").size() == 2, 10);

        intent = new Intent(RuntimeEnvironment.getApplication(), FocusOnActivity.class).putExtra("uid", "1001");
        FocusOnActivity follows = Robolectric.buildActivity(FocusOnActivity.class, intent).setup().get();
        // The follows screen loads from the backend on its own, so the state it shows reflects the
        // stored relation, not the fans screen's local state.
        TextView state = row(follows.findViewById(R.id.fans_recycler), "周招募方").findViewById(R.id.focus_on);
        assertEquals("相互关注", state.getText().toString());
    }

    /** The own follows pulled down after the last follow ended: the list no longer shows it. */
    @Test
    public void pulledDownFollowsDropAnEndedOne() throws Exception {
        // Signs in again as 1002, replacing the session that setUp created.
        AppRunner.signIn(backend, "1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusOnActivity.class).putExtra("uid", "1002");
        FocusOnActivity follows = Robolectric.buildActivity(FocusOnActivity.class, intent).setup().get();
        RecyclerView list = follows.findViewById(R.id.fans_recycler);
        // Waits for the row to exist before clearing the relations. This way its later
        // disappearance comes from the refresh, not from a list that never loaded.
        row(list, "林音乐人");
        backend.table("relations").clear();
        // The refresh layout tells its listener, as at the end of a pull.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(follows.findViewById(R.id.fans_swipe_refresh))).onRefresh();
        // Passes once no child shows the name. An empty list also passes.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView nick = list.getChildAt(i).findViewById(R.id.project_name);
                if (nick != null && nick.getText().toString().equals("林音乐人")) return false;
            }
            return true;
        }, 10);
    }
}
