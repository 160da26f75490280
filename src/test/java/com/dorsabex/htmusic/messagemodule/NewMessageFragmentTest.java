/*
 * Opens the home activity, switches to the message tab and finds the NewMessageFragment there. Its
 * child fragments hold the to-do list and the system list, and the tab labels show each list's
 * unread count. Setup starts the backend replacement and signs in as 1001, so the lists come from
 * its msg_wait and msg_system tables. openTab sets the home field that the label and list helpers
 * read, so it must run first. list waits until a child's recycler has the expected row count, then
 * lays it out so rows can be read by position.
 */
package com.dorsabex.htmusic.messagemodule;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.messagemodule.fragment.NewMessageFragment;
import com.dorsabex.htmusic.messagemodule.fragment.PendingMessageFragment;
import com.dorsabex.htmusic.messagemodule.fragment.SystemMessageFragment;
import com.dorsabex.htmusic.mymodule.activity.MusicanOrderDetailActivity;
import com.dorsabex.htmusic.mymodule.activity.settings.EditUserInfoActivity;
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

/** The home screen's message tab: to-do and system messages with their unread counts, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageFragmentTest {
    private BackendServer backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private NewMessageFragment openTab() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_message).performClick();
        NewMessageFragment[] tab = new NewMessageFragment[1];
        // The tab's fragment is added after the click, so the fragment list is polled; if several
        // match, the last one found is used.
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewMessageFragment) tab[0] = (NewMessageFragment) f;
            }
            return tab[0] != null;
        }, 5);
        return tab[0];
    }

    private String tab(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private RecyclerView list(NewMessageFragment tab, Class<?> kind) throws Exception {
        return list(tab, kind, 2);
    }

    private RecyclerView list(NewMessageFragment tab, Class<?> kind, int rows) throws Exception {
        // The first child fragment of the given class is used; if none is attached, the test fails
        // with "no list".
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.fans_recycler);
                // The default of 2 rows matches the two unread messages each table starts with, as
                // the first test's labels show.
                waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows, 10);
                list.measure(0, 0);
                // Measuring and laying out creates the row views that getChildAt reads; without it
                // the list has no children.
                list.layout(0, 0, 1080, 4000);
                return list;
            }
        }
        throw new AssertionError("no list");
    }

    private static String text(RecyclerView list, int row, int id) {
        // row is a child index of the laid-out list, which equals the adapter position here
        // because the list has not been scrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** MSG-PENDING-LIST, MSG-SYSTEM-LIST: both lists, newest first, and each tab's unread count. */
    @Test
    public void showsBothListsWithUnreadCounts() throws Exception {
        NewMessageFragment tab = openTab();
        // Each label shows its count after a space; a count of 2 on both means every starting
        // message in both tables is unread.
        waitFor(() -> tab(R.id.message_tab_pending).equals("待办 2") && tab(R.id.message_tab_system).equals("系统消息 2"), 10);
        RecyclerView pending = list(tab, PendingMessageFragment.class);
        assertEquals("项目“流行单曲作曲招募”有新的进展", text(pending, 0, R.id.peng_item_pay));
        assertEquals("周招募方", text(pending, 1, R.id.peng_item_name));
        home.findViewById(R.id.message_tab_system).performClick();
        RecyclerView system = list(tab, SystemMessageFragment.class);
        assertEquals("推荐项目", text(system, 0, R.id.system_name));
        assertEquals("新版本上线，欢迎体验", text(system, 1, R.id.system_content));
    }

    /** After a second page, the to-do list shown again starts over at page 1 instead of repeating rows. */
    @Test
    public void toDoListShownAgainStartsAtPageOne() throws Exception {
        for (int i = 0; i < 11; i++) {
            // Each clone copies the first row under a new id, 110 to 120, so the table grows by 11
            // rows.
            backend.table("msg_wait").add(((JSONObject) backend.table("msg_wait").getJSONObject(0).clone()).fluentPut("id", 110 + i));
        }
        NewMessageFragment tab = openTab();
        RecyclerView pending = list(tab, PendingMessageFragment.class, 10);
        // Page 1 is loaded at creation and again at resume: both replies are in before the pull asks for page 2.
        waitFor(() -> com.lzy.okgo.OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0, 10);
        waitFor(() -> pending.getAdapter().getItemCount() == 10, 10);
        // The drag goes to the recycler's parent, laid out 20000 pixels tall. Moving up from y
        // 1000 to 500 is the pull that asks for page 2.
        View frame = (View) pending.getParent();
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 20000);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 500, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 500, 0));
        // 2 starting rows plus 11 clones make 13: page 1 holds 10, and page 2 adds the other 3.
        waitFor(() -> pending.getAdapter().getItemCount() == 13, 10);
        home.findViewById(R.id.message_tab_system).performClick();
        home.findViewById(R.id.message_tab_pending).performClick();
        // Switching away and back reloads from page 1, so the count drops back to 10 instead of
        // growing past 13.
        waitFor(() -> pending.getAdapter().getItemCount() == 10, 10);
    }

    /** Lists emptied on the server since they were shown come back empty, without their old rows. */
    @Test
    public void listsEmptiedSinceShownComeBackEmpty() throws Exception {
        NewMessageFragment tab = openTab();
        RecyclerView pending = list(tab, PendingMessageFragment.class);
        home.findViewById(R.id.message_tab_system).performClick();
        RecyclerView system = list(tab, SystemMessageFragment.class);
        // The tables are emptied only after both lists have shown rows, so the checks below see a
        // reload, not a first load.
        backend.table("msg_wait").clear();
        backend.table("msg_system").clear();
        home.findViewById(R.id.message_tab_pending).performClick();
        // With no messages, the to-do list's first row has view type 1, and the system list drops
        // to a single row.
        waitFor(() -> pending.getAdapter().getItemViewType(0) == 1, 10);
        home.findViewById(R.id.message_tab_system).performClick();
        waitFor(() -> system.getAdapter().getItemCount() == 1, 10);
    }

    /** MSG-PENDING-OPEN: an unread to-do message is marked read, its dot goes, the count drops and its screen opens. */
    @Test
    public void openingToDoMarksItReadAndOpensItsScreen() throws Exception {
        NewMessageFragment tab = openTab();
        RecyclerView pending = list(tab, PendingMessageFragment.class);
        // Row 1 is an unread order message. Its red dot is checked right after the click with no
        // wait, so hiding it does not wait for the server.
        View row = pending.getChildAt(1);
        row.findViewById(R.id.pending_view).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.peng_item_redPoint).getVisibility());
        Intent order = nextStarted(5);
        assertEquals(MusicanOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the message's target id, 4101, as a string extra.
        assertEquals("4101", order.getStringExtra("id"));
        waitFor(() -> tab(R.id.message_tab_pending).equals("待办 1"), 10);
        // The read mark lands on the backend's first msg_wait row; by the time the label shows 1,
        // its read_time is non-zero.
        assertNotEquals(0, ((JSONObject) backend.table("msg_wait").get(0)).getIntValue("read_time"));
    }

    /** MSG-SYSTEM-DETAIL: a notice's details open its project and mark it read; a notice without a target has no details. */
    @Test
    public void systemNoticeDetailsOpenItsTarget() throws Exception {
        NewMessageFragment tab = openTab();
        home.findViewById(R.id.message_tab_system).performClick();
        RecyclerView system = list(tab, SystemMessageFragment.class);
        // Row 0's details button opens project 2002, and the label dropping from 2 to 1 shows the
        // notice was marked read.
        system.getChildAt(0).findViewById(R.id.look_details).performClick();
        Intent project = nextStarted(5);
        assertEquals(ProjectDetailsActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("2002", project.getStringExtra("projectid"));
        waitFor(() -> tab(R.id.message_tab_system).equals("系统消息 1"), 10);
    }

    /** CORE-NICK-SENSITIVE: a nickname holding a sensitive word is pointed out once; "立即修改" opens the profile editor. */
    @Test
    public void sensitiveNicknameIsPointedOutOnce() throws Exception {
        ((JSONObject) backend.table("users").get(0)).put("nickname", "赌博达人");
        // The nickname is changed on the backend before the tab opens, so the check runs on the
        // first user-info load.
        openTab();
        // The dialog appears only after the user info arrives, so the latest dialog is polled
        // until it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的昵称中含有敏感词，是否修改", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(EditUserInfoActivity.class.getName(), nextStarted(5).getComponent().getClassName());
        // The notice counts as seen once the backend row's nickname_notice_read equals the flagged
        // nickname.
        waitFor(() -> "赌博达人".equals(((JSONObject) backend.table("users").get(0)).getString("nickname_notice_read")), 10);
    }
}
