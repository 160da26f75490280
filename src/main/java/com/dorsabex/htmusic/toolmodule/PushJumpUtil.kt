/*
 * Turns the jump type and parameters of a tapped push message into a screen launch. handleJump
 * switches on the type constants in the companion object and starts the matching activity from
 * App.mContext. That context is not an Activity, so the Intents built here add
 * FLAG_ACTIVITY_NEW_TASK. Some cases build the Intent themselves, while others hand off to
 * ActivityBuilder or to UpushService.goActivity with a Bundle. Type 0, and any value not listed,
 * launches nothing.
 */
package com.dorsabex.htmusic.toolmodule

import android.content.Intent
import android.os.Bundle

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.messagemodule.bean.PendingMessageBean
import com.dorsabex.htmusic.messagemodule.fragment.NewMessageFragment
import com.dorsabex.htmusic.mymodule.activity.MusicanOrderDetailActivity
import com.dorsabex.htmusic.mymodule.activity.ParticipateActivity
import com.dorsabex.htmusic.mymodule.activity.RecruiterOrderDetailActivity
import com.dorsabex.htmusic.mymodule.activity.WebH5Activity
import com.dorsabex.htmusic.projectmodule.activity.ProjectDetailsActivity
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils
import com.dorsabex.yuanyintang.upush.UpushService

import java.io.Serializable

/**
 * desc   :处理推送点击动作
 */

class PushJumpUtil {
    /**
     * Values that jump_type is matched against.
     */
    companion object {
        const val PUSH_TYPE_NONE = 0
        const val PUSH_TYPE_WEB = 1//H5页面
        const val PUSH_TYPE_JOIN = 2//参与项目
        const val PUSH_TYPE_PUBLISH = 3//发布项目
        const val PUSH_TYPE_DETAIL = 4//项目详情
        const val PUSH_TYPE_WAIT = 5//等待发布
        const val PUSH_TYPE_NOTIFY = 6//通知
        const val PUSH_TYPE_CONTRACT = 7//合约

        /**
         * Each type reads only its own fields of jump_param: url for web, contract_id for join and
         * publish, id for detail, and id plus identity_type and a status for contract.
         */
        fun handleJump(jump_type:Int, jump_param:PendingMessageBean.DataBean.JumpParamBean){
            when(jump_type){
                PUSH_TYPE_NONE -> {
                    return
                }
                PUSH_TYPE_WEB -> {
                    var i = Intent(App.mContext, WebH5Activity::class.java)
                    // The page address goes under the "param" extra.
                    i.putExtra("param", jump_param.url)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    App.mContext.startActivity(i)
                    return
                }
                PUSH_TYPE_JOIN -> {
                    // A join push without a contract id opens the participation screen; with one,
                    // it opens the musician-side order detail.
                    if (jump_param.contract_id.isNullOrEmpty()){
                        var i = Intent(
                            App.mContext,
                            ParticipateActivity::class.java
                        )
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        App.mContext.startActivity(i)
                        return
                    }else{
                        // The template turns the id into a String; the third argument is passed as
                        // null.
                        ActivityBuilder.openMusicanOrderDetailActivity(App.mContext, "${jump_param.contract_id}",null)
                    }
                }
                PUSH_TYPE_PUBLISH -> {
                    ActivityBuilder.openRecruiterOrderDetailActivity(App.mContext, jump_param.contract_id)
                    return
                }
                PUSH_TYPE_DETAIL -> {
                    var i = Intent(App.mContext, ProjectDetailsActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    var b = Bundle()
                    // The id is turned into text by concatenation and stored under "projectid".
                    b.putString("projectid", StringUtils.nullToEmpty(""+jump_param.id))
                    i.putExtras(b)
                    App.mContext.startActivity(i)
                    return
                }
                PUSH_TYPE_WAIT -> {
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing HomeActivity and
                    // clears the screens above it, instead of stacking a new one; the "tab" extra
                    // selects the message tab.
                    var i = Intent(App.mContext, HomeActivity::class.java)
                    i.putExtra("tab", R.id.tab_message)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    App.mContext.startActivity(i)
                    return
                }
                PUSH_TYPE_NOTIFY -> {
                    // Same launch as PUSH_TYPE_WAIT.
                    var i = Intent(App.mContext, HomeActivity::class.java)
                    i.putExtra("tab", R.id.tab_message)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    App.mContext.startActivity(i)
                    return
                }
                PUSH_TYPE_CONTRACT -> {
                    var b = Bundle()

                    // Both branches pass the id under "id".
                    b.putSerializable("id",jump_param.id)
                    // identity_type 1 opens the recruiter-side detail with require_status; any
                    // other value opens the musician-side detail with musician_status, cast to
                    // Serializable so putSerializable accepts it.
                    if (jump_param.identity_type == 1){
                        b.putSerializable("state", jump_param.require_status as Serializable)
                        UpushService.goActivity(
                            RecruiterOrderDetailActivity::class.java,
                            b,
                            App.mContext
                        )
                    }else{
                        b.putSerializable("state", jump_param.musician_status as Serializable)
                        UpushService.goActivity(
                            MusicanOrderDetailActivity::class.java,
                            b,
                            App.mContext
                        )
                    }
                }
            }
        }
    }
}
