/*
 * Signs in as user "1002", opens FastAutActivity, and waits until the nickname is filled from the
 * profile. The test then supplies a city through a delivered result, picks the first work type in
 * an EditUserDialog, and fills the contact, name and identity fields. After release it finds the
 * user's row in the backend's "users" table and checks that it is certified with is_auth 3 and
 * carries the city name, work type "1" and contact.
 */
package com.dorsabex.htmusic.projectmodule.activity;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.widget.EditUserDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FastAutActivityTest {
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

    /** PRJ-FASTAUTH: the profile fills what it has; city, work type, contact and identity complete it and certify the user. */
    @Test
    public void certifiesInOneStep() throws Exception {
        FastAutActivity screen = Robolectric.buildActivity(FastAutActivity.class).setup().get();
        TextView nickname = screen.findViewById(R.id.et_name);
        // The nickname appearing shows that the profile has loaded from the backend.
        waitFor(() -> nickname.getText().toString().equals("周招募方"), 10);

        screen.findViewById(R.id.rl_city).performClick();
        // The city row starts a picker; the test answers it directly with RESULT_OK and province
        // id, city id and city name, without running the picker.
        Intent pick = nextStarted(5);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("provinceId", "330000").putExtra("cityId", "330100").putExtra("cityName", "杭州市"));

        screen.findViewById(R.id.type_rl).performClick();
        // The dialog appears only after the work types have loaded, so the wait checks the type of
        // the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EditUserDialog, 10);
        Dialog types = ShadowDialog.getLatestDialog();
        ((ViewGroup) types.findViewById(R.id.mulrg_tag)).getChildAt(0).performClick();
        types.findViewById(R.id.determine).performClick();

        ((EditText) screen.findViewById(R.id.weixin_ed)).setText("12345678");
        ((EditText) screen.findViewById(R.id.name_ed)).setText("周招募");
        ((EditText) screen.findViewById(R.id.idcard_ed)).setText("310101199001011234");
        // The release button is enabled once every field has been set.
        assertTrue(screen.findViewById(R.id.release).isEnabled());
        screen.findViewById(R.id.release).performClick();
        waitFor(screen::isFinishing, 10);

        JSONObject user = null;
        // A linear scan for uid "1002"; user stays null if no row matches.
        for (Object o : backend.table("users")) if (((JSONObject) o).getString("uid").equals("1002")) user = (JSONObject) o;
        assertEquals(3, user.getIntValue("is_auth"));
        assertEquals("杭州市", user.getString("city_name"));
        assertEquals("1", user.getString("auth_work_type"));
        // The text typed into weixin_ed is saved as qq_contact.
        assertEquals("12345678", user.getString("qq_contact"));
    }
}
