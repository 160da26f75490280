/*
 * Tests for the edit-profile screen, run under Robolectric against the local backend replacement
 * and signed in as user "1001". Each test builds the activity, waits until the loaded profile
 * shows in the form, acts through views and key events, and then checks the "users" table row that
 * `user()` reads. Setup starts and signs in to a fresh backend for each test, and teardown stops
 * it.
 */
package com.dorsabex.htmusic.mymodule.activity.settings;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {
    /**
     * Backend for the current test: created and signed in to in `setUp`, stopped in `tearDown`.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // Signing in before any activity is built lets the screen load this user's profile.
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JSONObject user() {
        // The row is read at call time, so a check after a save sees what the backend stored; the
        // tests treat row 0 as the signed-in user.
        return backend.table("users").getJSONObject(0);
    }

    /** The profile is refused without a nickname, then saved with a new nickname, city and contact. */
    @Test
    public void savesTheProfile() throws Exception {
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        TextView name = screen.findViewById(R.id.et_name);
        // Edits start only once the loaded nickname is shown, so the form holds the stored profile
        // before it is changed.
        waitFor(() -> name.getText().toString().equals("林音乐人"), 10);
        name.setText("");
        screen.findViewById(R.id.rightButton).performClick();
        // The condition is already true, so this is a short pass through the helper before
        // checking that the empty-name save did nothing.
        waitFor(() -> true, 1);
        // A save with an empty nickname must keep the screen open and leave the stored nickname
        // unchanged.
        assertFalse(screen.isFinishing());
        assertEquals("林音乐人", user().getString("nickname"));

        name.setText("林新名");
        ((TextView) screen.findViewById(R.id.weixin_ed)).setText("wx_lin_2024");
        screen.findViewById(R.id.rl_city).performClick();
        // The city row starts an activity for a result; the test answers it with province, city
        // and name extras, as a picker would.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("provinceId", "330000").putExtra("cityId", "330100").putExtra("cityName", "杭州市"));
        Thread.sleep(2100);
        screen.findViewById(R.id.rightButton).performClick();
        // A successful save finishes the screen, and after that the row holds all three new
        // values.
        waitFor(screen::isFinishing, 10);
        assertEquals("林新名", user().getString("nickname"));
        assertEquals("杭州市", user().getString("city_name"));
        assertEquals("wx_lin_2024", user().getString("wx_contact"));
    }

    /** Every stored field is loaded, whether the user has one work type or none, so a save keeps the Weibo contact. */
    @Test
    public void loadsTheWholeProfile() throws Exception {
        // These fields are seeded before the activity is built, so its first load reads them.
        user().put("weibo_contact", "weibo_lin_01");
        user().put("school", "星海音乐学院");
        user().put("auth_work_type", "1");
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        TextView school = screen.findViewById(R.id.brief_school_text);
        waitFor(() -> school.getText().toString().equals("星海音乐学院"), 10);
        assertEquals("weibo_lin_01", ((TextView) screen.findViewById(R.id.wb_ed)).getText().toString());
        // Saving without any edits must still write back the Weibo contact that was loaded.
        screen.findViewById(R.id.rightButton).performClick();
        waitFor(screen::isFinishing, 10);
        assertEquals("weibo_lin_01", user().getString("weibo_contact"));

        // Same profile without a work type: the form must still load school and Weibo.
        user().remove("auth_work_type");
        EditUserInfoActivity none = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        waitFor(() -> ((TextView) none.findViewById(R.id.brief_school_text)).getText().toString().equals("星海音乐学院"), 10);
        assertEquals("weibo_lin_01", ((TextView) none.findViewById(R.id.wb_ed)).getText().toString());
    }

    /** Back asks once whether to leave unsaved; the screen stays until the leave is confirmed. */
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        EditUserInfoActivity screen = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // The count before the back key, so the check below needs exactly one new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        // Both halves of the key press are sent, as a real back press would be.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing, 5);
    }
}
