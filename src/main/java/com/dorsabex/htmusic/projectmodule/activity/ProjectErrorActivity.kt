/*
 * Shows a static project screen with a title, where the left title button closes the activity; the
 * bottom player is hidden and the data and event setup hooks do nothing.
 */
package com.dorsabex.htmusic.projectmodule.activity

import android.view.View

import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity

class ProjectErrorActivity : StandardUiActivity() {
    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }

    override fun initView() {
        setTitleText("项目详情")
        setOnLeftClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun initData() {}


    override fun initEvent() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_project_error
    }

}
