/*
 * Shows a paged list of one user's uploaded works, fetched by the "uid" fragment argument, and
 * lets the viewer refresh, load more, open, share, promote, edit, report or delete each item.
 * onActivityCreated calls initView, which runs the first load and wires the refresh layout.
 * Pull-down resets page to 1 and pull-up advances it, and both call initdata again. A successful
 * response is merged into mWorkList, which the adapter holds by reference, so every later change
 * edits that list and then notifies the adapter. Each row's more button opens a bottom dialog
 * whose options depend on whether the logged-in uid equals mId.
 */
package com.dorsabex.htmusic.mymodule.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.musicianmodule.bean.MusicansFragmentBean
import com.dorsabex.htmusic.mymodule.activity.UploadingActivity
import com.dorsabex.htmusic.mymodule.bean.WorksFragmentBean
import com.dorsabex.htmusic.projectmodule.bean.ShareInfoBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.basedialog.ShareBottomDialog
import com.dorsabex.htmusic.toolmodule.base.basefragment.BaseFragment
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.SaveMessage
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.ReportDialogUtil
import com.dorsabex.htmusic.util.ShowPicUtil
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.UMengUtil
import com.dorsabex.htmusic.util.judgeNull
import com.dorsabex.htmusic.util.toast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener

import kotlinx.android.synthetic.main.workfragment.*

import okhttp3.Headers

class WorksFragment : BaseFragment() {
    /**
     * Stays null until the first successful response reaches setAdapter, so no row is bound and no
     * delete can run before then.
     */
    private var mAdapter: DateOrEmptyAdapter<WorksFragmentBean.DataBean>? = null

    override fun getLayoutId(): Int {
        return R.layout.workfragment
    }

