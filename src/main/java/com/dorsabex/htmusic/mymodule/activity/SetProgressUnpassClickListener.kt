package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import android.widget.TextView
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.projectmodule.bean.ContractBean
import kotlin.jvm.internal.Ref

//未通过监听
class SetProgressUnpassClickListener(
        private val work: ContractBean.DataBean.CreativeBean,
        private val btnPass: View,
        private val btnUnPass: View,
        private val taskProgressBean: ContractBean.DataBean.TaskBean.TaskProgressBean,
        private val num: Ref.IntRef,
        private val tvTime: TextView,
        private val parentView: View,
        private val activity: RecruiterOrderDetailActivity,
        private val creativeList: List<MusicansFragmentBean.DataBean.WorksBean>) : View.OnClickListener {
    override fun onClick(it: View?) {
        // num is a shared Ref.IntRef, so the count is read at click time, not at construction. The
        // flag is true only when it is exactly 2.
        activity.passOrunpassWork(false, taskProgressBean, work, btnPass, btnUnPass, num.element == 2)
    }
}
