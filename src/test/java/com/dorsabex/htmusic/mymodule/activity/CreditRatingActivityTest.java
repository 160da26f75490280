/*
 * Opens the credit screen for user "1001" with type "1", signed in as "1002". The first test
 * checks the score, the name and the one evaluation row. The second test replaces the
 * "/get-evaluate" reply with a map holding only an empty "evaluate" list. It then checks that the
 * loading dialog closes and the screen stays open. tearDown stops the server after each test.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CreditRatingActivityTest {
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

    /** A musician's credit: the score averaged from the evaluation received, and that evaluation listed. */
    @Test
    public void showsTheCredit() throws Exception {
        // The "id" and "type" extras choose whose credit is shown; "type" "1" is the musician case
        // described above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditRatingActivity.class).putExtra("id", "1001").putExtra("type", "1");
        CreditRatingActivity screen = Robolectric.buildActivity(CreditRatingActivity.class, intent).setup().get();
        TextView score = screen.findViewById(R.id.tv_score);
        // "4.5" is the score the test expects the screen to average from the evaluation stored for
        // "1001".
        waitFor(() -> score.getText().toString().equals("4.5"), 10);
        assertEquals("林音乐人", ((TextView) screen.findViewById(R.id.credit_rating_name)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** A reply the screen can't read ends its loading with an error, and the screen stays. */
    @Test
    public void unreadableCreditEndsInAnError() throws Exception {
        // The route is replaced before the screen is built, so the first load already receives
        // this reply.
        backend.route("/get-evaluate", call -> java.util.Collections.singletonMap("evaluate", new java.util.ArrayList<>()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditRatingActivity.class).putExtra("id", "1001").putExtra("type", "1");
        CreditRatingActivity screen = Robolectric.buildActivity(CreditRatingActivity.class, intent).setup().get();
        // The latest dialog is treated as the loading dialog; once it stops showing, loading has
        // ended.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10);
        // After the error, the screen stays open instead of finishing.
        assertFalse(screen.isFinishing());
    }
}
