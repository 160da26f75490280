package com.dorsabex.htmusic.musicianmodule.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.musicianmodule.activity.FoundActivity
import com.dorsabex.htmusic.musicianmodule.adapter.MusicansFragmentAdapter
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.MusiciansTypeDialog
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.InterfaceRefreshLoadMore
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SuperSwipeRefreshLayout
import com.dorsabex.htmusic.util.ToastUtil
import com.trello.rxlifecycle2.components.support.RxFragment

import okhttp3.Headers

/**
 * The home screen's musicians tab: the musician cards of /musician/index page by page, narrowed by the work type,
 * style and order picked in MusiciansTypeDialog. Its search box opens the musician search, and "发现" today's
 * musician recommendation.
 */
class MusicansFragment : RxFragment() {

    private var rootView: View? = null
    internal lateinit var dialog: Dialog
    internal lateinit var typeDialog: MusiciansTypeDialog
    internal var dataBeanList: MutableList<MusicansFragmentBean.DataBean> = mutableListOf()
    internal var musicansFragmentAdapter: MusicansFragmentAdapter? = null
    internal var page: Int = 1

    /** Filter criteria sent with every list request; only the filter dialog's callback changes them. */
    private var work_type_id = ""
    private var style_id = ""
    private var order = ""
    private var keyword = ""

    internal lateinit var interfaceRefreshLoadMore: InterfaceRefreshLoadMore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_musicans, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val root = rootView ?: return
        initDialog()
        root.findViewById<View>(R.id.type_rl).setOnClickListener { showDialog(0) }
        root.findViewById<View>(R.id.remuneration_rl).setOnClickListener { showDialog(1) }
        root.findViewById<View>(R.id.time_rl).setOnClickListener { showDialog(2) }
        root.findViewById<View>(R.id.home_search).setOnClickListener { ActivityBuilder.openSearchActivity(activity!!, "2") }
        root.findViewById<View>(R.id.found).setOnClickListener { startActivity(Intent(activity, FoundActivity::class.java)) }

        // The adapter wraps dataBeanList by reference; loadMusicians mutates that list rather than replacing it.
        musicansFragmentAdapter = MusicansFragmentAdapter(dataBeanList, childFragmentManager)
        root.findViewById<RecyclerView>(R.id.recycler).adapter = musicansFragmentAdapter
        interfaceRefreshLoadMore = InterfaceRefreshLoadMore(root.findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh), activity!!, object : InterfaceRefreshLoadMore.RefreshLoadMoreCallback {
            override fun onRefresh() {
                page = 1
                loadMusicians()
            }

            override fun onLoadMore() {
                page++
                loadMusicians()
            }

            override fun onPullDistance(distance: Int) {
            }

            override fun onPushDistance(distance: Int) {
            }
        })
        loadMusicians()
    }

    /**
     * 音乐人列表
     */
    private fun loadMusicians() {
        NetWork.getmusicianindex(activity!!, style_id, order, work_type_id, keyword, page.toString(), object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
                // A failed load-more steps back, so the next one asks for the same page.
                if (page > 1) {
                    page--
                }
            }

            override fun doNext(resultData: String, headers: Headers?) {
                val bean = JSON.parseObject(resultData, MusicansFragmentBean::class.java)
                // Page 1 replaces the list and later pages append to it; an empty later page is the end, so
                // the page steps back and the next load-more asks for it again.
                if (page == 1) {
                    dataBeanList.clear()
                } else if (bean.data.isEmpty()) {
                    page--
                }
                dataBeanList.addAll(bean.data)
                musicansFragmentAdapter!!.notifyDataSetChanged()
                view!!.findViewById<View>(R.id.notting).visibility = if (dataBeanList.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun doResult() {
                interfaceRefreshLoadMore.setStopRefreshing()
            }
        })
    }

    /**
     * section selects the dialog section: 0 for work type, 1 for style, 2 for order.
     */
    fun showDialog(section: Int) {
        typeDialog.showPosition(section)
        dialog.show()
    }

    /**
     * 筛选弹窗
     */
    fun initDialog() {
        dialog = Dialog(activity!!, R.style.ActionSheetDialogStyle)
        typeDialog = MusiciansTypeDialog(activity!!, object : MusiciansTypeDialog.ChooseTypeListener {
            // The new criteria and labels are stored before the request, so loadMusicians sends them, from page 1.
            override fun back(work_type_id: String, style_id: String, order: String, keyword: String, work_text: String, style_text: String, order_text: String, diss: Boolean) {
                this@MusicansFragment.work_type_id = work_type_id
                this@MusicansFragment.style_id = style_id
                this@MusicansFragment.order = order
                this@MusicansFragment.keyword = keyword
                page = 1
                view!!.findViewById<TextView>(R.id.type).text = work_text
                view!!.findViewById<TextView>(R.id.remuneration).text = style_text
                view!!.findViewById<TextView>(R.id.time).text = order_text
                if (diss) {
                    dialog.dismiss()
                }
                loadMusicians()
            }
        }, 0)
        dialog.setContentView(typeDialog)
        dialog.window!!.setGravity(Gravity.TOP)
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
