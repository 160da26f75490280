/*
 * Binds one row of a fan list: the nickname, an avatar, a row of text labels, and a follow button
 * whose text, background and color depend on the item's rel_type (0, 1 or 2). Tapping the avatar
 * opens UserInfoActivity for that uid. Tapping the button sends a follow or unfollow request, and
 * the button's current text picks which one. On success the item's rel_type is changed in place
 * and the whole list is redrawn, so the button is restyled by the same rel_type branches. Both
 * click streams are throttled so repeated taps within two seconds are dropped.
 */
package com.dorsabex.htmusic.mymodule.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.activity.UserInfoActivity
import com.dorsabex.htmusic.mymodule.bean.FansBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.toast

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import okhttp3.Headers

abstract class FansActivityAdapter(mContext: Context, dataItem: Int, emptyItem: Int, mData: List<FansBean.DataBean>) : DateOrEmptyAdapter<FansBean.DataBean>(mContext, dataItem, emptyItem, mData) {
    override fun bindData(helper: BaseViewHolder, item: FansBean.DataBean, position: Int) {
        helper.setText(R.id.project_name, StringUtils.nullToEmpty(item.nickname))
        // Captured so the click handler reads the text this view shows at click time rather than
        // the item's rel_type.
        val focus_on = helper.getView<TextView>(R.id.focus_on)
        // A rel_type other than 0, 1 or 2 matches no branch, so the button keeps the text and
        // style the view last had.
        if (item.rel_type == 0) {
            helper.setText(R.id.focus_on, "关注")
            helper.setBackgroundResource(R.id.focus_on, R.drawable.bg_focus_on)
            helper.setTextColor(R.id.focus_on, Color.WHITE)
        } else if (item.rel_type == 1) {
            helper.setText(R.id.focus_on, "已关注")
            helper.setBackgroundResource(R.id.focus_on, R.drawable.bg_follow)
            helper.setTextColor(R.id.focus_on, Color.parseColor("#a0aab4"))
        } else if (item.rel_type == 2) {
            helper.setText(R.id.focus_on, "相互关注")
            helper.setBackgroundResource(R.id.focus_on, R.drawable.bg_follow)
            helper.setTextColor(R.id.focus_on, Color.parseColor("#a0aab4"))
        }
        // With no head_info the avatar view is left as it was.
        if (item.head_info != null) {
            AvatarUtil.showAvatar(mContext, item.head_info.link.toString() + "", helper.getView<ImageView>(R.id.abc))
        }
        val strings = item.auth_work_type_text
        val container = helper.getView<LinearLayout>(R.id.item_container)
        // Clearing is needed because a reused row still holds the labels of the item it showed
        // before, and new labels would pile up after them.
        container.removeAllViews()
        if (strings != null && strings.size > 0) {
            for (i in strings.indices) {
                val v = View.inflate(mContext, R.layout.item_home_item_1, null)
                val label = v.findViewById<TextView>(R.id.tv)
                label.text = strings[i]
                container.addView(v)
                // A divider goes only between labels, so three labels give five children: label,
                // line, label, line, label.
                if (i != strings.size - 1) {
                    container.addView(View.inflate(mContext, R.layout.line_vertical, null))
                }
            }
        }
        // throttleFirst passes the first click and ignores any further clicks for the next two
        // seconds.
        RxView.clicks(helper.getView<View>(R.id.abc)).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            @Throws(Exception::class)
            override fun accept(o: Any) {
                val bundle = Bundle()
                bundle.putString("uid", "" + item.uid)
                // auth_type is always sent as "1" from this list.
                bundle.putString("auth_type", "1")
                val intent = Intent(mContext, UserInfoActivity::class.java)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
        })
        RxView.clicks(helper.getView<View>(R.id.focus_on)).throttleFirst(2, TimeUnit.SECONDS).subscribe(object : Consumer<Any> {
            @Throws(Exception::class)
            override fun accept(o: Any) {
                // The request is chosen by comparing against the exact strings set in the rel_type
                // branches above, so those texts and these checks must stay identical.
                if (focus_on.text == "关注") {
                    NetWork.getrelation(mContext, "" + item.uid, object : NetWork.TokenCallBack {
                        override fun doNext(resultData: String, headers: Headers?) {
                            // The toast shows the "msg" field of the JSON response.
                            toast(JSON.parseObject(resultData).getString("msg"))
                            // Setting rel_type to 1 and then calling notifyDataSetChanged rebinds
                            // every row, and the rel_type 1 branch restyles this button.
                            item.rel_type = 1
                            notifyDataSetChanged()
                        }

                        override fun doError(msg: String) {
                            toast(msg)
                        }

                        override fun doResult() {

                        }
                    })
                } else if (focus_on.text == "已关注" || focus_on.text == "相互关注") {
                    NetWork.getrelationcancle(mContext, "" + item.uid, object : NetWork.TokenCallBack {
                        override fun doNext(resultData: String, headers: Headers?) {
                            toast(JSON.parseObject(resultData).getString("msg"))
                            // Unfollowing always resets to 0, even if the row was mutual (2)
                            // before.
                            item.rel_type = 0
                            notifyDataSetChanged()
                        }

                        override fun doError(msg: String) {
                            toast(msg)
                        }

                        override fun doResult() {

                        }
                    })
                }
            }
        })
    }
}
