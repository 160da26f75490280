/*
 * Shows the user's coupons in three swipeable tabs and lets them redeem a code through a popup.
 * initView builds the redeem dialog and wires the title bar's right button to show it. initData
 * then fills the tab titles and fragments and binds them to the pager and tab strip. Each tab is a
 * MyCouponNotFragment told which list to show through its "biaoshi" argument. Redemption goes
 * through NetWork.getcouponmine, and its reply is only shown as a toast.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.flyco.tablayout.SousuoSlidingTabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.SlidingViewPagerAdapter
import com.dorsabex.htmusic.mymodule.fragment.MyCouponNotFragment
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.baseactivity.screenshoot.DiaLogBuilder
import com.dorsabex.htmusic.toolmodule.net.NetWork
import okhttp3.Headers
import org.jetbrains.anko.toast
import java.util.concurrent.TimeUnit

class MyCouponsActivity : StandardUiActivity() {
    var count: Int = 0
    private var slidingViewPagerAdapter: SlidingViewPagerAdapter? = null
    internal var tabs: SousuoSlidingTabLayout? = null

    internal var viewpager: ViewPager? = null
    //标题数据
    internal var strings: ArrayList<String> = ArrayList<String>()

    //tab对应的Fragment的数据
    private val fragments = ArrayList<Fragment>()


    override fun setLayoutId(): Int {

        return R.layout.activity_participate

    }


    override fun initView() {
        setTitleText("我的优惠券")
        tabs = findViewById(R.id.tabs)
        viewpager = findViewById(R.id.partivipate_viewpager)

        // Built before the button listener is set, so the stored dialog exists by the time the
        // user taps the button; the null check in the listener still guards against a missing
        // dialog.
        initRedeemCodeDialog()
        setRightButton("兑换", null, View.OnClickListener {
            if (diaLogBuilder != null) {
                diaLogBuilder!!.show()
            }
        })
        showRightButton()

    }

    override fun initEvent() {


    }

    /**
     * Relies on initView having assigned tabs and viewpager, since both are dereferenced with !!.
     * The titles and fragments are filled before the adapter is created, because the adapter
     * receives both lists.
     */
    override fun initData() {
        getheadpagerdata()

        slidingViewPagerAdapter = SlidingViewPagerAdapter(supportFragmentManager, strings, fragments, this)
        viewpager!!.setAdapter(slidingViewPagerAdapter)
        tabs!!.setViewPager(this.viewpager)
        tabs!!.updateTabSelection(0)
        // The limit equals the tab count, 3 here, so all three coupon pages stay created while the
        // user swipes between them.
        viewpager!!.setOffscreenPageLimit(strings!!.size)


    }


    /**
     * Fills three tabs in a fixed order. The fragment at each index gets a "biaoshi" value equal
     * to the title at that index, which keeps titles and pages paired.
     */
    private fun getheadpagerdata() {
        strings.clear()
        strings.add("未使用")
        strings.add("已使用")
        strings.add("已过期")

        Log.e("", "" + strings)

        var mhtFragment: MyCouponNotFragment


        val bundle1 = Bundle()
        bundle1.putString("biaoshi", "未使用")

        mhtFragment = MyCouponNotFragment()
        mhtFragment.arguments = bundle1
        fragments.add(mhtFragment)

        val bundle2 = Bundle()
        bundle2.putString("biaoshi", "已使用")

        mhtFragment = MyCouponNotFragment()
        mhtFragment.arguments = bundle2
        fragments.add(mhtFragment)

        val bundle3 = Bundle()
        bundle3.putString("biaoshi", "已过期")

        mhtFragment = MyCouponNotFragment()
        mhtFragment.arguments = bundle3
        fragments.add(mhtFragment)



    }


    /**
     * 兑换码输入弹窗
     */
    private fun initRedeemCodeDialog() {
        val context = this
        val view = View.inflate(context, R.layout.dialog_new_song, null)
        val btnNCancel = view.findViewById<TextView>(R.id.tv_cancle)
        val btnNConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val etCode = view.findViewById<EditText>(R.id.et_song_content)
        val name = view.findViewById<TextView>(R.id.name)
        name.text = "兑换码"
        diaLogBuilder = DiaLogBuilder(context).setContentView(view)
                .setFullScreen()
                .setGravity(Gravity.CENTER)
                .setCanceledOnTouchOutside(true)
                .setAnimation(R.anim.popup_in)


        // throttleFirst passes the first tap and ignores further taps for 2 seconds, so a double
        // tap sends one request.
        RxView.clicks(btnNConfirm)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe {
                    // An empty code keeps the dialog open and sends nothing.
                    if (TextUtils.isEmpty(etCode.text.toString())) return@subscribe
                    NetWork.getcouponmine(context, etCode.text.toString(), object : NetWork.TokenCallBack {
                        override fun doResult() {}
                        override fun doNext(resultData: String, headers: Headers) {
                            // A successful reply is not inspected further; whatever text is in its
                            // "msg" field is shown.
                            val string = JSON.parseObject(resultData).getString("msg")

                            toast(string!!)
                        }

                        override fun doError(msg: String) {
                            // A "404" error becomes a fixed coupon-not-found toast. Other
                            // non-empty messages are shown as they are, and an empty one is
                            // dropped silently.
                            if (msg.equals("404")) {
                                toast("优惠券不存在")

                            } else {
                                if (!TextUtils.isEmpty(msg)) {

                                    toast(msg)
                                }
                            }


                        }
                    })
                    // Runs right after the request is started, so the dialog closes without
                    // waiting for the reply, and the toast appears later.
                    diaLogBuilder!!.setDismiss()


                }
        btnNCancel.setOnClickListener {
            diaLogBuilder!!.setDismiss()
        }
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }


    companion object {

    }


}
