/*
 * Tests a user's home page: the header and its four tabs (introduction, works, projects, album),
 * the more sheet with report and share, following, and the owner's actions on works and photos.
 * Each test signs in a user against a backend started for it and opens user 1001's page. It uses
 * open, which waits for the header, or build, which returns the controller for lifecycle steps.
 * Tab content lives in fragments reached through the pager's FragmentPagerAdapter and lists in
 * their rv RecyclerView, read by the list and rows helpers. Replies arrive asynchronously, so
 * checks poll with waitFor, and settle waits a fixed time.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Created in setUp and stopped in tearDown; the tests check its tables and replace its routes.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // Runtime permissions are granted before any page opens; the album tests pick files.
        AppRunner.allowPermissions();
    }

    @After
    public void tearDown() {
        // Counting the gate down first releases any reply still held on it, including in tests
        // that never open it, before the server stops.
        gate.countDown();
        backend.stop();
    }

    /**
     * One-shot latch handed to hold; the held route's reply waits on it until it is counted down.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * asked and served count the requests the held route has received and answered, which the
     * waits in the held-works test rely on.
     */
    private final AtomicInteger asked = new AtomicInteger(), served = new AtomicInteger();

    /**
     * Opens the page for uid with auth_type 1 and returns the controller, so tests can pause, stop
     * or destroy it; unlike open it does not wait for the header.
     */
    private static ActivityController<UserInfoActivity> build(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", uid).putExtra("auth_type", "1");
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
    }

    /**
     * Waits a fixed time by polling the clock: settle(1500) returns once the clock passes the
     * start time plus 1500 ms, so millis must stay within waitFor's limit.
     */
    private static void settle(long millis) throws InterruptedException {
        long settled = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > settled, 5);
    }

    /**
     * The tests read the returned fragment's view, which is null until the pager has shown that
     * tab.
     */
    private static Fragment page(ViewPager pager, int tab) {
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** A home page whose reply has no list of cooperation offers shows the introduction with its empty row. */
    @Test
    public void introductionShowsWithoutOffers() throws Exception {
        AppRunner.signIn(backend, "1002");
        // The original handler is kept so the wrapper can still build the normal data.
        BackendServer.Route home = AppRunner.route(backend, "/user/home_info");
        // Wraps the normal reply as raw JSON and turns the empty cooperation_offer list into null
        // in the text, so the screen receives a reply with no list at all.
        backend.route("/user/home_info", call -> new BackendServer.Raw(new JSONObject().fluentPut("code", 200).fluentPut("status", 1)
                .fluentPut("data", home.handle(call)).toJSONString().replace("\"cooperation_offer\":[]", "\"cooperation_offer\":null")
                .getBytes(StandardCharsets.UTF_8), "application/json"));
        ViewPager pager = open("1001").findViewById(R.id.viewpager);
        waitFor(() -> page(pager, 0).getView() != null && ((RecyclerView) page(pager, 0).getView().findViewById(R.id.rv)).getAdapter() != null, 10);
        // Exactly one row is expected even though the offers list is null.
        assertEquals(1, ((RecyclerView) page(pager, 0).getView().findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** The works list, left before its reply came, shows nothing of it then. */
    @Test
    public void worksLeftBeforeTheirReplyShowNothing() throws Exception {
        AppRunner.signIn(backend, "1002");
        // The works route's reply is held on the gate, with requests counted in asked and answers
        // in served.
        AppRunner.hold(backend, gate, asked, served, "/user/works");
        ActivityController<UserInfoActivity> screen = build("1001");
        waitFor(() -> asked.get() > 0, 10);
        // The screen is torn down while the works reply is still held.
        screen.pause().stop().destroy();
        // The toast count is taken after teardown, so any toast caused by the late reply would
        // raise it.
        int toasts = ShadowToast.shownToastCount();
        gate.countDown();
        waitFor(() -> served.get() > 0, 10);
        // The extra second gives work posted by the late reply time to run before the count is
        // compared.
        settle(1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** The owner promotes a work after loading a second page: the works load again from the first page, none twice. */
    @Test
    public void promotingAfterASecondPageLoadsFromTheFirst() throws Exception {
        AppRunner.signIn(backend, "1001");
        // Adds nine clones of the first works row with ids 6100 to 6108; the test expects 10 on
        // the first page and 11 after the second, so one row appears only on page two.
        for (int i = 0; i < 9; i++) backend.table("works").add(((JSONObject) backend.table("works").getJSONObject(0).clone()).fluentPut("id", 6100 + i));
        ViewPager pager = open("1001").findViewById(R.id.viewpager);
        // Lets the page's repeated loads finish before switching tabs.
        settle(1500);
        pager.setCurrentItem(1);
        waitFor(() -> page(pager, 1).getView() != null && text(page(pager, 1), R.id.tv_tip).getText().toString().equals("共上传10个作品"), 10);
        View works = page(pager, 1).getView();
        View srl = works.findViewById(R.id.swipe_refresh);
        // Measuring and laying out the refresh layout gives it a size, so the touch events below
        // land inside it.
        srl.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        srl.layout(0, 0, 1080, 20000);
        // A drag from y 1000 up to 500 is the gesture that loads the next page, after which the
        // tip reads 11.
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 500, 0));
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 500, 0));
        TextView tip = works.findViewById(R.id.tv_tip);
        waitFor(() -> tip.getText().toString().equals("共上传11个作品"), 10);
        // iv_more on the first row opens that work's sheet, and setting_rl in the sheet promotes
        // it.
        list(pager, 1).getChildAt(0).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_rl).performClick();
        // The tip back at 10 shows the list reloaded from page one rather than appending to it,
        // with no row counted twice.
        waitFor(() -> tip.getText().toString().equals("共上传10个作品"), 10);
    }

    /** The owner's album, answered without a list of photos on each load, shows one add button. */
    @Test
    public void ownAlbumWithoutAListShowsOneAddButton() throws Exception {
        AppRunner.signIn(backend, "1001");
        // A null result from this route gives every album load a reply without a photo list.
        backend.route("/user/photo", call -> null);
        ViewPager pager = open("1001").findViewById(R.id.viewpager);
        settle(1500);
        pager.setCurrentItem(3);
        waitFor(() -> list(pager, 3) != null && list(pager, 3).getAdapter() != null, 10);
        settle(1000);
        // One item: only the owner's add button, since no photos are listed.
        assertEquals(1, list(pager, 3).getAdapter().getItemCount());
    }

    /** A photo picked just before the owner leaves the page is still added to the album. */
    @Test
    public void photoPickedBeforeLeavingIsAdded() throws Exception {
        AppRunner.signIn(backend, "1001");
        ActivityController<UserInfoActivity> controller = build("1001");
        UserInfoActivity screen = controller.get();
        settle(1500);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(3);
        // The owner's album shows two rows, the add button and one stored photo; the photos table
        // going from 1 to 2 below confirms the starting count.
        waitFor(() -> rows(pager, 3) == 2, 10);
        // Row 0 is the add button; it starts a picker for a result.
        list(pager, 3).getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A small file in the app's files directory stands in as the picked image.
        File picked = new File(screen.getFilesDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("album picture".getBytes());
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The screen is destroyed right after the result, so photos can only reach 2 if the upload
        // continues past the activity's end.
        controller.pause().stop().destroy();
        // The larger limit of 20 leaves room for the upload and store after the screen is gone.
        waitFor(() -> backend.table("photos").size() == 2, 20);
    }

    private UserInfoActivity open(String uid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", uid).putExtra("auth_type", "1");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        // Waits for the header to show the seeded display name, a sign that the home-info reply
        // has been applied.
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_name)).getText().toString().equals("林音乐人"), 10);
        return screen;
    }

    private static TextView text(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** Another user's home page: the header, then each tab (intro, works, projects, album) with its content. */
    @Test
    public void opensAHomePageAndEachTab() throws Exception {
        AppRunner.signIn(backend, "1002");
        UserInfoActivity screen = open("1001");
        // The header shows one fan for user 1001.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_fans)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.viewpager);
        PagerAdapter tabs = pager.getAdapter();
        // Four tabs, read below in the order introduction, works, projects, album.
        assertEquals(4, tabs.getCount());
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) tabs;
        waitFor(() -> pages.getItem(0).getView() != null && text(pages.getItem(0), R.id.tv_school).getText().length() > 0, 10);
        pager.setCurrentItem(1);
        // A visitor sees the works tab report 2 works for user 1001.
        waitFor(() -> pages.getItem(1).getView() != null && text(pages.getItem(1), R.id.tv_tip).getText().toString().equals("共上传2个作品"), 10);
        pager.setCurrentItem(2);
        waitFor(() -> pages.getItem(2).getView() != null && ((RecyclerView) pages.getItem(2).getView().findViewById(R.id.rv)).getAdapter() != null, 10);
        pager.setCurrentItem(3);
        // A visitor's album has one item, the stored photo, with no add button.
        waitFor(() -> pages.getItem(3).getView() != null && ((RecyclerView) pages.getItem(3).getView().findViewById(R.id.rv)).getAdapter() != null
                && ((RecyclerView) pages.getItem(3).getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 1, 10);
    }

    private static RecyclerView list(ViewPager pager, int tab) {
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // Returns null while the tab's fragment has no view, which keeps the polling lambdas from
        // throwing.
        return page == null ? null : page.findViewById(R.id.rv);
    }

    private static int rows(ViewPager pager, int tab) {
        // -1 tells a page not yet built apart from an empty list.
        return list(pager, tab) == null ? -1 : list(pager, tab).getChildCount();
    }

    /** The list of the dialog shown last, laid out as on a screen, once it has rows. */
    private static RecyclerView shownList(int id) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        RecyclerView list = dialog.findViewById(id);
        waitFor(() -> {
            // Each poll measures the decor at 720 wide and at most 1280 high and lays it out,
            // because RecyclerView creates child views only during layout.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 720, root.getMeasuredHeight());
            return list.getChildCount() > 0;
        }, 10);
        return list;
    }

    /** Another user's "more" sheet reports the user and shares the page. */
    @Test
    public void reportsAndSharesAnotherUser() throws Exception {
        AppRunner.signIn(backend, "1002");
        UserInfoActivity screen = open("1001");
        screen.findViewById(R.id.iv_more).performClick();
        // On another user's page, the sheet hides the edit-profile row.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.edit_profile_rl).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.report_rl).performClick();
        // Picks the first reason in the report list; the reason checked below is that first
        // option's text.
        shownList(R.id.rv_operation).getChildAt(0).performClick();
        waitFor(() -> backend.table("reports").size() == 1, 10);
        // The report names user 1001 as its item.
        assertEquals("1001", backend.table("reports").getJSONObject(0).getString("item_id"));
        assertEquals("虚假资料", backend.table("reports").getJSONObject(0).getString("reason"));
        screen.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_rl).performClick();
        // Picks the first share target in the share sheet.
        shownList(R.id.recyclerView).getChildAt(0).performClick();
        waitFor(() -> backend.table("shares").size() == 1, 10);
        // The share is stored with type 1 and the page's user as from_id.
        assertEquals("1", backend.table("shares").getJSONObject(0).getString("type"));
        assertEquals("1001", backend.table("shares").getJSONObject(0).getString("from_id"));
    }

    /** A user without work types is shared too (the title then names none). */
    @Test
    public void sharesAUserWithoutWorkTypes() throws Exception {
        AppRunner.signIn(backend, "1002");
        for (Object o : backend.table("users")) {
            // Stores the text null, not a JSON null, as the work types, so the screen receives
            // that literal string.
            if (((com.alibaba.fastjson.JSONObject) o).getString("uid").equals("1001")) ((com.alibaba.fastjson.JSONObject) o).put("auth_work_type_text", "null");
        }
        UserInfoActivity screen = open("1001");
        screen.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_rl).performClick();
        shownList(R.id.recyclerView).getChildAt(0).performClick();
        waitFor(() -> backend.table("shares").size() == 1, 10);
    }

    /** From another user's home page: a work opens, its sheet reports that work, a photo opens large, credit opens. */
    @Test
    public void opensAWorkAPhotoAndTheCredit() throws Exception {
        AppRunner.signIn(backend, "1002");
        UserInfoActivity screen = open("1001");
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        waitFor(() -> rows(pager, 1) == 2, 10);
        // list_item on the first row opens the work's own screen.
        list(pager, 1).getChildAt(0).findViewById(R.id.list_item).performClick();
        Intent work = AppRunner.nextStarted(5);
        assertEquals(WorksSeeActivity.class.getName(), work.getComponent().getClassName());
        // The first row is work 6002, so the list places it ahead of 6001.
        assertEquals("6002", work.getStringExtra("id"));
        list(pager, 1).getChildAt(0).findViewById(R.id.iv_more).performClick();
        // In a work's sheet, the edit_profile row leads to the report reasons for that work.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_profile).performClick();
        shownList(R.id.rv_operation).getChildAt(0).performClick();
        waitFor(() -> backend.table("reports").size() == 1, 10);
        assertEquals("6002", backend.table("reports").getJSONObject(0).getString("item_id"));
        pager.setCurrentItem(3);
        // A visitor's album has a single row, photo 7001, with no add button.
        waitFor(() -> rows(pager, 3) == 1, 10);
        list(pager, 3).getChildAt(0).performClick();
        Intent photo = AppRunner.nextStarted(5);
        assertEquals(PictureDetailsActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("7001", photo.getStringExtra("id"));
        // The credit row opens the credit screen for the page's user.
        screen.findViewById(R.id.credit_rating_rl).performClick();
        Intent credit = AppRunner.nextStarted(5);
        assertEquals(CreditRatingActivity.class.getName(), credit.getComponent().getClassName());
        assertEquals("1001", credit.getStringExtra("id"));
    }

    /** The owner deletes a work from its sheet, then promotes the other. */
    @Test
    public void ownerDeletesAWorkThenPromotesAnother() throws Exception {
        AppRunner.signIn(backend, "1001");
        UserInfoActivity screen = open("1001");
        // Lets the owner page's repeated loads finish before switching tabs.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled, 5);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        waitFor(() -> rows(pager, 1) == 2, 10);
        list(pager, 1).getChildAt(0).findViewById(R.id.iv_more).performClick();
        // rl_delete removes the first work, 6002, leaving 6001 as the only row.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_delete).performClick();
        waitFor(() -> rows(pager, 1) == 1, 10);
        assertEquals(1, backend.table("works").size());
        assertEquals("6001", backend.table("works").getJSONObject(0).getString("id"));
        list(pager, 1).getChildAt(0).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_rl).performClick();
        // A nonzero spread_time on the remaining work shows the promotion reached the server.
        waitFor(() -> backend.table("works").getJSONObject(0).getLongValue("spread_time") > 0, 10);
    }

    /** The owner's works tab keeps its rows when shown again after the album; a resume shows the profile as it now is. */
    @Test
    public void ownTabsKeepTheirContentAndResumeRefreshesThem() throws Exception {
        AppRunner.signIn(backend, "1001");
        // Unlike build and open, no auth_type extra is passed here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", "1001");
        org.robolectric.android.controller.ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled, 5);
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        // Each switch ends its scroll, as a tab tap's scroll ends on a device.
        pager.setCurrentItem(1, false);
        waitFor(() -> rows(pager, 1) == 2, 10);
        // Going to the album and back must not empty the works tab.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(1, false);
        waitFor(() -> rows(pager, 1) == 2, 10);
        // The school is changed only on the server, so the intro tab can show it only after a
        // reload.
        backend.table("users").getJSONObject(0).put("school", "星海音乐学院");
        // The pause and resume trigger the reload the test is about.
        controller.pause().resume();
        // The introduction showing the new school proves the resume reloaded the profile.
        waitFor(() -> pager.getAdapter() != null && ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null
                && text(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0), R.id.tv_school).getText().toString().equals("星海音乐学院"), 10);
        // The works tab still has both rows after the reload.
        waitFor(() -> rows(pager, 1) == 2, 10);
    }

    /** Following, then unfollowing, from the home page; the button and the server's relations follow. */
    @Test
    public void followsAndUnfollows() throws Exception {
        AppRunner.signIn(backend, "1002");
        UserInfoActivity screen = open("1001");
        TextView follow = screen.findViewById(R.id.tv_focus_on);
        // Signed in as 1002, the page starts as already followed, so the first tap unfollows.
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("关注"), 10);
        // Unfollowing empties the relations table.
        assertEquals(0, backend.table("relations").size());
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已关注"), 10);
        // Following again adds a relation pointing at user 1001.
        assertEquals("1001", backend.table("relations").getJSONObject(0).getString("to_uid"));
    }

    /** The owner adds a photo to the album: the picked file is stored and the album reloads with it. */
    @Test
    public void addsAPhoto() throws Exception {
        AppRunner.signIn(backend, "1001");
        UserInfoActivity screen = open("1001");
        // The own page loads twice (on create and on resume); both replies rebuild the tabs.
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled, 5);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) pager.getAdapter();
        pager.setCurrentItem(3);
        Fragment album = pages.getItem(3);
        // Two children: the owner's add button and the existing photo.
        waitFor(() -> album.getView() != null && ((RecyclerView) album.getView().findViewById(R.id.rv)).getChildCount() == 2, 10);
        ((RecyclerView) album.getView().findViewById(R.id.rv)).getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picked = new File(screen.getFilesDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("album picture".getBytes());
        }
        // Delivers the picked file as an OK result, which starts the upload.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The larger limit of 20 allows for the upload and the store.
        waitFor(() -> backend.table("photos").size() == 2, 20);
        // Three items after the reload: the add button and both photos.
        waitFor(() -> ((RecyclerView) album.getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 3, 10);
    }
}
