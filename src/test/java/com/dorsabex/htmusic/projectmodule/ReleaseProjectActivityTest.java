/*
 * Robolectric tests that drive the project release form against a local BackendServer while signed
 * in as user "1002", then check the rows saved in its "projects" table and the screens opened
 * afterwards. The helper filled completes every part of the form through its dialogs. It calls
 * addTask to run the task screen and feed that screen's result back. It uses laidOut to force
 * layout so RecyclerView rows exist before they are clicked. The edit tests first change a seeded
 * project row in the backend table, then open it from the details screen, so the edit form loads
 * the changed data.
 */
package com.dorsabex.htmusic.projectmodule;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.MyProjectActivity;
import com.dorsabex.htmusic.mymodule.activity.ProjectDraftBoxActivity;
import com.dorsabex.htmusic.mymodule.bean.MyProjectRecruitBean;
import com.dorsabex.htmusic.projectmodule.activity.AddtypeActivity;
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity;
import com.dorsabex.htmusic.projectmodule.activity.ReleaseProjectActivity;
import com.dorsabex.htmusic.toolmodule.HomeActivity;
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Publishing a project, saving it as a draft, and editing one: the form, its dialogs and the task screen. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseProjectActivityTest {
    /**
     * Set by setUp and stopped by tearDown; tests read and seed its tables directly through
     * table().
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1002");
    }

    @After
    public void tearDown() {
        // Stops the server after every test so the next setUp works against its own backend.
        backend.stop();
    }

    /** Lays the dialog out, as the screen would draw it, until its rows are there. */
    private static void laidOut(Dialog dialog, BooleanSupplier ready) throws InterruptedException {
        // The decor view holds the dialog's whole content, so laying it out reaches the
        // RecyclerViews inside.
        View root = dialog.getWindow().getDecorView();
        // The measure and layout run inside the polled condition, so they repeat on each poll and
        // create rows for data that arrives later.
        waitFor(() -> {
            // The width is exactly 720 and the height at most 1280, so only rows that fit in that
            // height become child views.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            // Laying out at the measured height gives the lists their real size before the row
            // count is checked.
            root.layout(0, 0, 720, root.getMeasuredHeight());
            return ready.getAsBoolean();
        }, 10);
    }

    /**
     * Pops every recorded started-activity intent until none is left, so the next started intent a
     * test reads comes from its own click rather than from screen setup.
     */
    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** 作曲, 1000-3000, recruited 30 days, made in 15, as the task screen hands it back. */
    private static void addTask(ReleaseProjectActivity screen) throws Exception {
        screen.findViewById(R.id.release_project_add_type).performClick();
        // The form starts the task screen for a result; its request intent is used both to build
        // AddtypeActivity and to return the result to the form.
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        AddtypeActivity task = Robolectric.buildActivity(AddtypeActivity.class, add.intent).setup().get();
        task.findViewById(R.id.add_type_rl).performClick();
        // getLatestDialog is read right after each click, so it returns the dialog that click
        // opened; budget, cycle and time below follow the same pattern.
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView rows = types.findViewById(R.id.rec_type);
        // The type dialog's list is laid out until all four rows exist; row 0 is the type named in
        // the doc comment.
        laidOut(types, () -> rows.getChildCount() == 4);
        rows.getChildAt(0).performClick();
        task.findViewById(R.id.add_budget_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_500_800).performClick();
        task.findViewById(R.id.add_cycle_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.day_30).performClick();
        task.findViewById(R.id.add_time_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.day_15).performClick();
        // The right button is pressed only after the task screen has loaded its user data.
        waitFor(() -> task.getUserBean().getData() != null, 10);
        task.getRightButton().performClick();
        // isFinishing shows that the task screen accepted the settings and closed itself.
        assertTrue(task.isFinishing());
        // Hands the task screen's own result code and intent back to the form with the original
        // request, as the system would on return.
        shadowOf(screen).receiveResult(add.intent, shadowOf(task).getResultCode(), shadowOf(task).getResultIntent());
    }

    /** Fills the form: title, classify, a use and channel, a style, a description and a task. */
    private static ReleaseProjectActivity filled(String title) throws Exception {
        // setup() runs create, start and resume, so the form is live before any clicks.
        ReleaseProjectActivity screen = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.tv_project_title)).setText(title);
        // Picks the first classification button.
        screen.findViewById(R.id.work_classify1).performClick();

        screen.findViewById(R.id.work_purposes_rl).performClick();
        Dialog uses = ShadowDialog.getLatestDialog();
        // The use dialog has two lists: scopes on the left and channels on the right.
        RecyclerView scopes = uses.findViewById(R.id.rv_left), channels = uses.findViewById(R.id.rv_right);
        // The channel list fills only after a scope is clicked, so layout is forced twice: first
        // until both scopes exist, then until three channels exist.
        laidOut(uses, () -> scopes.getChildCount() == 2);
        scopes.getChildAt(0).performClick();
        laidOut(uses, () -> channels.getChildCount() == 3);
        // Channel index 1 is the channel the publish test later expects in use_channel_ids "12".
        channels.getChildAt(1).performClick();
        uses.findViewById(R.id.tv_confirm).performClick();
        // The form shows the chosen scope and channel joined by " - ".
        assertEquals("商业用途 - 网络平台", ((TextView) screen.findViewById(R.id.tv_work_purposes)).getText().toString());

        // The first click starts loading the styles, and the dialog is usable only once
        // getStyleDialog is non-null, so the row is clicked a second time to show it.
        screen.findViewById(R.id.work_style_rl).performClick();
        waitFor(() -> screen.getStyleDialog() != null, 10);
        screen.findViewById(R.id.work_style_rl).performClick();
        Dialog styles = ShadowDialog.getLatestDialog();
        ((MultiLineRadioGroup) styles.findViewById(R.id.list)).getChildAt(2).performClick();
        // Style index 2 is chosen and confirmed; it is saved as work_style_ids "3".
        styles.findViewById(R.id.tv_sure).performClick();
        assertEquals("民谣", ((TextView) screen.findViewById(R.id.tv_work_style)).getText().toString());

        // The description row opens an editor for a result.
        screen.findViewById(R.id.tv_demand_describe).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(screen).getNextStartedActivityForResult();
        assertTrue(editor.intent.getComponent().getClassName().endsWith(".AREActivity"));
        // The test answers that request directly with code 10012 and HTML content, without running
        // the editor.
        shadowOf(screen).receiveResult(editor.intent, 10012, new Intent().putExtra("content", "<p>主打歌的作曲</p>"));

        addTask(screen);
        // After the task returns, the form shows the task budget as "1000-3000".
        assertEquals("1000-3000", ((TextView) screen.findViewById(R.id.all_budget)).getText().toString());
        waitFor(() -> screen.getUserBean().getData() != null, 10);
        // Clears the intents started while filling, so the caller's next read sees only what its
        // own click starts.
        drainStarted();
        return screen;
    }

    /**
     * Scans the projects table by title and returns the first match, or null if none matches.
     */
    private JSONObject project(String title) {
        for (Object o : backend.table("projects")) {
            if (((JSONObject) o).getString("project_title").equals(title)) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void publishesAProjectThatTheListShows() throws Exception {
        ReleaseProjectActivity screen = filled("新专辑主打歌");
        // Release saves the project with project_status 3 and opens MyProjectActivity.
        screen.findViewById(R.id.release).performClick();
        assertEquals(MyProjectActivity.class.getName(), nextStarted(10).getComponent().getClassName());
        JSONObject saved = project("新专辑主打歌");
        assertEquals(3, saved.getIntValue("project_status"));
        // The saved ids come from the channel, style and task picked in filled.
        assertEquals("12", saved.getString("use_channel_ids"));
        assertEquals("3", saved.getString("work_style_ids"));
        assertEquals("作曲", saved.getJSONArray("task").getJSONObject(0).getString("work_type_title"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler);
        // The home list is expected to hold three projects once it loads.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10);
        // measure(0, 0) is unspecified in both directions; the fixed 1080 by 4000 layout then
        // creates the first row, which must be the new project.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("新专辑主打歌", ((TextView) list.getChildAt(0).findViewById(R.id.project_name)).getText().toString());
    }

    @Test
    public void savesADraftThatTheDraftBoxOpens() throws Exception {
        ReleaseProjectActivity screen = filled("草稿项目");
        // The right button saves a draft with project_status -1 and opens the draft box.
        screen.getRightButton().performClick();
        Intent box = nextStarted(10);
        assertEquals(ProjectDraftBoxActivity.class.getName(), box.getComponent().getClassName());
        assertEquals(-1, project("草稿项目").getIntValue("project_status"));

        Activity drafts = AppRunner.open(box);
        RecyclerView rows = drafts.findViewById(R.id.rv);
        // Layout is repeated on each poll until the single draft's row exists.
        waitFor(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 2000);
            return rows.getChildCount() == 1;
        }, 10);
        assertEquals("草稿项目", ((TextView) rows.getChildAt(0).findViewById(R.id.project_name)).getText().toString());
        // Opening the draft row leads to ProjectDetailsActivity with the project's own id as
        // "projectid".
        rows.getChildAt(0).performClick();
        Intent details = nextStarted(5);
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(project("草稿项目").getString("id"), details.getStringExtra("projectid"));
    }

    @Test
    public void draftBoxComesBackWithoutRepeatedRows() throws Exception {
        // Adds eleven drafts, i from 10 to 20, with ids 2110 to 2120, distinct titles and status
        // -1.
        for (int i = 10; i <= 20; i++) {
            // Cloning leaves the seeded row in the table unchanged.
            JSONObject draft = (JSONObject) project("广告歌编曲").clone();
            draft.put("id", 2100 + i);
            draft.put("project_title", "草稿" + i);
            draft.put("project_status", -1);
            draft.put("updated_at", "2024-06-" + i + " 10:00:00");
            backend.table("projects").add(draft);
        }
        ActivityController<ProjectDraftBoxActivity> box = Robolectric.buildActivity(ProjectDraftBoxActivity.class).setup();
        // getMList is the activity's own list, so waitFor sees it change as pages load.
        List<MyProjectRecruitBean.DataBean> shown = box.get().getMList();
        // The box first shows 10 rows.
        waitFor(() -> shown.size() == 10, 10);
        View srl = box.get().findViewById(R.id.srl);
        // A fixed 1080 by 20000 size places the touch point at x 500 inside the refresh layout.
        srl.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        srl.layout(0, 0, 1080, 20000);
        // Down at y 500 and up at y 100 is an upward drag of 400 pixels; both events have zero
        // timestamps.
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 100, 0));
        // The drag loads one more row: 10 + 1 = 11.
        waitFor(() -> shown.size() == 11, 10);
        // Pause and resume reload the box, so the size leaves 11.
        box.pause().resume();
        waitFor(() -> shown.size() != 11, 10);
        // Comparing the size with the count of distinct ids shows that no row id appears twice
        // after the reload.
        assertEquals(shown.size(), shown.stream().map(row -> row.id).distinct().count());
    }

    @Test
    public void editsAndRepublishesAProject() throws Exception {
        // Gives project 2001 a custom style and sets its first task's status to 4 before the
        // details screen loads it.
        project("流行单曲作曲招募").fluentPut("custom_style", "古风").getJSONArray("task").getJSONObject(0).put("task_status", 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectid", "2001");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
        // Edit is clicked only after the details have loaded.
        waitFor(() -> details.getMProjectDetailsBean() != null, 10);
        drainStarted();
        details.findViewById(R.id.projectdetails_edit).performClick();
        // The edit click opens the release form prefilled with the project's title and task
        // budget.
        ReleaseProjectActivity screen = (ReleaseProjectActivity) AppRunner.open(nextStarted(5));
        EditText title = screen.findViewById(R.id.tv_project_title);
        assertEquals("流行单曲作曲招募", title.getText().toString());
        assertEquals("1000-3000", ((TextView) screen.findViewById(R.id.all_budget)).getText().toString());
        title.setText("流行单曲作曲招募（加急）");
        // The styles have come: the project's own ones are told from the list's.
        waitFor(() -> screen.getUserBean().getData() != null && screen.getStyleDialog() != null, 10);
        screen.findViewById(R.id.release).performClick();
        assertEquals(MyProjectActivity.class.getName(), nextStarted(10).getComponent().getClassName());
        JSONObject saved = project("流行单曲作曲招募（加急）");
        // The save keeps id 2001, the channel ids, the single task with id 3001 and status 4, and
        // the custom style.
        assertEquals(2001, saved.getIntValue("id"));
        assertEquals("12", saved.getString("use_channel_ids"));
        assertEquals(1, saved.getJSONArray("task").size());
        assertEquals("古风", saved.getString("custom_style"));
        assertEquals("3001", saved.getJSONArray("task").getJSONObject(0).getString("id"));
        assertEquals(4, saved.getJSONArray("task").getJSONObject(0).getIntValue("task_status"));
    }

    /** Task budgets kept with decimals add up when the project is edited. */
    @Test
    public void decimalBudgetsAddUp() throws Exception {
        // The task budgets are stored as strings with decimals before the edit form loads them.
        project("流行单曲作曲招募").getJSONArray("task").getJSONObject(0).fluentPut("min_budget", "1000.00").fluentPut("max_budget", "3000.50");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectid", "2001");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
        waitFor(() -> details.getMProjectDetailsBean() != null, 10);
        drainStarted();
        details.findViewById(R.id.projectdetails_edit).performClick();
        ReleaseProjectActivity screen = (ReleaseProjectActivity) AppRunner.open(nextStarted(5));
        // The form joins the two budget strings with a dash and keeps their decimals.
        assertEquals("1000.00-3000.50", ((TextView) screen.findViewById(R.id.all_budget)).getText().toString());
    }

    /** Opens the use dialog and lists the channels of its first scope: [scopes, channels]. */
    private static RecyclerView[] channelsOfFirstScope(ReleaseProjectActivity screen) throws InterruptedException {
        screen.findViewById(R.id.work_purposes_rl).performClick();
        Dialog uses = ShadowDialog.getLatestDialog();
        RecyclerView scopes = uses.findViewById(R.id.rv_left), channels = uses.findViewById(R.id.rv_right);
        laidOut(uses, () -> scopes.getChildCount() == 2);
        // Keeps the current adapter, so the wait ends only once clicking the scope has set a new
        // adapter with at least three rows.
        RecyclerView.Adapter<?> before = channels.getAdapter();
        scopes.getChildAt(0).performClick();
        laidOut(uses, () -> channels.getAdapter() != before && channels.getChildCount() >= 3);
        return new RecyclerView[]{scopes, channels};
    }

    /** A long channel list scrolled away and back counts a checked channel once. */
    @Test
    public void scrolledChannelsCountOnce() throws Exception {
        // Adds 20 channels, ids 30 to 49, under pid "1", which makes the first scope's channel
        // list long enough to recycle its rows when scrolled.
        for (int i = 30; i < 50; i++) backend.table("use_channels").add(new JSONObject().fluentPut("id", "" + i).fluentPut("pid", "1").fluentPut("content", "渠道" + i));
        ReleaseProjectActivity screen = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
        RecyclerView[] lists = channelsOfFirstScope(screen);
        // Scrolling 3000 pixels down and back rebinds recycled row views before a channel is
        // checked.
        lists[1].scrollBy(0, 3000);
        lists[1].scrollBy(0, -3000);
        lists[1].getChildAt(1).performClick();
        // The scope row's number counter reads "1" after one channel is checked.
        assertEquals("1", ((TextView) lists[0].getChildAt(0).findViewById(R.id.number)).getText().toString());
    }

    /** With all channels chosen, the other channels stay closed when the scope is opened again. */
    @Test
    public void allChannelsKeepsTheOthersClosedWhenReopened() throws Exception {
        ReleaseProjectActivity screen = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
        // Checks channel row 0 (all channels) and confirms it, then reopens the same scope.
        channelsOfFirstScope(screen)[1].getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        RecyclerView channels = channelsOfFirstScope(screen)[1];
        // Rows 1 and 2 keep their checkboxes disabled after the reopen.
        assertFalse(channels.getChildAt(1).findViewById(R.id.cb).isEnabled());
        assertFalse(channels.getChildAt(2).findViewById(R.id.cb).isEnabled());
    }

    /** Two custom styles ending in a comma and a tag make three: a fourth typed style is taken back. */
    @Test
    public void aFourthStyleIsTakenBack() throws Exception {
        ReleaseProjectActivity screen = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
        screen.findViewById(R.id.work_style_rl).performClick();
        // As in filled, the first click loads the styles and the second shows the dialog.
        waitFor(() -> screen.getStyleDialog() != null, 10);
        screen.findViewById(R.id.work_style_rl).performClick();
        Dialog styles = ShadowDialog.getLatestDialog();
        EditText custom = styles.findViewById(R.id.et_content);
        // Two custom styles ending in a comma, plus one tag chosen, make three styles.
        custom.setText("古风,爵士,");
        ((MultiLineRadioGroup) styles.findViewById(R.id.list)).getChildAt(2).performClick();
        custom.setText("古风,爵士,蓝调");
        // Typing a third custom style is rejected, and the field goes back to its earlier text.
        assertEquals("古风,爵士,", custom.getText().toString());
    }
}
