/*
 * Binds a bank card for user 1001 against a local backend that setUp signs in and certifies. The
 * first test asks for an SMS code, tries a wrong one, then reads the real code from the backend
 * and checks both the result handed back to the caller and the row stored on the server. The
 * second overrides the add route to refuse the card. certify is package-visible, and WalletTest
 * uses it too.
 */
package com.dorsabex.htmusic.mymodule.activity.myaccount;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.myaccount.bean.BankCardBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AddCreditCardActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1001");
        // Adding a card needs the certified identity, so it is written before any screen opens.
        certify(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Gives the user the certified name and ID number a bank card is bound under. */
    static void certify(BackendServer backend, String uid) {
        // Every row whose uid matches is changed in place; if none matches, the user stays
        // uncertified.
        for (Object o : backend.table("users")) {
            JSONObject user = (JSONObject) o;
            if (!user.getString("uid").equals(uid)) continue;
            JSONObject auth = new JSONObject();
            auth.put("realname", "林音");
            auth.put("number", "310101199001011234");
            user.put("is_auth", 3);
            user.put("auth_state", 2);
            // The realname set here is the name that comes back on the bound card in the first
            // test.
            user.put("auth", auth);
        }
    }

    /** ACC-20: the SMS code sent to the phone binds the card, which goes back to the caller; a wrong code is refused. */
    @Test
    public void bindsACardWithTheCodeSentToThePhone() throws Exception {
        AddCreditCardActivity screen = Robolectric.buildActivity(AddCreditCardActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_cxmm_jc_new)).setText("13800000001");
        screen.findViewById(R.id.get_code).performClick();
        waitFor(() -> "验证码已发送".equals(AppRunner.lastToast()), 10);
        ((EditText) screen.findViewById(R.id.et_card_number)).setText("6222020000005678");
        ((EditText) screen.findViewById(R.id.et_code)).setText("0000");
        assertTrue(screen.findViewById(R.id.tv_ensure_cash).isEnabled());
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        // The refusal shows in the app's own toast layout, read through toast() below.
        waitFor(() -> "验证码错误".equals(toast()), 10);
        assertFalse(screen.isFinishing());
        assertTrue(backend.table("bank_cards").isEmpty());

        ((EditText) screen.findViewById(R.id.et_code)).setText(AppRunner.sentCode(backend, "13800000001"));
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        waitFor(screen::isFinishing, 10);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The bank name comes from the server, since the form never asks for one.
        BankCardBean card = (BankCardBean) shadowOf(screen).getResultIntent().getSerializableExtra(AddCreditCardActivity.CARD_BEAN);
        assertEquals("工商银行", card.data.bank_name);
        assertEquals("林音", card.data.name);
        JSONObject stored = backend.table("bank_cards").getJSONObject(0);
        assertEquals("1001", stored.getString("uid"));
        assertEquals("6222020000005678", stored.getString("account_no"));
    }

    /** A card the server refuses with code 400 shows the reason and frees the form from the loading view. */
    @Test
    public void aRefusedCardFreesTheForm() throws Exception {
        // The route replaces the add handler, so the code 1234 is never checked and the server
        // answers 400 with the reason.
        backend.route("/member.bank/add", call -> new BackendServer.Reply(400, "银行卡号有误", null));
        AddCreditCardActivity screen = Robolectric.buildActivity(AddCreditCardActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_cxmm_jc_new)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.et_card_number)).setText("6222020000005678");
        ((EditText) screen.findViewById(R.id.et_code)).setText("1234");
        screen.findViewById(R.id.tv_ensure_cash).performClick();
        // Taken right after the click, the latest dialog is the loading view expected to close
        // again.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> screen.findViewById(android.support.design.R.id.snackbar_text) != null, 10);
        assertFalse(loading.isShowing());
        assertFalse(screen.isFinishing());
    }

    static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // App toasts carry a custom view; no toast, or one without a view, yields an empty string,
        // so waitFor keeps polling.
        return toast == null || toast.getView() == null ? "" : ((TextView) toast.getView().findViewById(R.id.tv_message)).getText().toString();
    }
}
