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
        backend.stop();
    }

    /** A new phone gets a code, and the code signs it in as a newly registered user. */
    @Test
    public void signsInWithTheSmsCode() throws Exception {
        LoginByPhoneActivity screen = Robolectric.setupActivity(LoginByPhoneActivity.class);
        ((EditText) screen.findViewById(R.id.et_cout)).setText("13700000001");
        assertTrue(screen.findViewById(R.id.login_btn_by_phone).isEnabled());
        screen.findViewById(R.id.login_btn_by_phone).performClick();
        waitFor(() -> screen.findViewById(R.id.ll_code).getVisibility() == View.VISIBLE, 10);

        ((EditText) screen.findViewById(R.id.verify_code_view)).setText(sentCode(backend, "13700000001"));
        waitFor(screen::isFinishing, 10);
        assertTrue(App.Companion.hasLogin());
        assertEquals("1003", SaveMessage.huoquLoginUid(RuntimeEnvironment.getApplication()));
        assertEquals("13700000001", backend.table("users").getJSONObject(2).getString("mobile"));
    }
}
