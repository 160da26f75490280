/*
 * Loads one recommendation issue from the server and fills the title, time, text and optional
 * picture views from the reply's data object. The same callback serves both requests: by id when
 * the extra is present, and otherwise today's issue, which also adds a title-bar button leading to
 * the list of past issues. A loading view is shown before the request and hidden in doResult.
 */
package com.dorsabex.htmusic.musicianmodule.activity

import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.isNotNullOrEmpty
import kotlinx.android.synthetic.main.activity_found.*
import okhttp3.Headers

/**
 * One musician recommendation issue: the one with the "id" extra, or today's without it (with a link to the past
 * ones).
 */
class FoundActivity : StandardUiActivity() {
    override fun setLayoutId(): Int = R.layout.activity_found

    override fun isVisibilityBottomPlayer(): Boolean = false

    override fun initView() {
        setTitleText("音乐人推荐")
    }

    override fun initData() {
        // Null when the activity is opened without the extra, as the musicians tab does.
        val id = intent.getStringExtra("id")
        val callBack = object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                val data = JSONObject.parseObject(resultData).getJSONObject("data") ?: return
                tv_found_title.text = data.getString("title")
                tv_found_time.text = data.getString("create_time")
                tv_found_content.text = data.getString("content")
                // The picture view is made visible only when the reply has a non-empty link.
                val img = data.getJSONObject("imgpic_info")?.getString("link")
                if (isNotNullOrEmpty(img)) {
                    iv_found_img.visibility = View.VISIBLE
                    Glide.with(this@FoundActivity).load(img).into(iv_found_img)
                }
            }

            override fun doError(msg: String?) {
                ToastUtil.showToast(msg)
            }

            override fun doResult() {
                // Hides the loading view shown just before the request.
                hideLoadingView()
            }
        }
        showLoadingView()
        if (isNotNullOrEmpty(id)) {
            NetWork.getmusicianrecommend(this, id!!, callBack)
        } else {
            setRightButton("往期", null, View.OnClickListener { startActivity(Intent(this, IssuelistActivity::class.java)) })
            NetWork.gettoday(this, callBack)
        }
    }

    override fun initEvent() {
    }
}
