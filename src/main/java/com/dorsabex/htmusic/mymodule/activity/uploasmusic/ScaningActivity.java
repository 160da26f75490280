/*
 * initView shows the skip flag in a disabled checkbox and starts the spinning icon. initData reads
 * the flag back and starts one background thread over the top-level entries of external storage.
 * Folders go to MusicLoader.scan and loose files are checked directly. Every UI change and each
 * addition to songs is posted to the main thread through main. stopped, set by the stop button or
 * onDestroy, ends the loop early, and showSongs then opens the list of what was found.
 */
package com.dorsabex.htmusic.mymodule.activity.uploasmusic;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.CircleProgressView;
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.MusicLoader;
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.Song;
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks the device's storage for audio files, showing the folder it is in, the songs found and how far it has got
 * (by top-level folder); at the end, or when stopped, the songs found are listed.
 */
public class ScaningActivity extends StandardUiActivity {
    public static final String SKIP_SMALL = "skip_small";

    CircleProgressView scanProgeress;
    FrameLayout framScaning;
    TextView tvScanPercent;
    TextView tvPath;
    TextView tvMusicNum;
    CheckBox ckScaning;
    ImageView imgScaning;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ArrayList<Song> songs = new ArrayList<>();
    /**
     * volatile because the main thread writes it and the scan thread reads it.
     */
    private volatile boolean stopped;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_scaning;
    }

    @Override
    protected void initView() {
        setTitleText("扫描本地音乐");
        ButterKnife.bind(this);
        // Defaults to true when the extra is absent, as when LocalMusicListActivity starts a
        // re-scan.
        ckScaning.setChecked(getIntent().getBooleanExtra(SKIP_SMALL, true));
        ckScaning.setEnabled(false);
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1500);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        imgScaning.startAnimation(turn);
    }

    @Override
    protected void initData() {
        // Read on the main thread before the thread starts, so the thread never touches the
        // checkbox.
        final boolean skipSmall = ckScaning.isChecked();
        new Thread(() -> {
            File[] tops = Environment.getExternalStorageDirectory().listFiles();
            // If listFiles returns null, total is 0, the loop does not run, and showSongs opens an
            // empty list at once.
            int total = tops == null ? 0 : tops.length;
            for (int i = 0; i < total && !stopped; i++) {
                File top = tops[i];
                if (top.isDirectory()) {
                    MusicLoader.scan(top, skipSmall, new MusicLoader.ScanListener() {
                        @Override
                        public boolean onFolder(File folder) {
                            main.post(() -> tvPath.setText(folder.getPath()));
                            // Called for each folder MusicLoader.scan visits, and passes !stopped
                            // back to it.
                            return !stopped;
                        }

                        @Override
                        public void onSong(Song song) {
                            // found runs on the main thread, so songs is only changed there.
                            main.post(() -> found(song));
                        }
                    });
                } else if (MusicLoader.isMusic(top) && !(skipSmall && top.length() < MusicLoader.SMALL_FILE)) {
                    Song song = MusicLoader.getSongInfo(top);
                    if (song != null) main.post(() -> found(song));
                }
                // Progress counts top-level entries, not bytes or songs. With 4 entries it shows
                // 25, 50, 75 and 100. Inside the loop total is at least 1, so this never divides
                // by zero.
                final int percent = (i + 1) * 100 / total;
                main.post(() -> {
                    scanProgeress.setProgress(percent);
                    tvScanPercent.setText(percent + "%");
                });
            }
            // Posted after a stop as well, so stopping still lists the songs found so far.
            main.post(this::showSongs);
        }).start();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public boolean isVisibilityBottomPlayer() {
        return false;
    }

    public void onClick(View view) {
        // Only sets the flag. The scan thread sees it at the next folder or the next top-level
        // entry.
        if (view.getId() == R.id.tv_stop) stopped = true;
    }

    @Override
    protected void onDestroy() {
        // Makes the scan thread end its loop after this screen goes away. The showSongs it then
        // posts returns at its isFinishing check.
        stopped = true;
        super.onDestroy();
    }

    private void found(Song song) {
        songs.add(song);
        tvMusicNum.setText(songs.size() + "首");
    }

    private void showSongs() {
        // Skips opening the list when this screen is already closing, e.g. after back was pressed
        // during the scan.
        if (isFinishing()) return;
        imgScaning.clearAnimation();
        // Passes the ArrayList as a Serializable extra, which LocalMusicListActivity reads under
        // SONGS.
        startActivity(new Intent(this, LocalMusicListActivity.class).putExtra(LocalMusicListActivity.SONGS, songs));
        finish();
    }
}
