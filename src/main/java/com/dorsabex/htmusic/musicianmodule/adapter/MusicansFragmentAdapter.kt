/*
 * Binds one musician per row: avatar, nickname, credit score, role labels, style tags and a grid
 * of works. Role labels come from a JSON string array and are shown with vertical divider lines
 * between them. Tapping the row opens the musician's profile when the cached login flag is set,
 * and the phone login screen otherwise.
 */
package com.dorsabex.htmusic.musicianmodule.adapter

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.mymodule.activity.LoginByPhoneActivity
import com.dorsabex.htmusic.mymodule.activity.UserInfoActivity
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.toolmodule.utils.CacheUtils
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.judgeNull

class MusicansFragmentAdapter(data: List<MusicansFragmentBean.DataBean>, fragmentManager: FragmentManager) : BaseQuickAdapter<MusicansFragmentBean.DataBean, BaseViewHolder>(R.layout.item_musican_fragment, data) {

    override fun convert(helper: BaseViewHolder, item: MusicansFragmentBean.DataBean, position: Int) {
        val musicans_img = helper.getView<ImageView>(R.id.musicans_img)
        AvatarUtil.showAvatar(mContext,
                item.head_info.link.toString(), musicans_img)
        helper.setText(R.id.musicans_name, judgeNull(item.nickname))
        // The credit score is formatted into the credit_score string resource, not shown as a raw
        // number.
        helper.setText(R.id.musicans_score,mContext.getString(R.string.credit_score,item.musician_credit_score))
        var  ll_item_musican_role=helper.getView<LinearLayout>(R.id.ll_item_musican_role)
        // Rows are recycled, so the labels from the row's last item are cleared before this item's
        // are added. The style container is cleared the same way below.
        ll_item_musican_role.removeAllViews();
        if (!item.auth_work_type_text.isNullOrEmpty()) {
            // auth_work_type_text holds a JSON array of strings. The TypeToken keeps the
            // List<String> element type that Gson needs for parsing.
            val roles = Gson().fromJson<List<String>>(item.auth_work_type_text, object : TypeToken<List<String>>() {

            }.type)
            roles.forEachIndexed { index, role ->
                val labelView = View.inflate(mContext, R.layout.item_home_item_1, null)
                val tv = labelView.findViewById<TextView>(R.id.tv)
                tv.text = role
                ll_item_musican_role.addView(labelView)
                // A divider goes after every label except the last. Three roles give five child
                // views: label, line, label, line, label.
                if(index!=roles.size-1){
                    ll_item_musican_role.addView(View.inflate(mContext,R.layout.line_vertical, null))
                }
            }

        }
        var  ll_item_musican_fg=helper.getView<LinearLayout>(R.id.ll_item_musican_fg)
        ll_item_musican_fg.removeAllViews();
        // With no styles the whole style row is hidden, not left as an empty strip.
        if (item.style_text.size>0) {//风格
            ll_item_musican_fg.visibility=View.VISIBLE
            var styles= item.style_text
            for(style in styles) {
                val labelView = View.inflate(mContext, R.layout.item_home_item_1, null)
                val tv = labelView.findViewById<TextView>(R.id.tv)
                tv.text = style
                tv.setPadding(10, 0, 10, 0)
                tv.setBackgroundResource(R.drawable.musicans_fg)
                ll_item_musican_fg.addView(labelView)
            }
        }else{
            ll_item_musican_fg.visibility=View.GONE
        }

        var musicans_lv = helper.getView<GridView>(R.id.musicans_lv)
        if (item.works.size > 0) {
            helper.setVisible(R.id.musicans_lv, true)
            musicans_lv.adapter = MusicansFragmentWorksAdapter(item.works, mContext)
        } else {
            helper.setVisible(R.id.musicans_lv, false)
            // The adapter is cleared as well as hidden, so a recycled row does not keep the
            // previous musician's works.
            musicans_lv.adapter = null
        }
        helper.getView<View>(R.id.itemclick).setOnClickListener {
            // Logged-in users go to UserInfoActivity with this musician's id as "uid" and
            // auth_type "1". Everyone else goes to the login screen with no extras.
            if (CacheUtils.getBoolean(mContext, "is_login")) {
                var intent = Intent(mContext, UserInfoActivity::class.java)
                val bundle = Bundle()
                bundle.putString("uid", item.id)
                bundle.putString("auth_type", "1")
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            } else {
                var intent = Intent(mContext, LoginByPhoneActivity::class.java)
                mContext.startActivity(intent)
            }
        }

    }
}
