/*
 * Toggles whether the current project is collected. The activity's flag holds the current state:
 * true sends the uncollect request and false the collect request, both keyed by projectid. A reply
 * with code 200 shows the server message in a snackbar, swaps the top collect icon and flips flag,
 * so the next click takes the other branch. Code 401 opens login, while other codes and network
 * errors change nothing.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.net.NetWork
import okhttp3.Headers

//点击收藏
class CollectClickListener(private val activity: ProjectDetailsActivity): View.OnClickListener {
    override fun onClick(v: View?) {

        if (activity.flag){//取消收藏
            NetWork.getprojectuncollection(activity, activity.projectid, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    // fastjson's getInteger gives null when code is absent, and null matches no
                    // branch.
                    val json = JSON.parseObject(resultData)
                    when(json.getInteger("code")){
                        200 -> {
                            val msg = json.getString("msg")!!
                            activity.setSnackBar(msg, "", R.drawable.icon_fails)
                            activity.findViewById<ImageView>(R.id.projectdetails_collect).setImageResource(R.mipmap.icon_top_collect)
                            // Flag changes only after a 200 reply, so a failed request leaves both
                            // the icon and the state as they were.
                            activity.flag = false
                        }
                        401 -> ActivityBuilder.openLoginActivity(activity)
                    }
                }

                override fun doError(msg: String) {}
                override fun doResult() { }

            })
        }else{//添加收藏
            NetWork.getprojectcollection(activity, activity.projectid, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    val json = JSON.parseObject(resultData)
                    when(json.getInteger("code")){
                        200 -> {
                            val msg = json.getString("msg")!!
                            activity.setSnackBar(msg, "", R.drawable.icon_fails)
                            activity.findViewById<ImageView>(R.id.projectdetails_collect).setImageResource(R.mipmap.icon_top_collect2)
                            activity.flag = true
                        }
                        401 -> ActivityBuilder.openLoginActivity(activity)
                    }
                }
                override fun doError(msg: String) { }
                override fun doResult() { }
            })
        }

    }
}
