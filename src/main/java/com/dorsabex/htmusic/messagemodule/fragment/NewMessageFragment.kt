/*
 * Hosts the to-do and system message lists as two child fragments in one container, showing one
 * and hiding the other, and keeps the counts and colours of the two tab labels in step with the
 * server. Both children hold this fragment as upmsg so they can ask for a recount. Switching tabs,
 * resuming and becoming visible again also ask for one. showPending records the chosen tab and
 * showCounts reads it to colour the tabs, so it must be set before the counts are redrawn.
 */
package com.dorsabex.htmusic.messagemodule.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.toolmodule.HomeActivity
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.NickNameSensitiveUtil
import okhttp3.Headers

/**
 * The home screen's message tab: to-do and system messages, each tab showing its unread count. A message read in
 * either list refreshes the counts (upmsg).
 */
class NewMessageFragment : BaseFragment(), HomeActivity.UpdateMsg {
    /**
     * Created once with this fragment and added once in onActivityCreated; after that the tabs
     * only hide and show them.
     */
    private val pending = PendingMessageFragment()
    private val system = SystemMessageFragment()
    private var showPending = true

    override fun getLayoutId(): Int = R.layout.fragment_new_message

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pending.upmsg = this
        system.upmsg = this
        childFragmentManager.beginTransaction()
                .add(R.id.message_container, pending)
                .add(R.id.message_container, system)
                .hide(system)
                .commit()
        tab(R.id.message_tab_pending).setOnClickListener { showList(true) }
        tab(R.id.message_tab_system).setOnClickListener { showList(false) }
        // The labels show zero until the first reply arrives.
        showCounts(0, 0)
    }

    private fun tab(id: Int) = view!!.findViewById<TextView>(id)

    private fun showList(pendingList: Boolean) {
        showPending = pendingList
        childFragmentManager.beginTransaction()
                .hide(if (pendingList) system else pending)
                .show(if (pendingList) pending else system)
                .commit()
        // The tab colours follow showPending only when showCounts runs, so the recount here also
        // repaints them.
        upmsg()
    }

    private fun showCounts(wait: Int, systemCount: Int) {
        tab(R.id.message_tab_pending).text = getString(R.string.message_pending, wait)
        tab(R.id.message_tab_system).text = getString(R.string.message_system, systemCount)
        val on = ContextCompat.getColor(activity!!, R.color.colorPrimary)
        // The chosen tab takes the primary colour and the other a fixed dark grey.
        tab(R.id.message_tab_pending).setTextColor(if (showPending) on else 0xFF333333.toInt())
        tab(R.id.message_tab_system).setTextColor(if (showPending) 0xFF333333.toInt() else on)
    }

    /** Reloads the unread counts; a notice that the nickname holds a sensitive word is shown once a run. */
    override fun upmsg() {
        NetWork.getnoRead(activity!!, object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers?) {
                // getIntValue gives 0 for a count missing from the reply.
                val data = JSON.parseObject(resultData).getJSONObject("data") ?: return
                // The reply can arrive after the view is gone, when tab() would fail on view!!, so
                // the update is dropped.
                if (view == null) return
                showCounts(data.getIntValue("wait"), data.getIntValue("system"))
                val notice = data.getString("nickname_notice")
                if (!notice.isNullOrEmpty() && NickNameSensitiveUtil.canShowNotice) {
                    NickNameSensitiveUtil.showSensitiveNickDialog(activity!!, notice)
                }
            }

            // Errors are ignored, and the labels keep their last counts.
            override fun doError(msg: String?) {}

            override fun doResult() {}
        })
    }

    override fun onResume() {
        super.onResume()
        upmsg()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) upmsg()
    }
}
