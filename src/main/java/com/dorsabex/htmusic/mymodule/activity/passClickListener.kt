/*
 * Click handler for a work's pass button: it hands the verdict true to the activity's
 * passOrunpassWork, together with the task progress, the work and both verdict buttons.
 */
package com.dorsabex.htmusic.mymodule.activity

import android.view.View
import android.widget.TextView
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.projectmodule.bean.ContractBean
import kotlin.jvm.internal.Ref

//通过监听
class passClickListener(
        private val work: ContractBean.DataBean.CreativeBean,
        private val btnPass: View,
        private val btnUnPass: View,
        private val taskProgressBean: ContractBean.DataBean.TaskBean.TaskProgressBean,
        private val num: Int,
        private val tvTime: TextView,
        private val parentView: View,
        private val activity: RecruiterOrderDetailActivity,
        private val creativeList: List<ContractBean.DataBean.CreativeBean>) : View.OnClickListener {
    /**
     * The clicked view is not passed on; the buttons come from the constructor.
     */
    override fun onClick(it: View?) {
        activity.passOrunpassWork(true, taskProgressBean, work, btnPass, btnUnPass)
    }
}
