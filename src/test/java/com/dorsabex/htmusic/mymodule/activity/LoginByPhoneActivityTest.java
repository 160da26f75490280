/*
 * Tests phone-code login and QQ login from the code-login screen against a local backend. tearDown
 * also clears the static UMShareAPI accounts and the "htmusic.qq" system property. Both are
 * process-wide, so a QQ account set up in one test would otherwise reach the next.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.sentCode;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
public class LoginByPhoneActivityTest {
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
        // setupActivity runs the full lifecycle, so the QQ button is ready to click.
        LoginByPhoneActivity screen = Robolectric.setupActivity(LoginByPhoneActivity.class);
        screen.findViewById(R.id.qq).performClick();
        android.content.Intent bind = AppRunner.nextStarted(10);
        assertEquals(OpenidBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The QQ openid is passed to the bind screen as the "openId" extra.
        assertEquals("QQ3001", bind.getStringExtra("openId"));
        // A missing unionid is passed on as an empty string, not left out.
        assertEquals("", bind.getStringExtra("unionid"));
    }

    /** A new phone gets a code, and the code signs it in as a newly registered user. */
    @Test
    public void signsInWithTheSmsCode() throws Exception {
        LoginByPhoneActivity screen = Robolectric.setupActivity(LoginByPhoneActivity.class);
        ((EditText) screen.findViewById(R.id.et_cout)).setText("13700000001");
        // The send button is already enabled right after the number is typed.
        assertTrue(screen.findViewById(R.id.login_btn_by_phone).isEnabled());
        screen.findViewById(R.id.login_btn_by_phone).performClick();
        // The code row appears once the send request has been answered.
        waitFor(() -> screen.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE, 10);

        ((EditText) screen.findViewById(R.id.verify_code_view)).setText(sentCode(backend, "13700000001"));
        waitFor(screen::isFinishing, 10);
        assertTrue(App.Companion.hasLogin());
        // The new account gets uid 1003, and its row is the third one, index 2, appended after the
        // fixture users.
        assertEquals("1003", SaveMessage.getLoginUid(RuntimeEnvironment.getApplication()));
        assertEquals("13700000001", backend.table("users").getJSONObject(2).getString("mobile"));
    }
}
