package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.BackendServer;

/** The recruiter's draft box: its drafts, deleted and pulled down again. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDraftBoxActivityTest {
    private BackendServer backend;
    private JSONObject draft;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1002");
        for (Object o : backend.table("projects")) if (((JSONObject) o).getIntValue("id") == 2002) draft = (JSONObject) o;
        draft.put("project_status", -1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static ProjectDraftBoxActivity openWithItsDraft() throws InterruptedException {
        ProjectDraftBoxActivity box = Robolectric.buildActivity(ProjectDraftBoxActivity.class).setup().get();
        waitFor(() -> box.getMList().size() == 1, 10);
        return box;
    }

    /** Pulls the list down: the refresh layout tells its listener, as at the end of a pull. */
    private static void pullDown(ProjectDraftBoxActivity box) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(box.findViewById(R.id.srl))).onRefresh();
    }

    /** A delete the server answers with a failure keeps the draft in the list. */
    @Test
    public void keepsADraftTheServerDidNotDelete() throws Exception {
        backend.route("/del-project/*", call -> new BackendServer.Reply(500, "删除失败", null));
        ProjectDraftBoxActivity box = openWithItsDraft();
        RecyclerView rows = box.findViewById(R.id.rv);
        waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 2000);
            return rows.getChildCount() == 1;
        }, 10);
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "删除失败".equals(AppRunner.lastToast()), 10);
        assertEquals(1, box.getMList().size());
    }

    /** Pulled down when the server has no drafts left, the box empties. */
    @Test
    public void pulledDownShowsNoDraftsLeft() throws Exception {
        ProjectDraftBoxActivity box = openWithItsDraft();
        draft.put("project_status", 3);
        pullDown(box);
        waitFor(() -> box.getMList().isEmpty(), 10);
    }
}
