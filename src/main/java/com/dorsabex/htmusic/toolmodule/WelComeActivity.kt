/*
 * Splash screen that runs startup in a fixed chain and then hands off to the guide or home screen.
 * The chain is permission prompt, then initData, which fetches a token; a successful token leads
 * to loadBanner, and the banner's show time starts startCountDownTime. When the countdown
 * completes or errors, start runs. A failed token, a failed banner request or a banner response
 * that cannot be used falls back to a three-second countdown. The countdown subscription is kept
 * in disposable so onDestroy can stop it.
 */
package com.dorsabex.htmusic.toolmodule

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hyphenate.chat.EMClient
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.messagemodule.chatui.DemoHelper
import com.dorsabex.htmusic.projectmodule.bean.BannerBean
import com.dorsabex.htmusic.toolmodule.base.baseactivity.BaseActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils
import com.dorsabex.htmusic.toolmodule.utils.Constants
import com.dorsabex.htmusic.toolmodule.utils.Srceen
import com.dorsabex.htmusic.toolmodule.utils.image.imageloader.utils.ImageUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import okhttp3.Headers

class WelComeActivity : BaseActivity() {
    /**
     * Set in onSubscribe and disposed in onDestroy, so a countdown still running cannot call start
     * after the activity is gone.
     */
    private var disposable:Disposable?=null
    /**
     * Read by takeWhile before each tick: the countdown runs only while this is true.
     */
    private var next = true
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_welcome)

        // The subscriber gets true only if every permission is granted. Both branches call
        // initData, so startup continues even when a permission is refused.
        RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe {
                    if (it) {
                        initData()
                    } else {
                        initData()
                    }
                }
    }

    private fun initData() {

        // doNext chains to the banner request, and doError skips it and counts down three seconds.
        // doResult does nothing, so the chain depends on one of the other two being called.
        NetWork.getToken(this, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                loadBanner()
            }

            override fun doError(msg: String) {
                startCountDownTime(3)
            }

            override fun doResult() {

            }
        });



        //获取 handler
        DemoHelper.getInstance().initHandler(mainLooper)
        // Stores the first value from Srceen.getScreen, converted by px2dip, in the cache under
        // "width".
        CacheUtils.setInt(this, "width", ImageUtil.px2dip(this, Srceen.getScreen(this)[0]))
    }

    private fun loadBanner() {

        NetWork.getbanner(this,1,object : NetWork.TokenCallBack {

            override fun doNext(resultData: String, headers: Headers?) {
                // A null bean, an empty data list, or any parse or load exception all land in the
                // catch block and use the three-second default.
                try {
                    val bean = JSON.parseObject(resultData, BannerBean::class.java)
                    Glide.with(this@WelComeActivity)
                            .load(bean!!.data[0]?.imgpic_info?.link.toString())
                            .asBitmap()
                            .centerCrop()
                            .into(findViewById<ImageView>(R.id.img_ad))
                    startCountDownTime(bean.data[0]!!.show_time)

                } catch (e: Exception) {
                    startCountDownTime(3)
                }

            }

            override fun doError(msg: String) {
                startCountDownTime(3)
            }

            override fun doResult() {

            }
        })
    }

    private fun startCountDownTime(show_time: Int) {
        // interval emits 0, 1, 2 and so on, with the first value at once, and take keeps show_time
        // of them. For example, with 3 the label shows 3S, 2S, 1S and completes on the third tick,
        // about two seconds in. With 0 it completes at once and goes straight to start.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(show_time.toLong())
                .takeWhile { next }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onNext(t: Any) {
                        val time = show_time.toLong() - (t as Number).toLong()
                        findViewById<TextView>(R.id.text_ad).text = time.toString() + "S"
                    }

                    override fun onSubscribe(d: Disposable) {//在这个里面传递可以清除的
                        disposable = d
                    }

                    // Error and completion both lead to start, so the splash moves on whichever
                    // way the countdown ends.
                    override fun onError(e: Throwable) {
                        start()
                    }

                    override fun onComplete() {
                        start()
                    }
                })


    }

    /**
     * "app_start" defaults to true, so a fresh install opens StartActivity. The flag is then
     * cleared, the four message settings are turned on, and the first-launch time is recorded.
     * Every later launch opens HomeActivity. Either way, chat conversations and groups are loaded
     * before the splash finishes.
     */
    private fun start() {
        //判断版本是第一次和不是第一次
        val preferences = getSharedPreferences("ht_app", Context.MODE_PRIVATE)
        val isFirst = preferences.getBoolean("app_start", true)
        val intent = Intent()
        if (isFirst) {
            //如果是第一次，就跳转引导页

            intent.setClass(this, StartActivity::class.java)
            startActivity(intent)
            preferences.edit().putBoolean("app_start", false).apply()
            CacheUtils.setBoolean(this, "_is_setting_msg_sound", true)
            CacheUtils.setBoolean(this, "_is_setting_msg_vibrate", true)
            CacheUtils.setBoolean(this, "_is_setting_msg_speaker", true)
            CacheUtils.setBoolean(this, "_is_setting_msg_notification", true)
            CacheUtils.setLong(this, Constants.User.FIRST_TIME, System.currentTimeMillis())
        } else {
            //不是第一次，就直接跳转主页面
            intent.setClass(this, HomeActivity::class.java)
            startActivity(intent)
        }
        EMClient.getInstance().chatManager().loadAllConversations()
        EMClient.getInstance().groupManager().loadAllGroups()

        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposeCountDown()
    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations removes the transition when the splash closes.
        overridePendingTransition(0, 0)
    }

    private fun disposeCountDown() {//释放打开的资源

        disposable?.let {
            // Dispose is called only while the subscription is still active.
            if (it.isDisposed != null && !it.isDisposed!!) {
                disposable?.dispose()
            }
        }
    }
}
