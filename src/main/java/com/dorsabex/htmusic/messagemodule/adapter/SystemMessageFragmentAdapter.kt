/*
 * Binds system-message rows showing time, title, content and, when the message has images, the
 * first image sized to the screen width. Messages with a supported jump type get a details button
 * that opens the matching screen and then reports the message as read. Read reports go through
 * NetWork.setRead, and a successful one calls the optional upmsg callback so the owner can react.
 */
package com.dorsabex.htmusic.messagemodule.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.alibaba.fastjson.JSONObject
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.messagemodule.bean.SystemMessageBean
import com.dorsabex.htmusic.mymodule.activity.MyProjectActivity
import com.dorsabex.htmusic.mymodule.activity.ParticipateActivity
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.HomeActivity
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils
import com.dorsabex.htmusic.util.ShowPicUtil

import okhttp3.Headers

class SystemMessageFragmentAdapter(val context: Context, data: List<SystemMessageBean.DataBean>) : BaseQuickAdapter<SystemMessageBean.DataBean, BaseViewHolder>(R.layout.item_systemmessage, data) {
    var upmsg: HomeActivity.UpdateMsg? = null
    protected override fun convert(helper: BaseViewHolder, item: SystemMessageBean.DataBean, position: Int) {
        helper.setText(R.id.system_time, StringUtils.nullToEmpty(item.create_time))
        helper.setText(R.id.system_name, StringUtils.nullToEmpty(item.title))
        helper.setText(R.id.system_content, StringUtils.nullToEmpty(item.content))
        val imageView = helper.getView<ImageView>(R.id.system_img)
        // Only the first entry of imglist_info is displayed, and an empty list hides the image
        // view.
        if (item.imglist_info.size > 0) {
            helper.setVisible(R.id.system_img, true)
            ShowPicUtil.showPic(context, item.imglist_info.get(0).link, imageView, context.resources.displayMetrics.widthPixels, 140)
        } else {
            helper.setVisible(R.id.system_img, false)
        }
        // Only jump types 1 to 4 have a handler in openJump, so other types hide the details button.
        if (item.jump_type == 1 || item.jump_type == 2 || item.jump_type == 3 || item.jump_type == 4) {
            helper.setVisible(R.id.look_details, true)
            // A tap always reports the message as read, whether or not it was read before, and
            // only after the jump has been started.
            helper.getView<View>(R.id.look_details).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    openJump(item.title, item.jump_type, item.jump_param)
                    setread(item.id.toString())
                }
            })
        } else {
            helper.setVisible(R.id.look_details, false)
        }
    }

    /**
     * param is parsed as JSON for every type, though only types 1 and 4 read from it: type 1 takes
     * its url key and type 4 its id key.
     */
    fun openJump(title: String, type: Int, param: String) {
        val json = JSONObject.parseObject(param)
        when (type) {
            1 -> ActivityBuilder.openWebH5Activity(context, title, 1, json.getString("url"))
            2 -> context.startActivity(Intent(context, ParticipateActivity::class.java))
            3 -> context.startActivity(Intent(context, MyProjectActivity::class.java))
            // Type 4 needs the adapter's context to be an Activity, because it is cast before the
            // project details are opened.
            4 -> ActivityBuilder.openProjectDetailActivity(context as Activity, json.getString("id"))
        }
    }

    /**
     * Errors and completion are ignored, and only a successful response notifies upmsg, the same
     * as in the pending-message adapter.
     */
    fun setread(id: String) {
        NetWork.setRead(mContext, id, object : NetWork.TokenCallBack {
            override fun doError(msg: String) {}
            override fun doNext(resultData: String, headers: Headers?) {
                if (upmsg != null) upmsg!!.upmsg()
            }

            override fun doResult() {}
        })
    }

}
