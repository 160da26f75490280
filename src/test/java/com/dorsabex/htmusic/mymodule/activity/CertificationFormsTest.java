/*
 * Fills in the personal and team certification forms for user "1002", then checks what the server
 * stored and what a reopened form shows. Each test types into the fields, clicks submit, waits for
 * the screen to finish, and reads the stored record through user(). Team members are added by
 * building AddTeamMembersActivity from the intent the form started. Its result is then handed back
 * with receiveResult, as the system would on return. The last test writes a refused team
 * application into the record before the form loads it.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The personal and team certification forms, as the certification hub opens them. */
@RunWith(RobolectricTestRunner.class)
public class CertificationFormsTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Looks the record up again on every call, so each read sees what the server has stored by
     * then. A missing "1002" fails the test with an AssertionError instead of returning null.
     */
    private JSONObject user() {
        for (Object o : backend.table("users")) {
            if (((JSONObject) o).getString("uid").equals("1002")) return (JSONObject) o;
        }
        throw new AssertionError();
    }

    /**
     * Sets the text directly on the EditText; no key events are sent.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** ACC-23: a name and ID number certify the user. */
    @Test
    public void personalCertification() throws Exception {
        PersonalAuthenticationActivity screen = Robolectric.buildActivity(PersonalAuthenticationActivity.class).setup().get();
        type(screen, R.id.name_ed, "周招募");
        type(screen, R.id.idcard_ed, "310101199001011234");
        type(screen, R.id.phone_ed, "13800000002");
        screen.findViewById(R.id.release_rl).performClick();
        // The form finishing marks that the server answered the submission.
        waitFor(screen::isFinishing, 10);
        // is_auth 3 and distinction 1 are the stored values the test expects for a certified
        // person, and auth.realname holds the typed name.
        assertEquals(3, user().getIntValue("is_auth"));
        assertEquals(1, user().getIntValue("distinction"));
        assertEquals("周招募", user().getJSONObject("auth").getString("realname"));
    }

    /** ACC-24, ACC-25: a team with two members added on the member screen; the members sent come back as the screen reads them. */
    @Test
    public void teamCertificationWithTwoMembers() throws Exception {
        GroupAuthenticationActivity screen = Robolectric.buildActivity(GroupAuthenticationActivity.class).setup().get();
        type(screen, R.id.name_ed, "星河工作室");
        type(screen, R.id.head_name, "周招募");
        type(screen, R.id.phone, "13800000002");
        type(screen, R.id.idcard, "310101199001011234");
        String[][] members = {{"小林", "作曲", "13900000001"}, {"小周", "编曲", "13900000002"}};
        for (String[] member : members) {
            // Each pass clicks add, takes the started intent, and builds the member screen from
            // it, so the result is routed to the matching request.
            screen.findViewById(R.id.add_team_members).performClick();
            Intent asked = nextStarted(5);
            AddTeamMembersActivity add = Robolectric.buildActivity(AddTeamMembersActivity.class, asked).setup().get();
            type(add, R.id.name_ed, member[0]);
            type(add, R.id.type_ed, member[1]);
            type(add, R.id.phone_ed, member[2]);
            add.findViewById(R.id.rightButton).performClick();
            assertEquals(GroupAuthenticationActivity.RESULT_SAVE, shadowOf(add).getResultCode());
            // Without delivering the result to the form, the member list would not grow.
            shadowOf(screen).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        }
        // The list holds one row per loop pass.
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount());
        assertTrue(screen.findViewById(R.id.team_release_rl).isEnabled());
        screen.findViewById(R.id.team_release_rl).performClick();
        waitFor(screen::isFinishing, 10);

        JSONObject auth = user().getJSONObject("auth");
        assertEquals("星河工作室", auth.getString("name"));
        JSONArray team = auth.getJSONArray("team_member");
        // Members are stored in the order they were added, so index 1 is the second member.
        assertEquals("13900000002", team.getJSONObject(1).getString("phone"));
        assertEquals("编曲", team.getJSONObject(1).getString("work_type"));

        // A new form loads the saved application from the server. The tv_member text gives each
        // member as work type, four spaces, name and a newline, in the order they were sent.
        GroupAuthenticationActivity again = Robolectric.buildActivity(GroupAuthenticationActivity.class).setup().get();
        TextView shown = again.findViewById(R.id.tv_member);
        waitFor(() -> shown.getText().toString().equals("作曲    小林\n编曲    小周\n"), 10);
    }

    /** A refused team submission, modified, comes back into the form ready to submit again. */
    @Test
    public void modifyingARefusedTeamAllowsSubmitting() throws Exception {
        // Builds a refused application with a reason and one member; auth_state -1 below marks the
        // refusal.
        JSONObject member = new JSONObject();
        member.put("name", "小林");
        member.put("phone", "13900000001");
        member.put("work_type", "作曲");
        JSONObject auth = new JSONObject();
        auth.put("name", "星河工作室");
        auth.put("realname", "周招募");
        auth.put("phone", "13800000002");
        auth.put("number", "310101199001011234");
        auth.put("reason", "资料不清晰");
        auth.put("team_member", new JSONArray(java.util.Collections.singletonList(member)));
        user().put("distinction", 2);
        user().put("auth_state", -1);
        user().put("auth", auth);
        GroupAuthenticationActivity screen = Robolectric.buildActivity(GroupAuthenticationActivity.class).setup().get();
        // The modify button only becomes visible after the form has loaded the refused
        // application.
        waitFor(() -> screen.findViewById(R.id.btn_team_certification_modify).getVisibility() == android.view.View.VISIBLE, 10);
        screen.findViewById(R.id.btn_team_certification_modify).performClick();
        // After modify, the single stored member is back in the editable list and submit is
        // enabled.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv)).getAdapter().getCount());
        assertTrue(screen.findViewById(R.id.team_release_rl).isEnabled());
    }
}
