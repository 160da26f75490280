/*
 * Drives the download screen under Robolectric against a local backend that is started before each
 * test and stopped after it. Each test opens the screen through the helper with a display name and
 * a file URL, clicks the download button, then polls the last toast until the background transfer
 * reports back. The success path compares the saved file byte for byte with the server's own
 * resource. The failure path checks that the download button is visible again, so another attempt
 * can be made.
 */
package com.dorsabex.htmusic.mymodule.activity;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.lastToast;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import backend.BackendServer;

/** ORD-36, NAV-DOWNLOAD and CORE-FILE-DOWNLOAD: a file fetched by its URL into the app's download folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the activity through its full setup lifecycle with the extras "name" and "url". No
     * request is made at this point; the transfer starts only when the download button is clicked.
     */
    private DownloadFileActivity open(String name, String url) {
        Intent intent = new Intent().putExtra("name", name).putExtra("url", url);
        return Robolectric.buildActivity(DownloadFileActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsTheFileWithProgress() throws Exception {
        // The file URL is the API base with "/api" cut out, plus the upload path. The request
        // therefore goes to the server's static upload route and not to the API.
        DownloadFileActivity activity = open("poster.png", server.url().replace("/api", "") + "/upload/banner_home.png");
        assertEquals("poster.png", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        activity.findViewById(R.id.btn_download).performClick();
        // The progress row is already visible once the click has been handled, before any bytes
        // arrive.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_progress).getVisibility());
        // Completion is detected through the toast text because the transfer runs off the test
        // thread. waitFor keeps polling up to its limit of 10.
        waitFor(() -> lastToast() != null && lastToast().startsWith("下载完成"), 10);
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb)).getProgress());
        byte[] expected;
        try (InputStream in = BackendServer.class.getResourceAsStream("/upload/banner_home.png")) {
            // The buffer is sized from available(). Asserting that read() fills it completely
            // keeps a short read from leaving part of the array empty, which would make the
            // comparison below meaningless.
            expected = new byte[in.available()];
            assertEquals(expected.length, in.read(expected));
        }
        // The copy is saved under App.mFileDir with the display name passed in the intent, not the
        // name in the URL.
        assertArrayEquals(expected, Files.readAllBytes(new File(App.mFileDir, "poster.png").toPath()));
    }

    @Test
    public void aMissingFileGivesTheButtonBack() throws Exception {
        // Both the name and the URL point at a file the server does not hold, so the request
        // fails.
        DownloadFileActivity activity = open("gone.mp3", server.url().replace("/api", "") + "/upload/gone.mp3");
        activity.findViewById(R.id.btn_download).performClick();
        waitFor(() -> "下载错误".equals(lastToast()), 10);
        // After the error toast the button is visible again, which lets the user retry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download).getVisibility());
    }
}
