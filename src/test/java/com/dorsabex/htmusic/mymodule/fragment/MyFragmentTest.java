/*
 * Tests the "my" tab of the home screen for signed-in user "1001". One test opens settings from
 * the tab and logs out there. The other goes from the tab header to the user's own home page and
 * then to profile editing through its "more" sheet. Each step opens the next activity from the
 * intent the previous one started.
 */
package com.dorsabex.htmusic.mymodule.fragment;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.UserInfoActivity;
import com.dorsabex.htmusic.mymodule.activity.settings.EditUserInfoActivity;
import com.dorsabex.htmusic.mymodule.activity.settings.SettingActivity;
import com.dorsabex.htmusic.toolmodule.App;
import com.dorsabex.htmusic.toolmodule.HomeActivity;
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo;
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage;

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
public class MyFragmentTest {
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

    /** The "my" tab shows the signed-in user and opens settings with them, where they log out. */
    @Test
    public void logsOutFromSettings() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((RadioGroup) home.findViewById(R.id.home_tabs)).check(R.id.tab_my);
        // `my_name` is null until that page is inflated, so it is checked before its text is read.
        waitFor(() -> home.findViewById(R.id.my_name) != null
                && "林音乐人".equals(((TextView) home.findViewById(R.id.my_name)).getText().toString()), 10);
        home.findViewById(R.id.my_setting).performClick();

        Intent intent = AppRunner.nextStarted(5);
        // Settings gets the whole user as a serializable "userInfo" extra; its mobile shows that
        // it is the signed-in user.
        assertEquals("13800000001", ((UserInfo) intent.getSerializableExtra("userInfo")).getData().mobile);
        SettingActivity settings = (SettingActivity) AppRunner.open(intent);
        settings.findViewById(R.id.login_out).performClick();
        waitFor(settings::isFinishing, 10);
        assertFalse(App.Companion.hasLogin());
        // Logging out leaves the stored login uid as an empty string, not removed.
        assertEquals("", SaveMessage.getLoginUid(RuntimeEnvironment.getApplication()));
    }

    /** Home opened on the "my" tab: its header opens the own home page, whose "more" sheet edits the profile. */
    @Test
    public void opensTheOwnHomePageAndEditsIt() throws Exception {
        // The "tab" extra opens home straight on the "my" tab, with no click.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("tab", R.id.tab_my);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        waitFor(() -> home.findViewById(R.id.my_name) != null
                && "林音乐人".equals(((TextView) home.findViewById(R.id.my_name)).getText().toString()), 10);
        home.findViewById(R.id.my_header).performClick();
        Intent own = AppRunner.nextStarted(5);
        assertEquals("1001", own.getStringExtra("uid"));
        UserInfoActivity page = (UserInfoActivity) AppRunner.open(own);
        waitFor(() -> "林音乐人".equals(((TextView) page.findViewById(R.id.tv_name)).getText().toString()), 10);
        page.findViewById(R.id.iv_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // On the user's own page the sheet hides the report row.
        assertEquals(View.GONE, sheet.findViewById(R.id.report_rl).getVisibility());
        sheet.findViewById(R.id.edit_profile_rl).performClick();
        Intent edit = AppRunner.nextStarted(5);
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the same uid that the own page was opened with.
        assertEquals("1001", edit.getStringExtra("uid"));
    }
}
