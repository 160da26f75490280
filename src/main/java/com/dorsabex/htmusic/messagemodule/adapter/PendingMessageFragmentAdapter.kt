/*
 * Fills each pending-message row with the to_user's nickname, creation time, content and avatar,
 * plus a red dot while the item is unread, and shows an empty-state image and text when there is
 * nothing to list. Tapping a row clears the dot and reports an unread item as read through
 * setread, then passes its jump type and parameter to PushJumpUtil.
 */
package com.dorsabex.htmusic.messagemodule.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.messagemodule.bean.PendingMessageBean
import com.dorsabex.htmusic.toolmodule.HomeActivity
import com.dorsabex.htmusic.toolmodule.PushJumpUtil
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.judgeNull

import okhttp3.Headers

class PendingMessageFragmentAdapter(mContext: Context, data: List<PendingMessageBean.DataBean>) : DateOrEmptyAdapter<PendingMessageBean.DataBean>(mContext, R.layout.item_pending_fragment, R.layout.layout_empty, data) {
    /**
     * Stays null unless the owner sets it, and then a successful read report notifies no one.
     */
    var upmsg: HomeActivity.UpdateMsg? = null
    override fun bindEmptyData(holder: BaseViewHolder) {
        holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_message)
        holder.setText(R.id.tv_empty, mContext.getString(R.string.no_todo_list))
    }

    override fun bindData(helper: BaseViewHolder, item: PendingMessageBean.DataBean, position: Int) {
        helper.setText(R.id.peng_item_name, judgeNull(item.to_user.nickname))
        helper.setText(R.id.peng_item_time, judgeNull(item.create_time))
        helper.setText(R.id.peng_item_pay, judgeNull(item.content))
        val view = helper.getView<ImageView>(R.id.peng_item_img)
        // Without head_info the default avatar is still loaded before the view is hidden, so a
        // recycled row does not keep another user's picture.
        if (item.to_user.head_info != null) {
            helper.setVisible(R.id.peng_item_img, true)
            AvatarUtil.showAvatar(mContext, item.to_user.head_info.link.toString(), view)
        } else {
            AvatarUtil.showDefaultAvatar(mContext, view)
            helper.setVisible(R.id.peng_item_img, false)
        }
        // A read_time of 0 marks an unread item, and any other value hides the dot.
        helper.setVisible(R.id.peng_item_redPoint, item.read_time == 0)
        // A new listener is set on every bind, so a recycled view acts on the item it currently
        // shows.
        helper.getView<View>(R.id.pending_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (item.read_time == 0) {
                    helper.setVisible(R.id.peng_item_redPoint, false)
                    setread(item.id.toString())
                }
                PushJumpUtil.handleJump(item.jump_type, item.jump_param)
            }
        })
    }

    /**
     * Errors and completion are ignored, and only a successful response calls upmsg.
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
