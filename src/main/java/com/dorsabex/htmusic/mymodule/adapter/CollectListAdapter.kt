/*
 * Binds the rows of a list of collected projects. Each row shows the title, budget, creation time,
 * the publisher's nickname and avatar, a status image chosen by project type, and one inflated tag
 * view for each work type and each work style. Tapping a row fetches the project's details over
 * the network before navigating. A status of 5, or a "404"/"未找到项目" error, opens
 * ProjectErrorActivity. Any other parsed response opens ProjectDetailsActivity with the id under
 * "projectid", and any other error is shown as a toast.
 */
package com.dorsabex.htmusic.mymodule.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity
import com.dorsabex.htmusic.projectmodule.activity.ProjectErrorActivity
import com.dorsabex.htmusic.projectmodule.bean.ProjectDetailsBean
import com.dorsabex.htmusic.projectmodule.bean.ProjectListBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.AvatarUtil
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import okhttp3.Headers

class CollectListAdapter(mContext:Context, dataItem:Int, emptyItem:Int, mData:List<ProjectListBean.DataBean>) : DateOrEmptyAdapter<ProjectListBean.DataBean>(
    mContext,dataItem,emptyItem,mData
){
    /**
     * Sets a fixed image and message on the views of the empty layout.
     */
    override fun bindEmptyData(holder: BaseViewHolder) {
        holder.setImageResource(R.id.iv_empty,R.mipmap.img_none_collectproject)
        holder.setText(R.id.tv_empty,mContext.getString(R.string.hasnt_collect_anyone))
    }

    override fun bindData(holder: BaseViewHolder, item: ProjectListBean.DataBean, position: Int) {
        holder.setText(R.id.project_name,item.project_title.judgeNull())
        holder.setText(R.id.progect_money,item.budget_range_text.judgeNull())
        val container = holder.getView<LinearLayout>(R.id.ll_item_home_container_1)
        // Holders are reused, so old tags are cleared first; without this, tags from earlier items
        // would pile up in the row.
        container.removeAllViews()
        val context = container.context
        for (s in item.work_type_arr) {
            val inflate = View.inflate(context, R.layout.item_home_item_1, null)
            val tv = inflate.findViewById<TextView>(R.id.tv)
            tv.text = s
            container.addView(inflate)
        }
        // Only ids 1, 2 and 3 set an image; any other id leaves the ImageView as it was.
        when(item.project_type_id){
            1 -> holder.setImageResource(R.id.img_status,R.mipmap.img_project2)
            2 -> holder.setImageResource(R.id.img_status,R.mipmap.img_project1)
            3 -> holder.setImageResource(R.id.img_status,R.mipmap.img_project3)
        }
        holder.setVisible(R.id.img_status,true)
        holder.setText(R.id.progect_time,item.created_at.judgeNull())
        val container2 = holder.getView<LinearLayout>(R.id.ll_item_home_container_2)
        val styles = item.work_style_arr
        // A null or empty style list hides the whole second container. Otherwise it is shown again
        // and rebuilt, because a recycled row may have been hidden.
        if (styles == null||styles.isEmpty()){
            container2.visibility= View.GONE
        }else{
            container2.visibility= View.VISIBLE
            container2.removeAllViews()
            for (str in styles) {
                val root = View.inflate(context, R.layout.item_home_item_2, null)
                val tvTag = root.findViewById<TextView>(R.id.tv)
                tvTag.text = str
                container2.addView(root)
            }
        }
        holder.setText(R.id.project_musicans_name,item.member.nickname.judgeNull())
        val imageView = holder.getView<ImageView>(R.id.project_image)
        // Any exception thrown while loading the avatar is swallowed, so binding the row still
        // finishes.
        try {
            AvatarUtil.showAvatar(context,item.member.head_info.link.judgeNull(),imageView,false,2)
        }catch (e:Exception){

        }
        holder.getView<View>(R.id.project_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The project is fetched on each tap so its current status can decide the target
                // screen, rather than the list data.
                NetWork.getprojectInfo(context, item.id.toString(),object :NetWork.TokenCallBack{
                    override fun doNext(resultData: String, headers: Headers?) {
                        val projectDetailsBean = JSON.parseObject(resultData, ProjectDetailsBean::class.java)
                        // If the response does not parse to a bean, the tap does nothing.
                        if(projectDetailsBean!=null){
                            if(projectDetailsBean.data?.project_status==5){
                                context.startActivity(Intent(context,ProjectErrorActivity::class.java))
                            }else{
                                val intent = Intent(mContext, ProjectDetailsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("projectid", item.id.toString())
                                intent.putExtras(bundle)
                                mContext.startActivity(intent)
                            }
                        }
                    }
                    override fun doResult() {

                    }

                    override fun doError(msg: String) {
                        // The error message is matched by exact string; any other message is only
                        // toasted.
                        if(msg=="404"||msg=="未找到项目"){
                            context.startActivity(Intent(context,ProjectErrorActivity::class.java))
                        }else{
                            toast(msg)
                        }
                    }

                })
            }

        })
    }

}
