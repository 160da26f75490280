/*
 * Reads the song list from the SONGS extra and sorts it once into all. shown is the filtered copy
 * that the adapter, the A-Z strip and the item click all index into. Each change to the search
 * text rebuilds shown from all through filter. The strip jumps to the first shown song under the
 * touched letter. Tapping a row posts that Song on RxBus and closes the screen. re_scan reopens
 * ScaningActivity without SKIP_SMALL, so that scan skips small files.
 */
package com.dorsabex.htmusic.mymodule.activity.uploasmusic;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.SideBar;
import com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd.Song;
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity;
import com.dorsabex.htmusic.toolmodule.utils.SimpleTextWatcher;
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus;
import com.dorsabex.htmusic.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The songs the scan found, by letter, with a search box and an A-Z strip; tapping one hands it to the screen that
 * asked for it (as a Song on the RxBus) and closes the pick.
 */
public class LocalMusicListActivity extends StandardUiActivity {
    public static final String SONGS = "songs";

    ListView listView;
    FrameLayout framList;
    TextView re_scan;
    TextView tv_total_song;
    EditText etSearch;
    RelativeLayout rlSearch;
    TextView dialogText;
    SideBar sidebar;

    /**
     * Every song in sorted order. It is filled only in initView, and filter reads it but does not
     * change it.
     */
    private final List<Song> all = new ArrayList<>();
    /**
     * Row positions from the adapter, the strip search and the click handler all refer to this
     * list, so it must change only together with notifyDataSetChanged, as filter does.
     */
    private final List<Song> shown = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Song getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row keeps its old texts and header visibility, so each of them is set again
            // below.
            View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_local_song, parent, false);
            Song song = shown.get(position);
            TextView letter = row.findViewById(R.id.tv_letter);
            letter.setText(song.getSortLetters());
            // The letter header shows only on the first row of each letter run. For letters A, A,
            // B, rows 0 and 2 show it. This relies on shown keeping all's sorted order.
            letter.setVisibility(position == 0 || !song.getSortLetters().equals(shown.get(position - 1).getSortLetters()) ? View.VISIBLE : View.GONE);
            ((TextView) row.findViewById(R.id.tv_song_name)).setText(song.getName());
            ((TextView) row.findViewById(R.id.tv_singer)).setText(song.getSinger());
            return row;
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_local_music_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        setTitleText("本地音乐");
        ButterKnife.bind(this);
        List<Song> songs = (List<Song>) getIntent().getSerializableExtra(SONGS);
        if (songs != null) all.addAll(songs);
        // Sorts by letter first, then by name ignoring case within a letter. "#" goes after every
        // letter, so letters B, #, A sort as A, B, #.
        Collections.sort(all, (a, b) -> a.getSortLetters().equals(b.getSortLetters())
                ? a.getName().compareToIgnoreCase(b.getName())
                : a.getSortLetters().equals("#") ? 1 : b.getSortLetters().equals("#") ? -1 : a.getSortLetters().compareTo(b.getSortLetters()));
        // Counts every song received, not only the ones the search leaves shown.
        tv_total_song.setText("共" + all.size() + "首");
        sidebar.setTextView(dialogText);
        listView.setAdapter(adapter);
        // An empty key fills shown with every song, so the whole list shows at first.
        filter("");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        sidebar.setOnTouchingLetterChangedListener(letter -> {
            // Picks the first shown row with that letter. If the search has removed every song
            // under it, the list does not move.
            for (int i = 0; i < shown.size(); i++) {
                if (shown.get(i).getSortLetters().equals(letter)) {
                    listView.setSelection(i);
                    return;
                }
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Hands over the Song object itself to whatever is subscribed on RxBus, then closes
            // the pick.
            RxBus.getDefault().post(shown.get(position));
            finish();
        });
    }

    @Override
    public boolean isVisibilityBottomPlayer() {
        return false;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.re_scan) {
            // This intent carries no SKIP_SMALL, so the new scan uses its default of true.
            startActivity(new Intent(this, ScaningActivity.class));
            finish();
        } else if (view.getId() == R.id.rl_search) {
            etSearch.requestFocus();
            KeyboardUtil.INSTANCE.showKeyboard(this, etSearch);
        }
    }

    private void filter(String key) {
        // Whitespace-only input trims to empty and so shows every song. Matching ignores case.
        String k = key.trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (Song song : all) {
            // A song is kept when its name or singer contains the key, e.g. "jay" matches the
            // singer "Jay Chou".
            if (k.isEmpty() || song.getName().toLowerCase(Locale.ROOT).contains(k) || song.getSinger().toLowerCase(Locale.ROOT).contains(k)) shown.add(song);
        }
        adapter.notifyDataSetChanged();
    }
}