    /**
     * The same list object is handed to the adapter. It is cleared only when a page-1 reply
     * arrives, so on refresh the old items stay visible until the new data replaces them.
     */
    var mWorkList: MutableList<WorksFragmentBean.DataBean> = ArrayList()
    /**
     * Read again from the "uid" argument on every initdata call. setAdapter compares it with the
     * logged-in uid to choose the owner's menu options.
     */
    var mId = ""
    var auth_type = ""
    fun initView() {
        initdata()
        // Both gestures reuse initdata. The network callbacks, not this listener, stop the refresh
        // and load-more indicators.
        swipe_refresh.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Page 1 makes doNext clear the list before adding, so a refresh replaces the
                // items instead of appending to them.
                page = 1
                initdata()
            }

            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // The page advances before the request is made. doError rolls it back if a
                // load-more was running: page 2 becomes 3, the request fails, page returns to 2,
                // and the next pull retries page 3.
                page = page + 1
                initdata()
            }

        })
    }

    /**
     * A 1-based page number, sent to NetWork.getwork as a string.
     */
    var page = 1
    fun initdata() {
        mId = judgeNull(arguments?.getString("uid"))
        auth_type = judgeNull(arguments?.getString("auth_type"))
        // context!! throws if this runs while the fragment has no context.
        NetWork.getwork(context!!, page.toString(), mId, object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                toast(msg)
                // The synthetic view reference is null once the view is gone, so a late error
                // skips the indicator calls.
                if (swipe_refresh != null) {
                    if (swipe_refresh.isRefreshing) {
                        swipe_refresh.finishRefresh()
                    }
                }
                if (swipe_refresh != null) {
                    if (swipe_refresh.isLoading) {
                        swipe_refresh.finishLoadmore()
                        // Rolled back only for a failed load-more. A failed refresh leaves page at
                        // 1.
                        page -= 1
                    }
                }
            }

            // Stops whichever of the refresh or load-more indicators is active, using the same
            // null guard as doError.
            override fun doResult() {
                if (swipe_refresh != null) {
                    if (swipe_refresh.isRefreshing) {
                        swipe_refresh.finishRefresh()
                    }
                }
                if (swipe_refresh != null) {
                    if (swipe_refresh.isLoading) {
                        swipe_refresh.finishLoadmore()
                    }
                }
            }

            override fun doNext(resultData: String, headers: Headers) {
                SysoutUtil.out("作品信息", resultData)
                // A reply that arrives after the view is gone has nothing to show, as in doError.
                if (tv_tip == null) return
                val bean = JSON.parseObject(resultData, WorksFragmentBean::class.java)
                // Example: the list holds 25 items and a refresh returns 10, so the list now has
                // 10. Loading page 2 adds 10 more, giving 20, and the tip below reads 20.
                if (page == 1)
                    mWorkList.clear()
                mWorkList.addAll(bean.data)
                // The count is the number of items loaded so far, not a server total.
                tv_tip.text = "共上传${mWorkList.size}个作品"
                // The adapter is built on the first successful response, and again for a new view,
                // and keeps a reference to mWorkList; later loads change that same list and only
                // notify.
                if (mAdapter == null || rv.adapter == null) {
                    setAdapter()
                } else {
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    private fun setAdapter() {
        // The adapter gets the item layout, the empty layout and the shared mWorkList.
        // bindEmptyData fills the empty layout with the no-works text and image, and bindData
        // fills each item row.
        mAdapter = object : DateOrEmptyAdapter<WorksFragmentBean.DataBean>(activity!!, R.layout.workfragment_item, R.layout.layout_empty, mWorkList) {
            override fun bindEmptyData(holder: BaseViewHolder) {
                holder.setText(R.id.tv_empty, getString(R.string.no_your_works))
                holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_works)
            }

            override fun bindData(holder: BaseViewHolder, data: WorksFragmentBean.DataBean, position: Int) {
                val mImage = holder.getView<ImageView>(R.id.iv_music)
                // If imgpic_info or its link is null, toString() passes the text "null" as the
                // image address.
                ShowPicUtil.showPic(this@WorksFragment.context!!, data.imgpic_info?.link.toString(), mImage, 40, 40, 5)
                holder.setText(R.id.tv_title, data.title.toString())
                holder.setText(R.id.tv_time, data.created_at.toString())
                // Both branches set the visibility, so a reused row does not keep the private
                // marker from an earlier item.
                if (data.type == 1)
                    holder.setVisible(R.id.tv_private, true)
                else
                    holder.setVisible(R.id.tv_private, false)
                // A new dialog is inflated on every tap; nothing is cached between taps.
                holder.getView<View>(R.id.iv_more).setOnClickListener {
                    var dialog = Dialog(activity, R.style.BottomDialog)
                    val inflate: View =
                            LayoutInflater.from(activity).inflate(R.layout.setttiing_more_dialog, null)
                    val edit_profile_rl: RelativeLayout = inflate.findViewById(R.id.edit_profile_rl)
                    val edit_profile: TextView = inflate.findViewById(R.id.edit_profile)
                    val setting_tv: TextView = inflate.findViewById(R.id.setting_tv)
                    val setting_rl: RelativeLayout = inflate.findViewById(R.id.setting_rl)
                    val share_rl: RelativeLayout = inflate.findViewById(R.id.share_rl)
                    val cancel_rl: RelativeLayout = inflate.findViewById(R.id.cancel_rl)
                    val rl_delete: RelativeLayout = inflate.findViewById(R.id.rl_delete)
                    // spread_time 0 means not promoted here, so the row offers to promote. Any
                    // other value offers to cancel. setting_rl uses the same test to choose the
                    // request.
                    setting_tv.text = if (data.spread_time == 0) "设为推广作品" else "取消推广作品"
                    dialog.setContentView(inflate)
                    var dialogWindow = dialog.window
                    dialogWindow!!.setGravity(Gravity.BOTTOM)
                    dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    cancel_rl.setOnClickListener {
                        dialog.cancel()
                    }
                    // For the owner, the promote, edit and delete rows are shown and the edit row
                    // opens the upload screen. For anyone else, promote is hidden and the same
                    // text becomes a report action.
                    if (SaveMessage.getLoginUid(this@WorksFragment.context!!) == mId) {
                        setting_rl.visibility = View.VISIBLE
                        edit_profile.text = "编辑"
                        edit_profile_rl.visibility = View.VISIBLE
                        rl_delete.visibility = View.VISIBLE
                        edit_profile_rl.setOnClickListener {
                            val intent = Intent(activity, UploadingActivity::class.java)
                            // The whole item travels in the "bean" extra, so UploadingActivity
                            // edits this work.
                            intent.putExtra("bean", data)
                            startActivity(intent)
                            dialog.dismiss()
                        }
                    } else {
                        setting_rl.visibility = View.GONE
                        edit_profile.text = "举报"
                        edit_profile.setOnClickListener {
                            // The report is filed under the item id with type "sea_work". The
                            // trailing callback is empty.
                            ReportDialogUtil.showReportDialog(activity!!, data.id.toString(), "sea_work") {
                            }
                        }
                    }
                    rl_delete.setOnClickListener {
                        // position is the index captured when this row was bound. deleteWork uses
                        // it directly as an index into mWorkList.
                        deleteWork(data.id.toString(), position)
                        dialog.dismiss()
                    }
                    share_rl.setOnClickListener {
                        var bean = ShareInfoBean(1)
                        bean.shareUrl = data.share_url
                        bean.imgUrl = data.imgpic_info.link.toString()
                        bean.st = "3"
                        bean.from_id = data.id.toString()
                        bean.shareTitle = "分享给你，云岸乐坊的好创作！"
                        // The share description is formatted from userInfo's nickname and the work
                        // title.
                        bean.shareDesc = getString(R.string.work_share_desc, userInfo?.data?.nickname, data.title)
                        ShareBottomDialog(activity!!, bean).show()
                        dialog.cancel()
                    }
                    setting_rl.setOnClickListener {
                        // doError only shows the message. Closing the dialog is left to doResult.
                        if (data.spread_time == 0) {
                            NetWork.setCommandWorks(activity!!, data.id.toString(), object : NetWork.TokenCallBack {
                                override fun doError(msg: String) {
                                    ToastUtil.showToast(msg)
                                }

                                override fun doResult() {
                                    dialog.dismiss()
                                }

                                override fun doNext(resultData: String, headers: Headers) {
                                    // The local flag is flipped as soon as the server accepts,
                                    // then the list is reloaded from the server from page 1.
                                    data.spread_time = 1
                                    page = 1
                                    initdata()
                                }

                            })
                        } else {
                            NetWork.cancelCommandWorks(activity!!, data.id.toString(), object : NetWork.TokenCallBack {
                                override fun doError(msg: String) {
                                    ToastUtil.showToast(msg)
                                }

                                override fun doResult() {
                                    dialog.dismiss()
                                }

                                override fun doNext(resultData: String, headers: Headers) {
                                    // Mirrors the promote path: clear the local flag, then reload
                                    // from page 1.
                                    data.spread_time = 0
                                    page = 1
                                    initdata()
                                }

                            })
                        }
                    }
                    dialog.show()
                }
                holder.getView<View>(R.id.list_item).setOnClickListener {
                    // Types 2 and 3 open the works view screen by id. Type 1 opens the player with
                    // a WorksBean built from the title and file link. Any other type does nothing.
                    when (data.type) {
                        3 -> ActivityBuilder.openWorksSeeActivity(activity!!,data.id.toString())
                        2 -> ActivityBuilder.openWorksSeeActivity(activity!!,data.id.toString())
                        1 -> {
                            var workParam: MusicansFragmentBean.DataBean.WorksBean = MusicansFragmentBean.DataBean.WorksBean()
                            workParam.title = data.title
                            workParam.sea_file_info = MusicansFragmentBean.DataBean.WorksBean.SeaFileInfoBean()
                            workParam.sea_file_info?.link = data.file_info.link
                            // The player receives only the link; path is left blank.
                            workParam.sea_file_info?.path = ""
                            ActivityBuilder.openPlayerActivity(this@WorksFragment.context as Activity, workParam, data.id.toString(),5,3)

                        }
                    }

                }
            }

        }
        // Attaching the adapter here is what the rv.adapter check in doNext relies on to tell
        // whether a new view needs one.
        rv.adapter = mAdapter
    }

    /**
     * 删除作品
     * @param id String
     */
    fun deleteWork(id: String, position: Int) {
        // On success the item is removed from the shared list and the whole list is redrawn.
        // Failures only show the message.
        NetWork.postdeletework(activity!!, id, object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
            }

            override fun doResult() {
            }

            override fun doNext(resultData: String, headers: Headers) {
                mWorkList.removeAt(position)
                mAdapter?.notifyDataSetChanged()
                ToastUtil.showToast("删除成功")
            }

        })

    }

    /**
     * initView runs here, after the activity exists, so the synthetic views are available.
     * startPage is paired with endPage in onPause.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UMengUtil.startPage(this)
        initView()
    }

    override fun onPause() {
        super.onPause()
        UMengUtil.endPage(this)
    }
}
