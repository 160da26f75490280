/*
 * Tests resetting a password by phone and by e-mail against a local backend. setUp gives the
 * second fixture user an e-mail address, so the e-mail path has an account to match. resetWithCode
 * requests a code, reads the code the backend recorded for the address and types it into the code
 * screen. It then types the same password twice on the next screen and waits for that screen to
 * close. Each test finally reads the stored password from the users table.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.sentCode;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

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
public class FindOrModifyPwdActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // Index 1 is the row that the e-mail test reads its password from afterwards.
        backend.table("users").getJSONObject(1).put("email", "rec@example.com");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The code sent to the address opens the new-password screen, which sets the password typed twice. */
    private void resetWithCode(Activity find, String address) throws Exception {
        // The send button is clicked without typing an address here, so the address must already
        // be in the calling screen's field.
        find.findViewById(R.id.rl_verification_code2).performClick();
        // nextStarted returns the next started intent, and AppRunner.open builds that activity so
        // the test can act on it.
        InputCodeAcivity input = (InputCodeAcivity) AppRunner.open(AppRunner.nextStarted(10));
        ((EditText) input.findViewById(R.id.verify_code_view)).setText(sentCode(backend, address));
        // Filling in the code is enough to move on; no button is pressed on the code screen.
        SetNewPwdActivity set = (SetNewPwdActivity) AppRunner.open(AppRunner.nextStarted(10));
        ((EditText) set.findViewById(R.id.et_old_pwd)).setText("abc123");
        ((EditText) set.findViewById(R.id.et_new_pwd)).setText("abc123");
        set.findViewById(R.id.btn_sure).performClick();
        waitFor(set::isFinishing, 10);
    }

    /** From the password login's "forgot password" with the typed phone. */
    @Test
    public void resetsThePasswordByPhone() throws Exception {
        LoginByPwdActivity login = Robolectric.setupActivity(LoginByPwdActivity.class);
        ((EditText) login.findViewById(R.id.et_cout)).setText("13800000001");
        // The phone number typed on the login screen has to carry over to the reset screen,
        // because the helper never types it again.
        login.findViewById(R.id.tv_forgot_password).performClick();
        resetWithCode(AppRunner.open(AppRunner.nextStarted(5)), "13800000001");
        assertEquals("abc123", backend.table("users").getJSONObject(0).getString("password"));
    }

    /** The same screen switched to e-mail. */
    @Test
    public void resetsThePasswordByEmail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindOrModifyPwdActivity.class)
                .putExtra("type", FindOrModifyPwdActivity.Companion.getTYPE_FIND());
        FindOrModifyPwdActivity find = Robolectric.buildActivity(FindOrModifyPwdActivity.class, intent).setup().get();
        find.findViewById(R.id.use_email).performClick();
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so an e-mail variation flag set
        // on the field does not break the check for a plain text class.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) find.findViewById(R.id.et_phone)).getInputType() & InputType.TYPE_MASK_CLASS);
        ((EditText) find.findViewById(R.id.et_phone)).setText("rec@example.com");
        resetWithCode(find, "rec@example.com");
        assertEquals("abc123", backend.table("users").getJSONObject(1).getString("password"));
    }
}
