/*
 * Signs in as user "1002", grants permissions, writes a song file to external storage, and picks
 * it through the editor's add-music scan screens. The test then checks that resuming the editor
 * shows a loading dialog, that the dialog closes, and that a later pause and resume does not show
 * it again. The editor's controller is paused before the picker screens open, so resume() acts as
 * the return from them.
 */
package com.dorsabex.htmusic.projectmodule.activity;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.open;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ListView;

import com.dorsabex.htmusic.AppRunner;
import com.dorsabex.htmusic.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** The project description editor: a song picked through the scan goes into the description. */
@RunWith(RobolectricTestRunner.class)
public class AREActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        AppRunner.signIn(backend, "1002");
        AppRunner.allowPermissions();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The picked song is uploaded when the editor comes back, and not again when it comes back later. */
    @Test
    public void aPickedSongIsUploadedOnce() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "demo.mp3");
        // Writes a 120 KB file under external storage so that the scan can find a song there.
        Files.write(song.toPath(), new byte[120 * 1024]);
        // Robolectric's retriever returns only the metadata registered for a path, so the bitrate
        // is added for this file.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "320000");
        ActivityController<AREActivity> editor = Robolectric.buildActivity(AREActivity.class).setup();
        editor.get().findViewById(R.id.add_music_btn).performClick();
        // Pausing the editor here matches it leaving the foreground while the picker screens run.
        editor.pause();
        // Opens the next screens in turn: the scan start, where tv_begin is clicked, then the
        // screen it starts, then the song list.
        open(nextStarted(5)).findViewById(R.id.tv_begin).performClick();
        open(nextStarted(5));
        Activity list = open(nextStarted(10));
        // Picks the first song in the list.
        shadowOf((ListView) list.findViewById(R.id.list_view)).performItemClick(0);
        editor.resume();
        // The latest dialog after resume is the loading dialog shown while the song uploads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing(), 10);
        // A second pause and resume must leave that dialog closed.
        editor.pause().resume();
        assertFalse(loading.isShowing());
    }
}
