/*
 * Tests the password change started from settings. It walks through the phone step, the code step
 * and the new-password step, and each screen is opened from the intent the previous one started.
 * It ends by checking that the user is sent to phone login, signed out, and has the new password
 * stored.
 */
package com.dorsabex.htmusic.mymodule.activity.settings;

import static com.dorsabex.htmusic.AppRunner.sentCode;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.FindOrModifyPwdActivity;
import com.dorsabex.htmusic.mymodule.activity.InputCodeAcivity;
import com.dorsabex.htmusic.mymodule.activity.LoginByPhoneActivity;
import com.dorsabex.htmusic.mymodule.activity.SetNewPwdActivity;
import com.dorsabex.htmusic.toolmodule.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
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

    /** A code to the user's own phone allows a new password; then settings close, the user is signed out and sent to log in. */
    @Test
    public void changesThePassword() throws Exception {
        // Settings reads the user from the "userInfo" extra, built here from the signed-in user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("userInfo", AppRunner.myUserInfo());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.change_password).performClick();

        FindOrModifyPwdActivity find = (FindOrModifyPwdActivity) AppRunner.open(AppRunner.nextStarted(5));
        // For a signed-in user the phone field is locked to their own number.
        assertFalse(find.findViewById(R.id.et_phone).isEnabled());
        find.findViewById(R.id.rl_verification_code2).performClick();
        InputCodeAcivity input = (InputCodeAcivity) AppRunner.open(AppRunner.nextStarted(10));
        ((EditText) input.findViewById(R.id.verify_code_view)).setText(sentCode(backend, "13800000001"));
        SetNewPwdActivity set = (SetNewPwdActivity) AppRunner.open(AppRunner.nextStarted(10));
        ((EditText) set.findViewById(R.id.et_old_pwd)).setText("abc123");
        ((EditText) set.findViewById(R.id.et_new_pwd)).setText("abc123");
        set.findViewById(R.id.btn_sure).performClick();

        Intent login = AppRunner.nextStarted(10);
        assertEquals(LoginByPhoneActivity.class.getName(), login.getComponent().getClassName());
        // Sign-out and the closing of settings may finish after login starts, so both are polled
        // together.
        waitFor(() -> !App.Companion.hasLogin() && settings.isFinishing(), 10);
        assertEquals("abc123", backend.table("users").getJSONObject(0).getString("password"));
    }
}
