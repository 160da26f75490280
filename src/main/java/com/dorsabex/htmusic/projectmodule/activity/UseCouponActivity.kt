/*
 * Lets the user pick a coupon and hands the choice back to the caller through setResult with the
 * code BACK, and offers a dialog for redeeming a code. initData builds the redeem dialog, wires
 * the title button, starts the coupon request and attaches the adapter. The network reply arrives
 * in showCoupons, which refills the shared coupons list and pushes it to the adapter. The dialog
 * must be built before the title button can open it.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.adapter.CouponNotFragmentAdapter
import com.dorsabex.htmusic.mymodule.bean.CouponBean
import com.dorsabex.htmusic.mymodule.bean.MyCouponFragmentBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.base.baseactivity.screenshoot.DiaLogBuilder
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.SysoutUtil

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_use_coupon.*

import okhttp3.Headers

import org.jetbrains.anko.toast

class UseCouponActivity : StandardUiActivity() {

    private var couponAdapter: CouponNotFragmentAdapter? = null
    /**
     * The adapter holds this same list, and showCoupons refills it in place.
     */
    private val coupons = ArrayList<MyCouponFragmentBean.DataBean>()
    /**
     * showCoupons reads this, and while it is 1 each reply replaces the list instead of adding to
     * it.
     */
    private var page = 1
    /**
     * Taken from can_use_num in each reply, and sent back only when the user picks no coupon.
     */
    private var number = 0//可使用的优惠券数量

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initData() {
        setTitleText("优惠券")
        // The button handler shows the dialog only if diaLogBuilder is non-null, so the dialog is
        // built first.
        initRedeemDialog()
        setRightButton("兑换", null, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (diaLogBuilder != null) {
                    diaLogBuilder!!.show()
                }
            }

        })
        showRightButton()

        // A null bean tells the caller that no coupon was chosen.
        no_coupon.setOnClickListener {
            var extras = intent.extras
            extras.putSerializable("bean", null)
            intent.putExtra("number", number)
            intent.putExtras(extras)
            setResult(BACK, intent)
            finish()
        }

        // The request runs asynchronously, and its reply reaches showCoupons through doNext.
        loadCoupons()
        recyclerview.layoutManager = LinearLayoutManager(this)

        // The adapter is created once around the coupons list, and later calls only swap in new
        // data.
        if (null == couponAdapter) {
            couponAdapter = CouponNotFragmentAdapter(0, this.coupons, "未使用")
            recyclerview.adapter = couponAdapter
        } else {
            couponAdapter!!.setNewData(this.coupons)
        }

        // The coupon type the caller accepts, defaulting to 1. For example, with open = 1, a
        // coupon with can_use = 1 and type 1 is returned, while a coupon of type 2 opens the rules
        // page instead.
        var open = intent.getIntExtra("open", 1)

        couponAdapter?.setOnItemClickListener { adapter, view, position ->
            if (coupons[position].can_use == 1
                    &&
                    open == coupons[position].type) {
                var extras = intent.extras
                extras.putSerializable("bean", coupons[position])
                intent.putExtras(extras)
                setResult(BACK, intent)
                finish()
            } else {
                ActivityBuilder.openProtocolActivity(this, "use_coupon_rules")
            }
        }
    }

    private fun loadCoupons() {
        var open = intent.getIntExtra("open", 1)
        val id = intent.getIntExtra("openId", 0)
        // An openId of 0 leaves the use-coupon box checked.
        if (id == 0) {
            coupons_use.isChecked = true
        }
        val project_id = intent.getStringExtra("project_id")

        // doError and doResult are empty, so a failed request leaves the list as it was.
        NetWork.getContractCoupons(this, open, project_id, object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
            }

            override fun doResult() {
            }

            override fun doNext(resultData: String, headers: Headers?) {
                showCoupons(resultData, id, open)
            }
        })
    }

    private fun showCoupons(resultData: String?, id: Int, open: Int) {
        SysoutUtil.out("使用优惠券列表", resultData)
        var coupon = JSON.parseObject(resultData, CouponBean::class.java)

        number = coupon.data.can_use_num

        var couponEntries = coupon.data?.coupon
        if (couponEntries!!.size > 0) {
            // Converts the entries by writing them to a JSON string and parsing them back as the
            // list's bean type.
            var pageCoupons: List<MyCouponFragmentBean.DataBean> = JSON.parseArray(JSON.toJSONString(couponEntries), MyCouponFragmentBean.DataBean::class.java)
            if (page == 1) {
                this.coupons.clear()
            }
            this.coupons.addAll(pageCoupons)
            // Sends open and id along with the list so that the adapter receives the caller's type
            // and selection.
            couponAdapter?.setNewData(open, id, this.coupons)
        } else {
            // An empty reply only shows the no-data view and keeps any earlier entries.
            tv_no_data.visibility = View.VISIBLE
        }
    }

    private fun initRedeemDialog() {

        val view: View = View.inflate(this, R.layout.dialog_new_song, null)
        val tv_cancle = view.findViewById<TextView>(R.id.tv_cancle)
        val tv_confirm = view.findViewById<TextView>(R.id.tv_confirm)
        val et_song_content = view.findViewById<EditText>(R.id.et_song_content)
        val name = view.findViewById<TextView>(R.id.name)
        name.text = "兑换码"

        diaLogBuilder = DiaLogBuilder(this).setContentView(view).setFullScreen().setGravity(Gravity.CENTER).setCanceledOnTouchOutside(true).setAnimation(R.anim.popup_in)

        // Taps within 2 seconds of an accepted tap are dropped, and an empty code sends nothing.
        RxView.clicks(tv_confirm).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            if (TextUtils.isEmpty(et_song_content.text.toString())) {
                return@subscribe
            }
            NetWork.getcouponmine(this, et_song_content.text.toString(), object : NetWork.TokenCallBack {
                override fun doError(msg: String) {
                    // The message "404" becomes a not-found toast, and an empty message shows
                    // nothing.
                    if (msg == "404") {
                        toast("优惠券不存在")
                    } else if (!TextUtils.isEmpty(msg)) {
                        toast(msg)
                    }
                }

                override fun doResult() {
                }

                override fun doNext(resultData: String, headers: Headers?) {
                    // On success, the server's msg field is shown as a toast.
                    toast(JSON.parseObject(resultData).getString("msg")!!)
                }
            })
            // The dialog closes as soon as the request is sent, without waiting for the reply.
            diaLogBuilder!!.setDismiss()
        }

        tv_cancle.setOnClickListener {
            diaLogBuilder!!.setDismiss()
        }
    }

    companion object {
        /**
         * The same result code is used for both the picked-coupon path and the no-coupon path.
         */
        var BACK = 20110
    }

    override fun initEvent() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_use_coupon
    }

    override fun initView() {
    }
}
