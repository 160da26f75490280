/*
 * Shows a bottom-sheet dialog for picking channels grouped by use scope, and hands the confirmed
 * choice back through onSelectUseforListener. The constructor copies the caller's map of channel
 * id to scope id and its set of "scope - channel" labels into workIds and workChannelNameList,
 * then initView edits working copies of both. The left list of scopes comes from
 * NetWork.getusescope; clicking a scope loads its channels into the right list through
 * NetWork.getusechannel. Checkbox listeners on the right rows update the working copies and the
 * clicked scope's count label, and only confirm copies them back into the fields.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.bean.WorkPurposesBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.getResColor
import okhttp3.Headers
import org.jetbrains.anko.textColor

class SelectUseforDialog : Dialog {
    /**
     * Title of the scope row last clicked on the left; it is turned primary-coloured and set back
     * to grey when another scope is clicked.
     */
    var clickTextView: TextView? = null
    /**
     * Count label of the scope row last clicked; the right-hand checkbox listeners write the
     * number of checked channels into it.
     */
    var checkedNumTextView: TextView? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)
    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    interface onSelectUseforListener {
        fun back(map: LinkedHashMap<String, String>, set: HashSet<String>)
    }

    /**
     * Gets the result from both reset and confirm; cancel calls nothing.
     */
    var listener: onSelectUseforListener? = null

    /**
     * Only this constructor builds the content; the other two leave the dialog without a view.
     */
    constructor(context: Context, workmap: LinkedHashMap<String, String>, workChannelNameList: HashSet<String>) : super(context, R.style.BottomDialog) {
        workIds.putAll(workmap)
        this@SelectUseforDialog.workChannelNameList.addAll(workChannelNameList)
        initView()
    }

    /**
     * Keys are channel ids as strings and values are the id of the scope that channel was picked
     * under.
     */
    var workIds = LinkedHashMap<String, String>()
    /**
     * Labels of the form "scope - channel", kept in step with workIds by the checkbox listeners.
     */
    val workChannelNameList = HashSet<String>()
    /**
     * Row views bound in the right list, not counting the "全渠道" row; cleared on every scope click
     * so it only holds rows of the channels on show.
     */
    val itemViews = ArrayList<View>()

    /**
     * Runs once, from the constructor, so the working copies live as long as this dialog;
     * cancelling keeps unconfirmed edits for the next show of the same instance.
     */
    private fun initView() {
        // A var, so reset can swap in a new map that the adapters' closures then read.
        var workidmap = LinkedHashMap<String, String>()
        workidmap.putAll(workIds)
        val tempWorkChannelNameList = HashSet<String>()
        tempWorkChannelNameList.addAll(workChannelNameList)
        val view = LayoutInflater.from(context).inflate(R.layout.release_project__work_purposes__dialog, null)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        val rvLeft = view.findViewById<RecyclerView>(R.id.rv_left)
        val rvRight = view.findViewById<RecyclerView>(R.id.rv_right)
        // Reset clears both working copies and the fields, reports the empty map and set, and
        // closes without a confirm.
        view.findViewById<TextView>(R.id.tv_reset).setOnClickListener {

            workidmap = LinkedHashMap()
            tempWorkChannelNameList.clear()
            workIds = LinkedHashMap()
            workChannelNameList.clear()
            listener?.back(workidmap, workChannelNameList)
            dismiss()
        }
        // Confirm copies the working copies into new field contents, closes, then calls back with
        // them.
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

            workIds = LinkedHashMap<String, String>()
            workIds.putAll(workidmap)
            workChannelNameList.clear()
            workChannelNameList.addAll(tempWorkChannelNameList)
            dismiss()
            listener?.back(workIds, workChannelNameList)
        }


        val bar = view.findViewById<ProgressBar>(R.id.progress_bar)
        bar.visibility = View.VISIBLE
        NetWork.getusescope(context, "", object : NetWork.TokenCallBack {
            override fun doResult() {
                bar.visibility = View.GONE
            }

            override fun doNext(resultData: String, headers: Headers?) {
                val bean = Gson().fromJson(resultData, WorkPurposesBean::class.java)
                val leftList = bean.data
                // A null or empty scope list leaves the left list without an adapter.
                if (leftList?.isEmpty() == false) {
                    val leftAdapter = object : BaseQuickAdapter<WorkPurposesBean.DataBean, BaseViewHolder>(R.layout.workpurpurposes_item, bean.data) {
                        override fun convert(helper: BaseViewHolder?, data: WorkPurposesBean.DataBean?) {
                            helper!!.setText(R.id.tv, data!!.content)
                            // Counts the picked channels whose scope is this row; for example,
                            // workidmap {"12"→"3", "15"→"3"} gives scope 3 the number "2", and
                            // zero shows as blank.
                            var count = 0
                            workidmap.values.forEach {
                                if (it == data.id) {
                                    count++
                                }
                            }
                            helper.setText(R.id.number, if (count == 0) "" else count.toString())

                        }

                    }
                    leftAdapter.setOnItemClickListener { _, v, position ->
                        checkedNumTextView = v?.findViewById<TextView>(R.id.number)

                        if (clickTextView != null) {
                            clickTextView?.setTextColor(getResColor(context, R.color.color_616366))
                        }
                        clickTextView = v.findViewById<TextView>(R.id.tv)
                        if (clickTextView != null) {
                            clickTextView?.setTextColor(getResColor(context, R.color.colorPrimary))
                        }


                        // Shadows the outer bean; this is the clicked scope, whose id is sent for
                        // its channels.
                        val bean = leftList[position]
                        bar.visibility = View.VISIBLE
                        // Emptied before the new channels bind so the toggles only reach rows of
                        // this scope.
                        itemViews.clear()
                        NetWork.getusechannel(context, bean.id, object : NetWork.TokenCallBack {
                            override fun doResult() {
                                bar.visibility = View.GONE
                            }

                            override fun doNext(resultData: String, headers: Headers?) {

                                val channelBean = Gson().fromJson(resultData, WorkPurposesBean::class.java)
                                val channelData = channelBean.data
                                // With no channels the right list keeps whatever adapter it had
                                // before.
                                if (channelData?.isEmpty() == false) {
                                    val adapter = object : BaseQuickAdapter<WorkPurposesBean.DataBean, BaseViewHolder>(R.layout.workpurpurposes_item, channelBean.data) {
                                        override fun convert(helper: BaseViewHolder?, data: WorkPurposesBean.DataBean?) {
                                            // The "全渠道" row is left out of itemViews, so it is
                                            // never disabled by its own toggle and never counted.
                                            // A recycled row is taken out first, so each row view
                                            // is in itemViews once, and only while it shows a channel.
                                            itemViews.remove(helper!!.itemView)
                                            if (data!!.content != "全渠道") itemViews.add(helper.itemView)
                                            helper.setText(R.id.tv, data.content)
                                            val view = helper.getView<CheckBox>(R.id.cb)
                                            view.visibility = View.VISIBLE
                                            // A row bound while "全渠道" is chosen is disabled, as
                                            // the rows bound before its check were.
                                            val allChosen = channelData.any { it.content == "全渠道" && workidmap.keys.contains(it.id.toString()) }
                                            if (data.content != "全渠道") { helper.itemView.isEnabled = !allChosen; view.isEnabled = !allChosen }
                                            // The channel id is the key in workidmap, matching how
                                            // the checked state is restored below.
                                            val channelId = data.id.toString()

                                            view.setOnCheckedChangeListener { _, isChecked ->
                                                var count = 0
                                                if (isChecked) {
                                                    // Checking channel 15 under scope 3 adds "15"→"3"
                                                    // and the label "scope - channel" for the row.
                                                    workidmap.put(channelId, leftList[position].id)
                                                    tempWorkChannelNameList.add("${leftList[position].content} - ${data.content}")
                                                    data.isChecked = true
                                                    helper!!.setTextColor(R.id.tv, getResColor(context, R.color.colorPrimary))
                                                    // "全渠道" excludes every other channel: uncheck and disable them
                                                    if (data.content == "全渠道") {
                                                        itemViews.forEach {
                                                            val box = it.findViewById<CheckBox>(R.id.cb)
                                                            // Unchecking here fires each row's own listener,
                                                            // which removes its entry and recounts before the
                                                            // count is set below.
                                                            if (box.isChecked) box.isChecked = false
                                                            it.findViewById<TextView>(R.id.tv).textColor = getResColor(context, R.color.search_color)
                                                            it.isEnabled = false
                                                            box.isEnabled = false
                                                        }
                                                        // Only "全渠道" is left checked for this scope once the
                                                        // others are cleared, hence "1".
                                                        checkedNumTextView?.text = "1"
                                                    } else {
                                                        // Counts checked boxes among bound rows; "全渠道" is
                                                        // not in itemViews, so it never adds to this number.
                                                        itemViews.forEach {
                                                            if (it.findViewById<CheckBox>(R.id.cb).isChecked) count++
                                                        }
                                                        checkedNumTextView?.text = count.toString()
                                                    }

                                                } else {
                                                    workidmap.remove(channelId)
                                                    tempWorkChannelNameList.remove("${leftList[position].content} - ${data.content}")
                                                    data.isChecked = false
                                                    helper!!.setTextColor(R.id.tv, getResColor(context, R.color.color_616366))
                                                    // While "全渠道" was on every other row was off, so
                                                    // turning it off clears the count and enables the
                                                    // rows again.
                                                    if (data.content == "全渠道") {
                                                        itemViews.forEach {
                                                            it.findViewById<TextView>(R.id.tv).textColor = getResColor(context, R.color.color_66_text)
                                                            it.isEnabled = true
                                                            it.findViewById<CheckBox>(R.id.cb).isEnabled = true
                                                        }
                                                        checkedNumTextView?.text = ""
                                                    } else {
                                                        itemViews.forEach {
                                                            if (it.findViewById<CheckBox>(R.id.cb).isChecked) count++
                                                        }
                                                        checkedNumTextView?.text = if (count == 0) "" else count.toString()
                                                    }

                                                }
                                            }
                                            // Set after the new listener is in place, so a
                                            // recycled checkbox whose state differs fires this
                                            // listener; a check then re-adds the same map key and
                                            // set label, which does not duplicate them.
                                            view.isChecked = workidmap.keys.contains(channelId)

                                        }

                                    }
                                    // A row click toggles its checkbox, so it goes through the
                                    // same listener as a direct tap.
                                    adapter.setOnItemClickListener { _, v, _ ->
                                        v.findViewById<CheckBox>(R.id.cb).isChecked = !v.findViewById<CheckBox>(R.id.cb).isChecked
                                    }
                                    rvRight.adapter = adapter
                                }

                            }

                            // A failed channel load shows the message; a failed scope load below
                            // shows nothing.
                            override fun doError(msg: String) {
                                ToastUtil.showToast(msg)
                            }

                        })
                    }
                    rvLeft.adapter = leftAdapter


                }
            }

            override fun doError(msg: String) {

            }

        })

        // The view is set at once; both lists fill in later as the requests return.
        setContentView(view)


    }

    override fun show() {
        // A local that shadows the dialog's window property, read before super.show so the layout
        // applies on first display.
        val window = window
        window?.setGravity(Gravity.BOTTOM)
        // A full-width sheet at the bottom.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.show()

    }
}
