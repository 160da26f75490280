/*
 * Shows a full-screen player for one track and plays it through a MusicInterface binder obtained
 * by binding to MusicService. initView reads the intent to pick the track source: a work id, a
 * passed works bean for type 101, or the last-played id saved in SpUtil. Track details are then
 * fetched over the network and initFragments builds a pager of intro, controls and lyrics pages.
 * initData starts and binds the service, and MyServiceConn stores the binder; a play request made
 * before binding is replayed once the binder arrives. Progress reaches the screen as Messages on
 * the companion handler, which writes to views and the lyrics fragment held statically.
 */
package com.dorsabex.htmusic.toolmodule.music

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.mymodule.fragment.PlayerBriefIntroductionFragment
import com.dorsabex.htmusic.mymodule.fragment.PlayerInfoFragment
import com.dorsabex.htmusic.mymodule.fragment.PlayerLyricsFragment
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.ReportDialogUtil
import com.dorsabex.htmusic.util.SpUtil
import com.dorsabex.htmusic.util.ToastUtil
import kotlinx.android.synthetic.main.activity_player.*
import okhttp3.Headers

class PlayerActivity : StandardUiActivity() {

    /**
     * Stays null until onServiceConnected, and every call goes through ?., so control calls made
     * before binding are silently dropped.
     */
    internal var musicControl: MusicInterface? = null
    // A play asked for before the service is bound waits for the binding.
    private var playOnBind = false
    /**
     * Assigned in initData and read by exit, which unbinds it; exit running before initData would
     * throw UninitializedPropertyAccessException.
     */
    internal lateinit var conn: MyServiceConn

    //音乐id
    private var mId: String? = ""

    //音乐类型
    private var mType = 1
    private var shareTitle: String? = null
    private var shareUrl: String? = null
    private var trackUrl: String? = null
    private var mProgress = 0
    internal lateinit var serviceIntent: Intent
    private lateinit var mPlayerInfoFragment: PlayerInfoFragment
    /**
     * Read from the "openType" extra with a default of 0, and acted on only after the work info
     * has loaded.
     */
    private var openType = 0
    var nickname: String? = null

