/*
 * Checks the certification hub for user "1001" in three states. Each state is written straight
 * into the users table with state before a new screen is built. Each screen loads the state from
 * the server, so the test waits on its labels or on getCertificationBean before asserting.
 * Clicking the group button passes the loaded bean on to GroupAuthenticationActivity.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.bean.CertificationBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {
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

    /**
     * Sets is_auth to 3, plus the given distinction and auth_state, on the record for uid "1001"
     * only; other users are skipped. It must run before the screen is built, because the screen
     * reads the state when it loads. For example, state(1, 2) gives a certified person, whose
     * personal label reads "已认证".
     */
    private void state(int distinction, int authState) {
        for (Object o : backend.table("users")) {
            JSONObject user = (JSONObject) o;
            if (!user.getString("uid").equals("1001")) continue;
            user.put("is_auth", 3);
            user.put("distinction", distinction);
            user.put("auth_state", authState);
        }
    }

    private static String text(CertificationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** ACC-22: a certified person sees personal done and may go on to the team form; a team under review keeps its button open. */
    @Test
    public void showsTheStateAndOpensTheForms() throws Exception {
        state(1, 2);
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        // Both the label and the bean are awaited, so the click below has a loaded bean to pass
        // on.
        waitFor(() -> text(screen, R.id.personal_Certification).equals("已认证") && screen.getCertificationBean() != null, 10);
        assertEquals("去认证", text(screen, R.id.group_Certification));
        screen.findViewById(R.id.group_Certification).performClick();
        Intent team = nextStarted(5);
        assertEquals(GroupAuthenticationActivity.class.getName(), team.getComponent().getClassName());
        // The auth_state of 2 set above reaches the team form inside the serialized bean extra.
        assertEquals(2, ((CertificationBean) team.getSerializableExtra("certificationBean")).data.user.auth_state);

        state(2, 1);
        CertificationActivity reviewing = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        // Waiting for distinction 2 makes sure this screen's bean reflects the new state rather
        // than an earlier one.
        waitFor(() -> reviewing.getCertificationBean() != null && reviewing.getCertificationBean().data.user.distinction == 2, 10);
        // A team under review (auth_state 1) still shows the button label that offers
        // certification.
        assertEquals("去认证", text(reviewing, R.id.group_Certification));

        state(2, 2);
        CertificationActivity approved = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        // With distinction 2 and auth_state 2, both labels read certified.
        waitFor(() -> text(approved, R.id.group_Certification).equals("已认证"), 10);
        assertEquals("已认证", text(approved, R.id.personal_Certification));
    }
}
