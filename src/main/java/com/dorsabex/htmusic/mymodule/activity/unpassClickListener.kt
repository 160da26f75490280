package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import android.widget.TextView
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.projectmodule.bean.ContractBean
import kotlin.jvm.internal.Ref

//未通过监听
class unpassClickListener(
        private val work: ContractBean.DataBean.CreativeBean,
        private val btnPass: View,
        private val btnUnPass: View,
        private val taskProgressBean: ContractBean.DataBean.TaskBean.TaskProgressBean,
        private val num: Int,
        private val tvTime: TextView,
        private val parentView: View,
        private val activity: RecruiterOrderDetailActivity,
        private val creativeList: List<ContractBean.DataBean.CreativeBean>) : View.OnClickListener {
    override fun onClick(it: View?) {
        // num is this work's place among its stage's works, so the flag is true only for the
        // stage's second work.
        activity.passOrunpassWork(false, taskProgressBean, work, btnPass, btnUnPass, num == 2)
    }
}
