/*
 * Plays a work through MusicService with Robolectric's media player. setUp creates the service and
 * registers its binder, so that the player activity's bind call reaches this instance. The test
 * adds a work row with timed lyrics to the backend and gives the player's audio URL a length of
 * 200000 ms. The activity then loads the work, shows its title, description and length, and a seek
 * moves both the progress label and the current lyric line. tearDown destroys the service before
 * stopping the backend.
 */
package com.dorsabex.htmusic.toolmodule.music;

import static com.dorsabex.htmusic.AppRunner.backend;
import static com.dorsabex.htmusic.AppRunner.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.widget.LrcView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** CORE-PLAYER with PLAYER-INFO, PLAYER-LYRICS, PLAYER-BRIEF and LRC-PARSE: a work played through MusicService. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private BackendServer server;
    private ServiceController<MusicService> service;

    @Before
    public void setUp() throws Exception {
        server = backend();
        // The system binds the player to the running service.
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MusicService.class).create();
        // Without this registration, bindService under Robolectric would not connect to the
        // service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    @Test
    public void playsAWorkSeeksAndTheLyricsFollow() throws Exception {
        JSONObject work = new JSONObject();
        work.put("id", 6100);
        work.put("uid", "1001");
        work.put("type", 1);
        work.put("title", "夜航");
        // Four lines at 0, 30, 60 and 90 seconds, which getCurrent reports as indices 0 to 3.
        work.put("text", "[00:00.00]第一句\n[00:30.00]第二句\n[01:00.00]第三句\n[01:30.00]第四句");
        work.put("describe", "一首夜晚的歌");
        work.put("imgpic", "/upload/banner_home.png");
        work.put("file", "/upload/night.mp3");
        work.put("file_name", "night.mp3");
        work.put("created_at", "2024-05-05 10:00:00");
        server.table("works").add(work);
        // The file path is resolved against the server root without /api. The media info must be
        // keyed to exactly this URL, or the media player would not know the track's length.
        String url = server.url().replace("/api", "") + "/upload/night.mp3";
        // A duration of 200000 ms is 3 min 20 s, hence the 03:20 total below; the 0 is the
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));

        // Opens work 6100 by id, so the player fetches the row added above.
        Intent intent = new Intent().putExtra("type", 5).putExtra("id", "6100").putExtra("openType", 3);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.tv_total);
        waitFor(() -> "03:20".equals(total.getText().toString()), 10);
        assertEquals("夜航", ((TextView) activity.findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals("一首夜晚的歌", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        LrcView lyrics = activity.findViewById(R.id.lrcview);
        assertEquals(0, lyrics.getCurrent());

        SeekBar bar = activity.findViewById(R.id.sb);
        // 65000 ms is 01:05, between the 01:00.00 and 01:30.00 lines, so the third line, index 2,
        // becomes current.
        bar.setProgress(65000);
        // Setting progress from code is not a touch, so the stop-tracking callback is called
        // directly to start the seek.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor(() -> "01:05".equals(((TextView) activity.findViewById(R.id.tv_progress)).getText().toString()), 10);
        waitFor(() -> lyrics.getCurrent() == 2, 5);
    }
}
