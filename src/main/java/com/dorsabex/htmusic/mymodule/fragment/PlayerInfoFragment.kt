/*
 * Shows a track's cover image and title from the fragment arguments, and runs a play button that
 * passes play and pause requests to an OnEventListener set by the host. The button's tag holds its
 * state: null before the first press, 0 after startMusic or stopMusic(false), and 1 after
 * stopMusic(true). Each click reads that tag to choose the call. Clicks do nothing until a
 * listener is set. initView runs from onActivityCreated, so the views exist when it first fills
 * them.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import kotlinx.android.synthetic.main.fragment_player_info.*
import org.jetbrains.anko.imageResource

class PlayerInfoFragment : BaseFragment() {

    var mContext: Context? = null
    var imgview: ImageView? = null
    var mtitle: TextView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * 数据展示
     */
    private fun initView() {
        btn_play.setOnClickListener {
            if (mListener != null) {
                // A null tag means playback never started, so the first press starts it; tag 0
                // pauses, and tag 1 goes through stopMusic(false), which sets the tag back to 0.
                if (btn_play.tag == null) {
                    startMusic()
                } else if (btn_play.tag == 0) {
                    stopMusic(true)
                } else if (btn_play.tag == 1) {
                    stopMusic(false)
                }
            }
        }

        if (null != arguments) {
            arguments.getString("mzcId")
        }

        val title = if (arguments != null) arguments.getString("tx") else null

        val url = if (arguments != null) arguments.getString("icon") else null

        setInfo(url, title, null)
        // && binds tighter than ||, so playback starts at once when mType is 101 or 5; a missing
        // mType reads as 1 and does not start it.
        if (null != arguments && arguments.getInt("mType", 1) == 101 || null != arguments && arguments.getInt("mType", 1) == 5) {
            startMusic()
        }
    }

    /**
     * 歌曲播放
     */
    fun startMusic() {
        mListener?.playMusic()
        // The null check lets this be called when the view is gone; the listener is still told to
        // play.
        if (btn_play != null) {
            btn_play.imageResource = R.mipmap.icon_work_suspend //设置按钮为停止图片
            btn_play.tag = 0 //设置标志为播放音乐
        }
    }

    /**
     * 歌曲暂停
     */
    fun stopMusic(play: Boolean) {
        mListener?.stopMusic(play)
        // stopMusic(true) shows the play icon and sets tag 1; stopMusic(false) shows the pause
        // icon and sets tag 0, the same as startMusic.
        btn_play.imageResource = if (play) R.mipmap.icon_work_play else R.mipmap.icon_work_suspend //设置按钮
        btn_play.tag = if (play) 1 else 0 //设置标志位
    }

    /**
     * 数据填充
     */
    fun setInfo(url: String?, title: String?, singer: String?) {
        // Any failure while loading the image or setting text, such as having no activity or view
        // yet, is logged and dropped, so the caller goes on.
        try {
            if (isNotNullOrEmpty(url)) {
                Glide.with(activity).load(url).centerCrop().into(music_image)
            }

            if (isNotNullOrEmpty(title)) {
                tv_music_name?.text = title
            }
            if (isNotNullOrEmpty(singer)) {
                tv_singer_name.text = singer
            }
        } catch (e: Exception) {
            Log.d("错误:", "未获取到context或View")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_player_info
    }

    var mListener: OnEventListener? = null

    fun setOnEventListener(listener: OnEventListener) {
        mListener = listener
    }

    public interface OnEventListener {
        fun playMusic()
        fun stopMusic(ss: Boolean)
    }
}
