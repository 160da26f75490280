/*
 * Tests password login and QQ login from the password screen against a local backend. tearDown
 * also clears the static UMShareAPI accounts and the "htmusic.qq" property, because both outlive a
 * single test. The password test reaches the screen through the code-login screen's switch. It
 * sends an unknown phone and then a wrong password, checking each refusal by its toast, and then
 * signs in. Finally it checks the session, the cached nickname and the push token stored on the
 * user's backend row.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.App;
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginByPwdActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        com.umeng.socialize.UMShareAPI.accounts.clear();
        System.clearProperty("htmusic.qq");
        backend.stop();
    }

    /** A QQ account whose lookup gives no unionid still signs in: a first sign-in goes on to bind a phone. */
    @Test
    public void qqWithoutAUnionidGoesOnToBindAPhone() throws Exception {
        AppRunner.qqAccountWithoutUnionid(backend);
        LoginByPwdActivity screen = Robolectric.setupActivity(LoginByPwdActivity.class);
        screen.findViewById(R.id.qq).performClick();
        // Like the code-login screen, this screen goes on to the bind screen when QQ gives no
        // unionid.
        android.content.Intent bind = AppRunner.nextStarted(10);
        assertEquals(OpenidBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("", bind.getStringExtra("unionid"));
    }

    /** From the code login's switch: an unknown phone and a wrong password are refused with their messages, the right one signs in and takes the push token. */
    @Test
    public void signsInWithThePassword() throws Exception {
        LoginByPhoneActivity phoneLogin = Robolectric.setupActivity(LoginByPhoneActivity.class);
        phoneLogin.findViewById(R.id.tv_switch_login).performClick();
        // The switch starts the password screen, and AppRunner.open builds it from that intent.
        LoginByPwdActivity screen = (LoginByPwdActivity) AppRunner.open(AppRunner.nextStarted(5));
        EditText account = screen.findViewById(R.id.et_cout);
        EditText password = screen.findViewById(R.id.et_pwd);

        account.setText("13800000099");
        password.setText("123456");
        screen.findViewById(R.id.login_btn).performClick();
        // The unknown number is refused with its own toast before any password check.
        waitFor(() -> "手机号未注册".equals(AppRunner.lastToast()), 10);
        account.setText("13800000001");
        password.setText("654321");
        screen.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "密码错误".equals(AppRunner.lastToast()), 10);
        // Neither refusal creates a session.
        assertFalse(App.Companion.hasLogin());

        password.setText("123456");
        screen.findViewById(R.id.login_btn).performClick();
        // A correct password finishes the screen, so the session checks below happen after login
        // is done.
        waitFor(screen::isFinishing, 10);
        assertTrue(App.Companion.hasLogin());
        assertEquals("1001", SaveMessage.getLoginUid(RuntimeEnvironment.getApplication()));
        // The nickname comes from uid 1001's user row.
        assertEquals("林音乐人", App.Companion.getCurrentUserNick());
        // The push device token registered at start now belongs to the signed-in user.
        waitFor(() -> App.pushAgent.getRegistrationId().equals(backend.table("users").getJSONObject(0).getString("push_key")), 10);
    }
}
