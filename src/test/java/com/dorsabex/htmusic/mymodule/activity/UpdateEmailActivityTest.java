/*
 * Drives the e-mail change screen through two stages. A code sent to the bound address unlocks the
 * new-address form, then a code sent to the new address binds it. A second test checks that a
 * refused bind leaves the form in place. Each test signs in user 1001 against a backend whose
 * first users row gets a bound address in setUp. Codes are read back from the backend with
 * sentCode rather than from a mailbox.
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
public class UpdateEmailActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // Row 0 is given a bound address before sign-in; the refusal test overwrites it with an
        // empty value to start without one.
        backend.table("users").getJSONObject(0).put("email", "old@example.com");
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The user proves the bound e-mail with its code, then binds a new address with the code sent there. */
    @Test
    public void movesTheAccountToANewEmail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateEmailActivity.class).putExtra("userInfo", AppRunner.myUserInfo());
        UpdateEmailActivity screen = Robolectric.buildActivity(UpdateEmailActivity.class, intent).setup().get();
        EditText code = screen.findViewById(R.id.et_code);

        // The same getCode button serves both stages; here it requests a code for the bound
        // address, and the test waits on the toast because the send is asynchronous.
        screen.findViewById(R.id.getCode).performClick();
        waitFor(() -> "验证码已发送".equals(AppRunner.lastToast()), 10);
        // sentCode returns the code the backend recorded for that address, so the real value is
        // typed and the first stage can pass.
        code.setText(sentCode(backend, "old@example.com"));
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        // new_phone_lll becoming visible is the sign that the first code was accepted and the
        // new-address stage began.
        waitFor(() -> screen.findViewById(R.id.new_phone_lll).getVisibility() == View.VISIBLE, 10);
        ((EditText) screen.findViewById(R.id.et_number)).setText("new@example.com");
        screen.findViewById(R.id.getCode).performClick();
        // The toast from the first send is still the last toast, so only the code lookup for the
        // new address tells the second send apart from the first.
        waitFor(() -> sentCode(backend, "new@example.com") != null && "验证码已发送".equals(AppRunner.lastToast()), 10);
        code.setText(sentCode(backend, "new@example.com"));
        // tv_ensure_cash_ (with the trailing underscore) is the second-stage confirm, separate
        // from tv_ensure_cash used to prove the old address.
        screen.findViewById(R.id.tv_ensure_cash_).performClick();
        waitFor(() -> screen.findViewById(R.id.tv_determine).getVisibility() == View.VISIBLE, 10);

        // The stored address is read from the server's users row, which shows that the bind
        // request reached the backend and was not only reflected in the UI.
        assertEquals("new@example.com", backend.table("users").getJSONObject(0).getString("email"));
    }

    /** A binding the server refuses with code 400 shows its message and keeps the form, not the bound screen. */
    @Test
    public void aRefusedBindingKeepsTheForm() throws Exception {
        // With the bound address cleared, the test fills the new-address fields at once, without
        // asking for a first-stage code.
        backend.table("users").getJSONObject(0).put("email", "");
        // Replacing the bind route makes every bind answer with code 400 and this message,
        // whatever code is typed.
        backend.route("/member.user/bind_email", call -> new BackendServer.Reply(400, "验证码错误", null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateEmailActivity.class).putExtra("userInfo", AppRunner.myUserInfo());
        UpdateEmailActivity screen = Robolectric.buildActivity(UpdateEmailActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_number)).setText("new@example.com");
        ((EditText) screen.findViewById(R.id.et_code)).setText("1234");
        screen.findViewById(R.id.tv_ensure_cash_).performClick();
        // The refusal appears in a Snackbar from the support design library, so its text view is
        // looked up by that library's id.
        waitFor(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null, 10);
        assertEquals("验证码错误", ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // tv_determine only appears after a successful bind, so GONE here means the bound screen
        // was never shown.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_determine).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.new_phone_lll).getVisibility());
    }
}
