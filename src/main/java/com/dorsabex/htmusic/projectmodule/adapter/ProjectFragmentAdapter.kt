/*
 * Binds project summaries to item_project_fragment rows. convert fills in the title, budget,
 * update time and member nickname, and rebuilds two containers of inflated tag views from the work
 * type and work style arrays. It also picks a project type badge, loads the member avatar and sets
 * a click listener that opens ProjectDetailsActivity with the project id. Because rows are
 * recycled, each tag container is cleared before it is refilled.
 */
package com.dorsabex.htmusic.projectmodule.adapter

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity
import com.dorsabex.htmusic.projectmodule.bean.ProjectListBean
import com.dorsabex.htmusic.toolmodule.base.BaseQuickAdapter
import com.dorsabex.htmusic.toolmodule.base.BaseViewHolder
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.judgeNull

class ProjectFragmentAdapter(data: List<ProjectListBean.DataBean>, fragmentManager: FragmentManager) : BaseQuickAdapter<ProjectListBean.DataBean, BaseViewHolder>(R.layout.item_project_fragment, data) {

    override fun convert(helper: BaseViewHolder, item: ProjectListBean.DataBean, position: Int) {
        helper.setText(R.id.project_name, judgeNull(item.project_title))
        helper.setText(R.id.progect_money,judgeNull(item.budget_range_text))
        val ll1 = helper.getView<LinearLayout>(R.id.ll_item_home_container_1)
        // Clearing first stops tags from an earlier item piling up in a recycled row, so with two
        // work types the container ends up with exactly two item_home_item_1 views.
        ll1.removeAllViews()
        val context = ll1.context
        item.work_type_arr.forEach {
            val itemview = View.inflate(context, R.layout.item_home_item_1, null)
            val tv = itemview.findViewById<TextView>(R.id.tv)
            tv.text = it
            ll1.addView(itemview)
        }
        helper.setText(R.id.progect_time, StringUtils.nullToEmpty(item.updated_at_date))

        val ll2 = helper.getView<LinearLayout>(R.id.ll_item_home_container_2)
        val style = item.work_style_arr
        // A null or empty style array hides the second container instead of showing an empty one.
        if (style == null || style.isEmpty()) {
            ll2.visibility = View.GONE
        } else {
            ll2.visibility = View.VISIBLE
            ll2.removeAllViews()
            style.forEach {
                val style_item = View.inflate(context, R.layout.item_home_item_2, null)
                val tv = style_item.findViewById<TextView>(R.id.tv)
                tv.text = it
                ll2.addView(style_item)
            }
        }

        val bean = item.member
        helper.setText(R.id.project_musicans_name, judgeNull(bean.nickname))
        val image = helper.getView<ImageView>(R.id.project_image)
        val project_type = helper.getView<ImageView>(R.id.project_type)
        // Type 1 shows img_project2, type 2 shows img_project1 and type 3 shows img_project3. For
        // any other id, no image is set here.
        when (item.project_type_id) {
            1 ->
                project_type.setImageResource(R.mipmap.img_project2)
            2 ->
                project_type.setImageResource(R.mipmap.img_project1)
            3 ->
                project_type.setImageResource(R.mipmap.img_project3)
        }
        project_type.visibility = View.VISIBLE

        // Any exception while reading the member's head info or showing the avatar is caught and
        // ignored, so binding continues and the click listener below is still attached.
        try {
            val bean = item.member
            val head_info = bean.head_info
            val link = judgeNull(head_info.link)
            AvatarUtil.showAvatar(context, link.toString(), image, false, 2)
        } catch (e: Exception) {
        }


        helper.getView<View>(R.id.project_layout).setOnClickListener(View.OnClickListener {

            // The id is passed as a string under the key projectid, so an item with id 42 sends
            // "42".
            val intent = Intent(mContext, ProjectDetailsActivity::class.java).apply {

                val bundle = Bundle().apply {

                    putString("projectid", item.id.toString())//项目id
                }
                putExtras(bundle)
            }
            mContext.startActivity(intent)
        }
        )
    }
}
