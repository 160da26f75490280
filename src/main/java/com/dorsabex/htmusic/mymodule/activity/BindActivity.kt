/*
 * Shows which third-party account is bound and lets the user unbind it. The bindType extra ("1",
 * "2" or "3") picks the icon and the label. The same extra is sent to NetWork.postUPBind when
 * submit is tapped. On success a toast is shown and the screen closes.
 */
package com.dorsabex.htmusic.mymodule.activity

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil

import kotlinx.android.synthetic.main.activity_bind.*

import okhttp3.Headers

class BindActivity : StandardUiActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_bind
    }

    override fun initView() {
        hideTitle(true)
        var title = intent.getStringExtra("bindType")
        var nickname = intent.getStringExtra("nickname")

        // The label defaults to WeChat, so "1" and any unmatched bindType keep it. For an
        // unmatched value the icon is not set and stays as the layout defines it.
        var type = "微信"
        when (title) {
            "1" -> {
                bindimg.setImageResource(R.mipmap.img_account_wechat)
            }
            "2" -> {
                bindimg.setImageResource(R.mipmap.img_account_qq)
                type = "QQ"
            }
            "3" -> {
                bindimg.setImageResource(R.mipmap.img_account_weibo)
                type = "微博"
            }
        }
        bindtype.text = "已绑定" + type + "账号"
        this.nickname.text = nickname
    }

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initEvent() {
        back.setOnClickListener {
            finish()
        }

        submit.setOnClickListener {
            // bindType is read from the intent again at tap time, so it is the same value that
            // initView used to choose the label.
            var type = intent.getStringExtra("bindType")
            showLoadingView()
            NetWork.postUPBind(this@BindActivity, type, object : NetWork.TokenCallBack {
                override fun doResult() {
                    hideLoadingView()
                }

                override fun doNext(resultData: String, headers: Headers) {
                    ToastUtil.showToast("解绑成功")
                    finish()
                }

                // On failure the server message is shown as a toast and the screen stays open, so
                // the user can retry.
                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }
            })
        }
    }

    override fun initData() {

    }
}
