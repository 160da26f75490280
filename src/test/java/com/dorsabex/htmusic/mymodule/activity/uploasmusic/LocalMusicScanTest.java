package com.dorsabex.htmusic.mymodule.activity.uploasmusic;

import static com.dorsabex.htmusic.AppRunner.nextStarted;
import static com.dorsabex.htmusic.AppRunner.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.Song;
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** ORD-32: the device's storage scanned for audio, the songs listed, and the one tapped handed back. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicScanTest {
    private static File write(File dir, String name, int size) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void aSongFoundOnTheDeviceIsHandedBack() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music/album");
        assertTrue(music.mkdirs());
        File song = write(music, "blue.mp3", 120 * 1024);
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, "Blue Sky");
        write(music, "ring.mp3", 1024);
        write(music, "notes.txt", 120 * 1024);
        List<Song> picked = new ArrayList<>();
        Disposable listening = RxBus.getDefault().toObservable(Song.class).subscribe(picked::add);

        BeforeScanActivity before = Robolectric.buildActivity(BeforeScanActivity.class).setup().get();
        before.findViewById(R.id.tv_begin).performClick();
        open(nextStarted(5));
        LocalMusicListActivity list = (LocalMusicListActivity) open(nextStarted(10));
        assertEquals("共1首", ((TextView) list.findViewById(R.id.tv_total_song)).getText().toString());
        ListView songs = list.findViewById(R.id.list_view);
        assertEquals("Blue Sky", ((Song) songs.getAdapter().getItem(0)).getName());
        shadowOf(songs).performItemClick(0);
        listening.dispose();
        assertEquals(song.getPath(), picked.get(0).getPath());
        assertTrue(list.isFinishing());
    }
}