    /**
     * These are static so the handler, which has no activity reference, can reach the views; mCon
     * is cleared in onDestroy, but the view and fragment references are not.
     */
    companion object {
        var mCon: Context? = null
        var tvProgress: TextView? = null
        var tvTotal: TextView? = null
        var fragment: PlayerLyricsFragment? = null
        var ssb: SeekBar? = null
        /**
         * Expects "duration" and "currentPosition" in milliseconds in the message data, and uses
         * the same units for the seek bar's max and progress; tvTotal and tvProgress throw if a
         * message arrives before initView has assigned them.
         */
        var handler: Handler = @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) {
                val bundle = msg.data
                val duration = bundle.getInt("duration")
                val currentPosition = bundle.getInt("currentPosition")
                ssb?.max = duration
                ssb?.progress = currentPosition
                fragment?.invalidate(currentPosition)
                // Minutes are not wrapped into hours: a duration of 185000 gives "03:05", and
                // 3725000 gives "62:05".
                val minute = duration / 1000 / 60
                val second = duration / 1000 % 60
                var m: String
                var s: String
                if (minute < 10) {
                    m = "0$minute"
                } else {
                    m = "" + minute
                }
                if (second < 10) {
                    s = "0$second"
                } else {
                    s = "" + second

                }
                tvTotal!!.text = m + ":" + s

                val cminute = currentPosition / 1000 / 60
                val csecond = currentPosition / 1000 % 60
                var cm: String
                var cs: String
                if (cminute < 10) {
                    cm = "0$cminute"
                } else {
                    cm = "" + cminute
                }
                if (csecond < 10) {
                    cs = "0$csecond"
                } else {
                    cs = "" + csecond

                }
                tvProgress!!.text = cm + ":" + cs

            }
        }
        /**
         * Chooses the report category in report(); any other type is reported as "sea_work".
         */
        const val TYPE_WORK = 1
        const val TYPE_CREATE = 2
    }

    override fun finish() {
        // The transition is set before super.finish so that it applies to this exit.
        overridePendingTransition(R.anim.drop_down, R.anim.drop_down)
        super.finish()
    }

    /**
     * Routes Back through exit so the service is unbound before the activity finishes.
     */
    override fun onBackPressed() {

        exit()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_player
    }

    /**
     * The guide dialog and click handlers are set first, then the track source is chosen from the
     * intent extras.
     */
    override fun initView() {
        mCon = this
        hideTitle(true)
        showGuideDialog()
        btn_close.setOnClickListener { onBackPressed() }
        btn_share.setOnClickListener {
            val bean = ShareInfoBean(1)

            // With a share URL the work page is shared under its id; otherwise the raw track link
            // is shared with from_id "-1".
            if (isNotNullOrEmpty(shareTitle) && isNotNullOrEmpty(shareUrl)) {
                bean.shareUrl = shareUrl.toString()
                bean.shareDesc = getString(R.string.work_share_desc, nickname.toString(), shareTitle.toString())
                bean.st = "3"
                bean.from_id = mId.toString()
            } else {
                bean.shareUrl = trackUrl.toString()
                bean.shareDesc = getString(R.string.work_share_desc, nickname.toString(), shareTitle.toString())
                bean.st = "3"
                bean.from_id = "-1"
            }

            ShareBottomDialog(this, bean).show()
        }
        btn_report.setOnClickListener {
            report()
        }
        openType = intent.getIntExtra("openType", 0)
        tvProgress = findViewById(R.id.tv_progress)
        tvTotal = findViewById(R.id.tv_total)
        ssb = findViewById(R.id.sb)
        mType = intent.getIntExtra("type", 1)
        mId = intent.getStringExtra("id")
        // Any nonzero type with an id, type 101 included, is saved as the last played track and
        // loaded from the network.
        if (mType != 0 && isNotNullOrEmpty(mId)) {
            SpUtil.putInt("lastPlayType", mType)
            SpUtil.putString("lastPlayId", judgeNull(mId))
            getMusicInfo()
        } else {
            // Reached when the type is 0 or the id is empty. For type 101 the track comes from the
            // passed bean and the fragments are built from an empty JSONObject, so the title falls
            // back to shareTitle; without a bean nothing loads.
            if (mType == 101) {
                if (intent.getSerializableExtra("musicansModel") != null) {
                    val musicansModel = intent.getSerializableExtra("musicansModel") as MusicansFragmentBean.DataBean.WorksBean?
                    trackUrl = musicansModel?.sea_file_info?.link
                    shareTitle = musicansModel?.title
                    nickname = musicansModel?.sea_file_info?.md5
                    initFragments(JSONObject())
                    btn_report.visibility = View.INVISIBLE

                }
            } else {
                // Falls back to the last saved track; if none was saved, the id is empty and
                // getMusicInfo shows a toast and returns.
                mType = SpUtil.getInt("lastPlayType")
                mId = SpUtil.getString("lastPlayId")
                getMusicInfo()
            }

        }
    }

    /**
     * Shows the guide once per install; the flag is cleared before the dialog is shown, so
     * dismissing it in any way still counts.
     */
    fun showGuideDialog(){
        val settings = getSharedPreferences("ht_app", Context.MODE_PRIVATE)
        if (settings.getBoolean("player_start", true)) {
            settings.edit().putBoolean("player_start", false).apply()
            val dialog = Dialog(this, R.style.dialogTransparent)
            dialog.setContentView(R.layout.dialog_player)
            dialog.show()
        }
    }

    override fun initData() {
        //开启服务
        serviceIntent = Intent(this, MusicService::class.java)
        // Starting the service, and not just binding it, lets playback outlive the unbind done in
        // exit; the existence check avoids repeated start calls.
        if (!MusicService.isServiceExisted(this)) {
            startService(serviceIntent)
        }
        //绑定
        conn = MyServiceConn()
        // Each call creates a new connection and replaces conn, so only the latest one is unbound
        // in exit.
        bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)
        //拖动进度条跳转播放位置
        findViewById<SeekBar>(R.id.sb).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Seeks only when the thumb is released, in the same millisecond units the handler
            // writes into max.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                musicControl?.seekTo(seekBar.progress)
            }
        })
    }

    inner class MyServiceConn : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Replays a play() that ran while unbound; play resets playOnBind once the binder is
            // present.
            musicControl = service as MusicInterface
            if (playOnBind) play()
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    //接口访问获取歌曲信息
    private fun getMusicInfo() {
        // Returns before any network call when there is no id, so no loading view is shown.
        if (mId == null || mId?.length == 0) {
            ToastUtil.showToast("当前无播放记录")
            return
        }
        showLoadingView()
        NetWork.getWorkInfo(this, mId!!, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {
                // The track URL comes from data.file_info.link; a missing data or file_info object
                // would throw here. doError does nothing, and the loading view is hidden in
                // doResult.
                val allObj = JSONObject.parseObject(resultData)
                val obj = allObj.getJSONObject("data")
                shareTitle = obj.getString("title")
                shareUrl = obj.getString("share_url")
                val fileInfo = obj.getJSONObject("file_info")
                trackUrl = fileInfo.getString("link")

                val member = obj.getJSONObject("member")
                nickname = member?.getString("nickname")
                initFragments(obj)

                // This runs after initFragments, so mPlayerInfoFragment is initialized here.
                // openType 1 stops playback and 3 starts it through the fragment.
                when (openType) {
                    1 -> {
                        Log.e("暂停", "暂停1")
                        musicControl?.stop()
                    }
                    3 -> {
                        mPlayerInfoFragment.startMusic()
                    }
                }
            }

            override fun doError(msg: String) {

            }

            override fun doResult() {
                hideLoadingView()
            }
        })
    }

    /**
     * Builds three argument bundles: title, cover, id and type for the controls page, lyrics and
     * id for the lyrics page, and the author's details for the intro page. A field missing from
     * obj ends up as the string "null" in the intro bundle.
     */
    fun initFragments(obj:JSONObject){
        mPlayerInfoFragment = PlayerInfoFragment()
        val bundle = Bundle()
        val bundle2 = Bundle()
        val tx = obj.getString("title")
        val icon = obj.getJSONObject("imgpic_info")?.getString("link")
        if (isNotNullOrEmpty(tx)) {
            bundle.putString("tx", tx)
        } else {
            bundle.putString("tx", shareTitle)
        }
        if (isNotNullOrEmpty(icon)) {
            bundle.putString("icon", icon)
        }
        val lyrics = obj.getString("text")
        if (isNotNullOrEmpty(lyrics)) {
            bundle2.putString("lyrics", lyrics)
        }
        if (mId!=null) {
            bundle.putString("mzcId", mId.toString())
            bundle2.putString("mzcId", mId.toString())
        }
        bundle.putInt("mType", mType)
        mPlayerInfoFragment.arguments = bundle
        fragment = PlayerLyricsFragment()
        fragment!!.arguments = bundle2
        //简介
        val introFragment = PlayerBriefIntroductionFragment()
        val bundle3 = Bundle()
        val member = obj.getJSONObject("member")
        val head_info = member?.getJSONObject("head_info")
        val name = member?.getString("nickname")
        val icon2 = head_info?.getString("link")
        val time: String? = obj.getString("created_at")
        val content: String? = obj.getString("describe")
        bundle3.putString("icon", icon2.toString())
        bundle3.putString("nickname", name.toString())
        bundle3.putString("time", time.toString())
        bundle3.putString("content", content.toString())
        introFragment.arguments = bundle3
        //播放器内软件滑动切换
        val list: ArrayList<BaseFragment>
        // With lyrics the order is intro, controls, lyrics; without lyrics only the controls page
        // exists.
        if (isNotNullOrEmpty(lyrics)) {
            list = arrayListOf<BaseFragment>(introFragment, mPlayerInfoFragment, fragment!!)
        } else {
            list = arrayListOf<BaseFragment>(mPlayerInfoFragment)
        }
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        vp.adapter = adapter
        // Keeps every page in memory: a limit of 2 covers both neighbours of the middle controls
        // page.
        vp.offscreenPageLimit = if (!isNotNullOrEmpty(lyrics)) 1 else 2
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {

            }

            // Resets all three indicators and then marks the selected one; the index matches the
            // list order built above.
            override fun onPageSelected(index: Int) {
                iv_indicator_0.setImageResource(R.drawable.ic_indicator_normal)
                iv_indicator_1.setImageResource(R.drawable.ic_indicator_normal)
                iv_indicator_2.setImageResource(R.drawable.ic_indicator_normal)
                when (index) {
                    0 -> iv_indicator_0.setImageResource(R.drawable.ic_indicator_check)
                    1 -> iv_indicator_1.setImageResource(R.drawable.ic_indicator_check)
                    2 -> iv_indicator_2.setImageResource(R.drawable.ic_indicator_check)
                }
            }
        })
        // Opens on the controls page when there are three pages; with one page ViewPager clamps
        // the index to 0.
        vp.currentItem = 1
        mPlayerInfoFragment.setOnEventListener(object : PlayerInfoFragment.OnEventListener {
            override fun playMusic() {
                play()
            }

            // True pauses and false resumes; a fresh start goes through playMusic.
            override fun stopMusic(ss: Boolean) {
                if (ss) {
                    pausePlay()
                } else {
                    continuePlay()
                }
            }
        })
        // Hides the extra dots when only the controls page exists.
        if (lyrics == null || lyrics?.length == 0) {
            iv_indicator_1.visibility= View.GONE
            iv_indicator_2.visibility= View.GONE
        }
    }

    /**
     * Only type 101 stops playback here; other types keep playing in the service after the screen
     * closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCon = null
        if (mType == 101){
            musicControl?.stop()
        }
    }

    /**
     * Needs a track URL. When no binder is present, playOnBind is set so onServiceConnected calls
     * play again; once bound it is reset to false.
     */
    fun play() {
        if (trackUrl == null || trackUrl?.length == 0) {
            ToastUtil.showToast("暂无历史播放记录")
            return
        }
        playOnBind = musicControl == null
        musicControl?.play(trackUrl)
        // mProgress is only read here; a value above 0 seeks right after playback starts.
        if (mProgress > 0) {
            musicControl?.seekTo(mProgress)
        }
    }

    fun pausePlay() {
        if (trackUrl == null || trackUrl?.length == 0) {
            ToastUtil.showToast("暂无历史播放记录")
            return
        }
        musicControl?.pausePlay()
    }

    /**
     * If the service has stopped, it is started and bound again and the track is played from the
     * start; play defers itself until the binder arrives if musicControl is null.
     */
    fun continuePlay() {
        if (trackUrl == null || trackUrl?.length == 0) {
            ToastUtil.showToast("暂无历史播放记录")
            return
        }
        //判断service是否在运行
        if (MusicService.isServiceExisted(this)) {
            musicControl?.continuePlay()
        } else {
            initData()
            play()
        }
    }

    override fun initEvent() {

    }

    //退出
    private fun exit() {
        // Unbinding before finish releases this activity's connection; the started service keeps
        // running.
        unbindService(conn)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    //举报
    private fun report() {
        // Does nothing without an id, which is also why type 101 hides the report button.
        if (isNotNullOrEmpty(mId)) {
            ReportDialogUtil.showReportDialog(this, mId!!, if (mType == TYPE_WORK) "sea_work" else if (mType == TYPE_CREATE) "sea_create" else "sea_work") {
            }
        }
    }
}
