/*
 * Tests push-notification jumps. Each case starts UpushService with a JSON "body" extra, which
 * holds a `jump_type` and a `jump_param` object. The test then takes the next started Intent and
 * checks its target screen and one string extra. Types 5 and 6 open HomeActivity, and delivering
 * that Intent to a running home screen must select its message tab. Type 7 chooses between the two
 * order screens by `identity_type`.
 */
package com.dorsabex.yuanyintang.upush;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioGroup;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.MusicanOrderDetailActivity;
import com.dorsabex.htmusic.mymodule.activity.ParticipateActivity;
import com.dorsabex.htmusic.mymodule.activity.RecruiterOrderDetailActivity;
import com.dorsabex.htmusic.mymodule.activity.WebH5Activity;
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity;
import com.dorsabex.htmusic.toolmodule.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** CORE-PUSH-JUMP: an opened push reaches UpushService, and PushJumpUtil opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class UpushServiceTest {
    private Intent push(String body) throws InterruptedException {
        // A new service is created for each push and sent one start command carrying the body.
        Robolectric.buildService(UpushService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
        // `nextStarted` returns the next started Intent, waiting up to 5 units for it.
        return nextStarted(5);
    }

    private static void opens(Intent intent, Class<?> screen, String key, String value) {
        // Checks the target class by name and then compares one string extra.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        opens(push("{\"jump_type\":1,\"jump_param\":{\"url\":\"https://www.example.com/\"}}"), WebH5Activity.class, "param", "https://www.example.com/");
        // For type 2, an empty `jump_param` opens ParticipateActivity, while one with
        // `contract_id` opens MusicanOrderDetailActivity.
        assertEquals(ParticipateActivity.class.getName(), push("{\"jump_type\":2,\"jump_param\":{}}").getComponent().getClassName());
        opens(push("{\"jump_type\":2,\"jump_param\":{\"contract_id\":\"4101\"}}"), MusicanOrderDetailActivity.class, "id", "4101");
        opens(push("{\"jump_type\":3,\"jump_param\":{\"contract_id\":\"4102\"}}"), RecruiterOrderDetailActivity.class, "id", "4102");
        // The numeric id 2001 must arrive as the string "2001" under the "projectid" extra.
        opens(push("{\"jump_type\":4,\"jump_param\":{\"id\":2001}}"), ProjectDetailsActivity.class, "projectid", "2001");
        for (int type : new int[]{5, 6}) {
            Intent home = push("{\"jump_type\":" + type + ",\"jump_param\":{}}");
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            // The running home screen comes forward on its message tab.
            ActivityController<HomeActivity> running = Robolectric.buildActivity(HomeActivity.class).setup();
            // Delivers the push Intent as a new Intent to a home screen that is already set up.
            running.newIntent(home);
            assertEquals(R.id.tab_message, ((RadioGroup) running.get().findViewById(R.id.home_tabs)).getCheckedRadioButtonId());
        }
        // A contract push carries a numeric id; the order screens read it as text.
        opens(push("{\"jump_type\":7,\"jump_param\":{\"id\":4103,\"identity_type\":1,\"require_status\":4}}"), RecruiterOrderDetailActivity.class, "id", "4103");
        // The same contract id with `identity_type` 2 opens the musician's order screen instead of
        // the recruiter's.
        opens(push("{\"jump_type\":7,\"jump_param\":{\"id\":4103,\"identity_type\":2,\"musician_status\":6}}"), MusicanOrderDetailActivity.class, "id", "4103");
    }
}
