package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.sentCode;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneActivityTest {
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

    /** The user proves the old phone with its code, then binds a new one with the code sent there; a wrong code is refused at each step. */
    @Test
    public void movesTheAccountToANewPhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePhoneActivity.class).putExtra("userInfo", AppRunner.myUserInfo());
        UpdatePhoneActivity screen = Robolectric.buildActivity(UpdatePhoneActivity.class, intent).setup().get();
        EditText code = screen.findViewById(R.id.et_code);

        screen.findViewById(R.id.getCode).performClick();
        waitFor(() -> String.valueOf(AppRunner.lastToast()).startsWith("验证码为"), 10);
        code.setText("0000".equals(sentCode(backend, "13800000001")) ? "1111" : "0000");
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        waitFor(() -> "验证码错误".equals(AppRunner.lastToast()), 10);
        assertEquals(View.GONE, screen.findViewById(R.id.new_phone_lll).getVisibility());

        code.setText(sentCode(backend, "13800000001"));
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        waitFor(() -> screen.findViewById(R.id.new_phone_lll).getVisibility() == View.VISIBLE, 10);
        ((EditText) screen.findViewById(R.id.et_number)).setText("13900000009");
        screen.findViewById(R.id.getCode).performClick();
        waitFor(() -> String.valueOf(AppRunner.lastToast()).startsWith("验证码为"), 10);
        // A wrong code for the new phone is refused, and the right one still binds it.
        code.setText("0000".equals(sentCode(backend, "13900000009")) ? "1111" : "0000");
        screen.findViewById(R.id.tv_ensure_cash_).performClick();
        waitFor(() -> "验证码错误".equals(AppRunner.lastToast()), 10);
        code.setText(sentCode(backend, "13900000009"));
        screen.findViewById(R.id.tv_ensure_cash_).performClick();
        waitFor(() -> screen.findViewById(R.id.tv_determine).getVisibility() == View.VISIBLE, 10);

        assertEquals(View.GONE, screen.findViewById(R.id.tv_ensure_cash_).getVisibility());
        assertEquals("你可以用13900000009", ((TextView) screen.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("13900000009", backend.table("users").getJSONObject(0).getString("mobile"));
    }
}
