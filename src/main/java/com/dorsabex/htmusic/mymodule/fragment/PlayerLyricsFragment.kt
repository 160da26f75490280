/*
 * Shows lyrics from the fragment arguments, either as time-synced lines in lrcview or as plain
 * text, and lets the host move the synced view to a playback time through invalidate.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.os.Bundle
import android.view.View
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import kotlinx.android.synthetic.main.fragment_player_lyrics.*

class PlayerLyricsFragment : BaseFragment() {

    /**
     * 填充歌词
     */
    fun setLyrics(lyrics: String) {
        if (isNotNullOrEmpty(lyrics)) {
            // Text that holds all of [ . : ] is treated as timed lyrics, e.g. "[00:12.50]line";
            // anything else, such as "line one", goes to the plain TextView.
            if (lyrics.contains("[") && lyrics.contains(".") && lyrics.contains(":") && lyrics.contains("]")) {
                lrcview.visibility = View.VISIBLE
                lrcview.setLrc(lyrics)
                lrcview.init()
            } else {
                tv_lyrics.visibility = View.VISIBLE
                tv_lyrics.text = lyrics

            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * 歌词定位
     */
    fun invalidate(time: Int) {
        // Skips the call when the lyrics view is not present.
        if (lrcview != null)
            lrcview.invalidate(time)
    }

    /**
     * 数据展示
     */
    private fun initView() {
        if (null != arguments) arguments.getString("mzcId")

        val lyrics = if (arguments != null) arguments.getString("lyrics") else null
        if (isNotNullOrEmpty(lyrics)) {
            if (lyrics != null) {
                setLyrics(lyrics)
            } else {
                throw NullPointerException()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_player_lyrics
    }
}
