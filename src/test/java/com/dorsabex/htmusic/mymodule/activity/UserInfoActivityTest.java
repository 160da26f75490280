package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.allowPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private UserInfoActivity open(String uid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uid", uid).putExtra("auth_type", "1");
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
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
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_fans)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.viewpager);
        PagerAdapter tabs = pager.getAdapter();
        assertEquals(4, tabs.getCount());
        android.support.v4.app.FragmentPagerAdapter pages = (android.support.v4.app.FragmentPagerAdapter) tabs;
        waitFor(() -> pages.getItem(0).getView() != null && text(pages.getItem(0), R.id.tv_school).getText().length() > 0, 10);
        pager.setCurrentItem(1);
        waitFor(() -> pages.getItem(1).getView() != null && text(pages.getItem(1), R.id.tv_tip).getText().toString().equals("共上传2个作品"), 10);
        pager.setCurrentItem(2);
        waitFor(() -> pages.getItem(2).getView() != null && ((RecyclerView) pages.getItem(2).getView().findViewById(R.id.rv)).getAdapter() != null, 10);
        pager.setCurrentItem(3);
        waitFor(() -> pages.getItem(3).getView() != null && ((RecyclerView) pages.getItem(3).getView().findViewById(R.id.rv)).getAdapter() != null
                && ((RecyclerView) pages.getItem(3).getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 1, 10);
    }

    /** Following, then unfollowing, from the home page; the button and the server's relations follow. */
    @Test
    public void followsAndUnfollows() throws Exception {
        AppRunner.signIn(backend, "1002");
        UserInfoActivity screen = open("1001");
        TextView follow = screen.findViewById(R.id.tv_focus_on);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("关注"), 10);
        assertEquals(0, backend.table("relations").size());
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已关注"), 10);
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
        waitFor(() -> album.getView() != null && ((RecyclerView) album.getView().findViewById(R.id.rv)).getChildCount() == 2, 10);
        ((RecyclerView) album.getView().findViewById(R.id.rv)).getChildAt(0).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picked = new File(screen.getFilesDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("album picture".getBytes());
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> backend.table("photos").size() == 2, 20);
        waitFor(() -> ((RecyclerView) album.getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 3, 10);
    }
}
