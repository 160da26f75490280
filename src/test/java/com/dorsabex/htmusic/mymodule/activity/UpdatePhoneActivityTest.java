/*
 * Drives the phone change screen. A code for the number already on the account unlocks the
 * new-number stage, and a code for 13900000009 binds that number. At each stage a deliberately
 * wrong code is tried first and must be refused with a toast. A second test replaces the bind
 * route with a 400 reply and checks that its message appears in a Snackbar while the new-number
 * form stays open. Every click is followed by a wait on a visible effect, because each request is
 * answered asynchronously.
 */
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
        // The final assertions read users row 0, so the signed-in user 1001 must be that row.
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
        waitFor(() -> "验证码已发送".equals(AppRunner.lastToast()), 10);
        // Builds a code that cannot match: if the real code is 0000 it types 1111, otherwise 0000,
        // so the refusal happens whatever code the backend generated.
        code.setText("0000".equals(sentCode(backend, "13800000001")) ? "1111" : "0000");
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        // The first-stage refusal shows as a toast, and the new-number form must stay hidden after
        // it.
        waitFor(() -> "验证码错误".equals(AppRunner.lastToast()), 10);
        assertEquals(View.GONE, screen.findViewById(R.id.new_phone_lll).getVisibility());

        // Typing the real code on the same screen afterwards shows that a refused attempt leaves
        // the sent code usable.
        code.setText(sentCode(backend, "13800000001"));
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        waitFor(() -> screen.findViewById(R.id.new_phone_lll).getVisibility() == View.VISIBLE, 10);
        ((EditText) screen.findViewById(R.id.et_number)).setText("13900000009");
        screen.findViewById(R.id.getCode).performClick();
        // The toast awaited just before this was the refusal, so this wait cannot pass on the
        // first-stage send's toast.
        waitFor(() -> "验证码已发送".equals(AppRunner.lastToast()), 10);
        // A wrong code for the new phone is refused, and the right one still binds it.
        code.setText("0000".equals(sentCode(backend, "13900000009")) ? "1111" : "0000");
        // The second stage uses tv_ensure_cash_; it is given the same guaranteed-wrong code trick
        // as the first stage.
        screen.findViewById(R.id.tv_ensure_cash_).performClick();
        waitFor(() -> "验证码错误".equals(AppRunner.lastToast()), 10);
        code.setText(sentCode(backend, "13900000009"));
        screen.findViewById(R.id.tv_ensure_cash_).performClick();
        // tv_determine becomes visible only once the bind succeeded.
        waitFor(() -> screen.findViewById(R.id.tv_determine).getVisibility() == View.VISIBLE, 10);

        // After the bind, the second-stage confirm is hidden so it cannot be pressed again.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_ensure_cash_).getVisibility());
        // The result text embeds the newly bound number, showing the screen reports the number
        // that was entered.
        assertEquals("你可以用13900000009", ((TextView) screen.findViewById(R.id.phone_number)).getText().toString());
        // Reading the mobile from the server's users row proves the bind was stored, not only
        // displayed.
        assertEquals("13900000009", backend.table("users").getJSONObject(0).getString("mobile"));
    }

    /** A binding the server refuses with code 400 shows its message and keeps the new-phone form. */
    @Test
    public void aRefusedBindingKeepsTheForm() throws Exception {
        // Every bind now answers 400 with this message, while the first-stage check still goes
        // through its normal route.
        backend.route("/member.user/bind_mobile", call -> new BackendServer.Reply(400, "验证码错误", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePhoneActivity.class).putExtra("userInfo", AppRunner.myUserInfo());
        UpdatePhoneActivity screen = Robolectric.buildActivity(UpdatePhoneActivity.class, intent).setup().get();
        screen.findViewById(R.id.getCode).performClick();
        // Waits on the recorded code instead of the toast, because only the code value is needed
        // next.
        waitFor(() -> sentCode(backend, "13800000001") != null, 10);
        ((EditText) screen.findViewById(R.id.et_code)).setText(sentCode(backend, "13800000001"));
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        waitFor(() -> screen.findViewById(R.id.new_phone_lll).getVisibility() == View.VISIBLE, 10);
        ((EditText) screen.findViewById(R.id.et_number)).setText("13900000009");
        ((EditText) screen.findViewById(R.id.et_code)).setText("1234");
        screen.findViewById(R.id.tv_ensure_cash_).performClick();
        // The refusal is shown in a support-library Snackbar, found by that library's text id.
        waitFor(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null, 10);
        assertEquals("验证码错误", ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_determine).getVisibility());
        // The new-number form stays visible, so the user can correct the code and retry.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.new_phone_lll).getVisibility());
    }
}
