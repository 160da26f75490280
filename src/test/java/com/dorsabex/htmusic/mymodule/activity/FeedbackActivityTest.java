/*
 * Covers sending feedback that has a picture attached. setUp points the "htmusic.media" system
 * property at the local backend, so picture uploads reach the test server, then signs in as 1001.
 * pickAPicture taps the add row, writes a small file and returns it as the picker's result. One
 * test then submits and checks the stored feedback. The other replaces the upload route with an
 * error body and checks that no picture is added.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        // The media URL is the API base with "/api" replaced by "/files/image/upload", the route
        // the second test overrides.
        System.setProperty("htmusic.media", backend.url().replace("/api", "/files/image/upload"));
        AppRunner.signIn(backend, "1001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Picks a picture through the add row, as the system's picker hands it back. */
    private static void pickAPicture(FeedbackActivity screen) throws Exception {
        RecyclerView images = screen.findViewById(R.id.recycler);
        // Before any pick the grid holds only the add row, so one child means it has been rendered
        // and can be tapped.
        waitFor(() -> images.getChildCount() == 1, 10);
        images.getChildAt(0).performClick();
        // Takes the intent the screen started for a result, so that the reply below is matched to
        // that request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picked = new File(screen.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("screen shot".getBytes());
        }
        // Returns a file URI as the picker's data with RESULT_OK, which reaches the screen's
        // result handling and starts the upload.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Feedback with one picture: the picture goes to the media server first, then both are sent. */
    @Test
    public void sendsFeedbackWithAnImage() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.content)).setText("播放页偶尔卡住");
        pickAPicture(screen);
        TextView count = screen.findViewById(R.id.img_number);
        // The counter text changes only after the upload reply is handled, so it signals that the
        // picture is in.
        waitFor(() -> count.getText().toString().equals("上传图片（1/5）"), 10);
        screen.findViewById(R.id.submit).performClick();
        // The screen finishes once the feedback submission is answered, so isFinishing marks the
        // end of both requests.
        waitFor(screen::isFinishing, 10);
        JSONObject feedback = backend.table("feedbacks").getJSONObject(0);
        assertEquals("播放页偶尔卡住", feedback.getString("content"));
        assertEquals(1, feedback.getJSONArray("images").size());
    }

    /** A media-server reply without the picture's link and id (an error payload) adds no picture. */
    @Test
    public void addsNoPictureTheMediaServerDidNotStore() throws Exception {
        // Every upload now gets a JSON body with code 500 and no picture link or id. Raw sends the
        // bytes with the given content type.
        backend.route("/files/image/upload", call -> new BackendServer.Raw("{\"code\":500,\"msg\":\"error\"}".getBytes(), "application/json"));
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        pickAPicture(screen);
        waitFor(() -> "图片上传失败".equals(AppRunner.lastToast()), 10);
        // Read only after the failure toast, so the upload reply has been handled by the time the
        // list is counted.
        assertEquals(1, screen.getMList().size());
    }
}
