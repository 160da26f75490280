package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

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

/** The new user's password, as registration sets it (the screen's default type). */
@RunWith(RobolectricTestRunner.class)
public class SetNewPwdActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Types the password twice and registers; returns the screen once the loading view is gone. */
    private SetNewPwdActivity register() throws Exception {
        SetNewPwdActivity screen = Robolectric.buildActivity(SetNewPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText("abc123");
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("abc123");
        screen.findViewById(R.id.btn_sure).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing(), 10);
        return screen;
    }

    /** A refused registration (code 400, no user) shows its message and keeps the screen; a failed request frees it too. */
    @Test
    public void aFailedRegistrationKeepsTheScreenUsable() throws Exception {
        backend.route("/user/fast_set_password", call -> new BackendServer.Reply(400, "验证已失效", null));
        SetNewPwdActivity refused = register();
        waitFor(() -> "验证已失效".equals(AppRunner.lastToast()), 10);
        assertFalse(refused.isFinishing());

        backend.route("/user/fast_set_password", call -> {
            throw new BackendServer.Refused("服务器繁忙");
        });
        SetNewPwdActivity failed = register();
        assertFalse(failed.isFinishing());
    }
}
