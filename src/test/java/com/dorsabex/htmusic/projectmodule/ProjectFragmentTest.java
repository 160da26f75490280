/*
 * Tests the project tab of the home screen as a visitor who is not signed in, against the two
 * published projects in the backend. Setup builds home and waits for both rows. `title` lays the
 * list out so row views exist, and `filter` opens the filter dialog on one tab and returns its
 * choice grid once it is filled. Tests pick items from that grid by position and then poll the
 * list's item count until it matches the filter.
 */
package com.dorsabex.htmusic.projectmodule;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.projectmodule.activity.BannerDetailActivity;
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity;
import com.dorsabex.htmusic.toolmodule.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The home screen's project tab: the list, the banner and the filters, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProjectFragmentTest {
    private BackendServer backend;
    /**
     * Home built in `setUp`; one test builds its own instances.
     */
    private HomeActivity home;
    /**
     * The project list on the home screen; the tests count its adapter items and read its child
     * views.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.recycler);
        // Setup is done only when both published projects are in the adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String title(int row) {
        // Rows have views only after layout; 1080 by 4000 leaves room for every row the tests
        // read. The row is a child index, not an adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.getChildAt(row).findViewById(R.id.project_name)).getText().toString();
    }

    /** The published projects show newest first, and a row opens the project's details. */
    @Test
    public void listsProjectsAndOpensOne() throws Exception {
        assertEquals("流行单曲作曲招募", title(0));
        list.getChildAt(1).findViewById(R.id.project_layout).performClick();
        Intent details = nextStarted(5);
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The second row is project 2002, which matches the newest-first order.
        assertEquals("2002", details.getStringExtra("projectid"));
    }

    /** A banner with a link opens it in the banner page. */
    @Test
    public void bannerOpensItsLink() throws Exception {
        // The banner image exists only once banner data has arrived.
        waitFor(() -> home.findViewById(R.id.img) != null, 10);
        home.findViewById(R.id.img).performClick();
        Intent page = nextStarted(5);
        assertEquals(BannerDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.example.com/", page.getStringExtra("param"));
        assertEquals("首页推荐", page.getStringExtra("title"));
    }

    private AdapterView<?> filter(int tab, int grid) throws InterruptedException {
        // The work-type tab fills its grid once the conditions have arrived; the chosen tab is then shown with them.
        home.findViewById(R.id.type_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> workTypes = dialog.findViewById(R.id.choose_type_lv);
        waitFor(() -> workTypes.getAdapter() != null, 10);
        // The remuneration tab is opened in between, so the last click changes tabs even when
        // `tab` is `type_rl`.
        dialog.findViewById(R.id.remuneration_rl).performClick();
        dialog.findViewById(tab).performClick();
        AdapterView<?> choices = dialog.findViewById(grid);
        // More than one choice must be present, so position 1 exists for the picks.
        waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() > 1, 10);
        return choices;
    }

    private static void pick(AdapterView<?> choices, int position) {
        // There is no row view; the position also serves as the item id.
        choices.performItemClick(null, position, position);
    }

    /** A work type keeps its projects; a price range then keeps those whose budget meets it. */
    @Test
    public void filtersByWorkTypeThenPrice() throws Exception {
        AdapterView<?> choices = filter(R.id.type_rl, R.id.choose_type_lv);
        // Position 1 of the work-type grid keeps one project and sets the type label.
        pick(choices, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        assertEquals("流行单曲作曲招募", title(0));
        assertEquals("作曲", ((TextView) home.findViewById(R.id.type)).getText().toString());
        // A second pick at position 1 on the same grid must set the price label to the unpaid
        // choice and leave no rows; the empty view shows and the dialog closes.
        pick(choices, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 0, 10);
        assertEquals("无偿", ((TextView) home.findViewById(R.id.remuneration)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notting).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Pushed up at its end, the list adds the next page; a filter change then shows page 1 again. */
    @Test
    public void loadsMoreThenAFilterStartsAtPageOne() throws Exception {
        // Eleven copies of row 0 get ids 2110 to 2120, titles 项目10 to 项目20, and rising updated_at
        // values. With the one project that already matches, 12 match the project-type filter: 10
        // on page one and 2 on the next.
        for (int i = 10; i <= 20; i++) {
            JSONObject p = (JSONObject) backend.table("projects").getJSONObject(0).clone();
            backend.table("projects").add(p.fluentPut("id", 2100 + i).fluentPut("project_title", "项目" + i).fluentPut("updated_at", "2024-06-" + i + " 10:00:00"));
        }
        AdapterView<?> types = filter(R.id.time_rl, R.id.choose_type_lvlv);
        pick(types, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 10, 10);
        View frame = home.findViewById(R.id.swipe_refresh);
        // The frame is made 20000 tall, so the whole first page is laid out and the end of the
        // list is in view.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 20000);
        // Drags up by 500 pixels, from y 1000 to 500, as a pull at the bottom would.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 500, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 500, 0));
        waitFor(() -> list.getAdapter().getItemCount() == 12, 10);
        // Position 0 changes the filter, which must reload page 1 with 10 items.
        pick(types, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 10, 10);
        // The last copy, with the latest updated_at, must head the list again.
        assertEquals("项目20", title(0));
    }

    /** The project type filter keeps the projects of that type. */
    @Test
    public void filtersByProjectType() throws Exception {
        AdapterView<?> choices = filter(R.id.time_rl, R.id.choose_type_lvlv);
        pick(choices, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1, 10);
        assertEquals("流行单曲作曲招募", title(0));
        assertEquals("词曲创作", ((TextView) home.findViewById(R.id.time)).getText().toString());
    }

    /** A filter tab opened before the filters came shows them when they come, and a pick filters the list. */
    @Test
    public void aTabOpenedBeforeTheFiltersFiltersWithThem() throws Exception {
        // Pairs of tab button and the grid that tab fills, for both filter tabs.
        int[][] tabs = {{R.id.time_rl, R.id.choose_type_lvlv}, {R.id.type_rl, R.id.choose_type_lv}};
        for (int[] tab : tabs) {
            java.util.concurrent.CountDownLatch conditions = new java.util.concurrent.CountDownLatch(1);
            // Holds back the condition request until the latch is counted down, so the tab opens
            // before any filters exist.
            AppRunner.hold(backend, conditions, new java.util.concurrent.atomic.AtomicInteger(), new java.util.concurrent.atomic.AtomicInteger(), "/project/condition");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView rows = home.findViewById(R.id.recycler);
            home.findViewById(tab[0]).performClick();
            // The grid is taken while still empty; the latch is then released so the conditions
            // arrive after the tab is open.
            AdapterView<?> choices = ShadowDialog.getLatestDialog().findViewById(tab[1]);
            conditions.countDown();
            // The two unfiltered rows must also be loaded, so the single row after the pick comes
            // from the filter.
            waitFor(() -> choices.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 10);
            pick(choices, 1);
            waitFor(() -> rows.getAdapter().getItemCount() == 1, 10);
        }
    }
}
