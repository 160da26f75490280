/*
 * Shows the user's draft projects in a list with pull-to-refresh and load-more. onResume and
 * pull-to-refresh set mPage back to 1, and load-more raises it. Each of these paths calls getData,
 * and a successful reply is passed to bindData, which merges the page into mList. mList is the
 * list the adapter is built on, so bindData and the delete handler change it in place and then
 * notify the adapter. Each row can delete its draft on the server or open the project detail
 * screen.
 */
package com.dorsabex.htmusic.mymodule.activity

import com.google.gson.Gson
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.BaseBean
import com.dorsabex.htmusic.mymodule.bean.MyProjectRecruitBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseactivity.StandardUiActivity
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup
import com.dorsabex.htmusic.toolmodule.utils.string.StringUtils
import com.dorsabex.htmusic.util.BaseViewHolder
import com.dorsabex.htmusic.util.DateOrEmptyAdapter
import com.dorsabex.htmusic.util.toast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import kotlinx.android.synthetic.main.simple_fragment_activity.*
import okhttp3.Headers
import android.view.View

class ProjectDraftBoxActivity : StandardUiActivity() {

    override fun isVisibilityBottomPlayer(): Boolean {
        return false
    }


    override fun setLayoutId(): Int {
        // This layout provides srl and rv, which the synthetic import exposes as fields used in
        // initData, getData and bindData.
        return R.layout.simple_fragment_activity
    }


    /**
     * Stays null until the first bindData call, which creates it through createAdapter and
     * attaches it to rv.
     */
    private var mAdapter: DateOrEmptyAdapter<MyProjectRecruitBean.DataBean>? = null


    /**
     * The page number sent with each request. The value 1 means a reset, and it makes bindData
     * clear mList before adding rows.
     */
    private var mPage = 1

    /**
     * This same list is given to the adapter in createAdapter, and rows are added and removed here
     * rather than by replacing the list.
     */
    val mList = ArrayList<MyProjectRecruitBean.DataBean>()
    override fun initView() {
        setTitleText("草稿箱")
    }

    override fun initEvent() {
    }

    override fun onResume() {
        super.onResume()
        // The list is requested again from its first page every time the screen comes back.
        mPage = 1
        getData()
    }

    override fun initData() {
        srl.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // The page is raised before the request. For example, with page 2 on screen, mPage
                // becomes 3 and getData asks for page 3, whose rows bindData then appends.
                mPage++
                getData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage = 1
                getData()
            }
        })
    }

    /***
     * 获取草稿箱中的项目信息
     */
    private fun getData() {
        // mPage is read as a string when the call is made, so the reply belongs to whichever page
        // was current at that moment.
        NetWork.getproject(this, "-1", "", mPage.toString(), object : NetWork.TokenCallBack {
            override fun doNext(resultData: String, headers: Headers) {
                val data = Gson().fromJson(resultData, MyProjectRecruitBean::class.java)
                val list = data.data
                // Only a reply flagged as successful changes the list. A reply without the flag
                // leaves mList and the adapter as they were.
                if (data.isSuccess) {
                    bindData(list)
                }

            }

            override fun doResult() {
                // Both finish calls are made whichever gesture started the request, so whichever
                // indicator is running is stopped.
                srl.finishRefresh()
                srl.finishLoadmore()
            }

            override fun doError(msg: String) {
                toast(msg)
            }
        })
    }

    /***
     *      设置项目信息数据
     */
    private fun bindData(list: MutableList<MyProjectRecruitBean.DataBean>?) {
        // A first page replaces the list, even when it is empty, and any later page is appended to
        // what is already shown.
        if (mPage == 1) {
            mList.clear()
        }
        if (null != list && list.size > 0) {
            mList.addAll(list)
        } else {
            // An empty reply on a later page means there is nothing more to load, so load-more is
            // switched off.
            if (mPage != 1) {
                val layout = findViewById<SmartRefreshLayout>(R.id.srl)
                // For example, if page 3 comes back empty, mPage is 3 and not 1, so load-more is
                // marked finished and no page 4 is requested.
                layout.setLoadmoreFinished(true)
            }

        }
        if (mAdapter == null) {
            // Even an empty first page creates and attaches the adapter, so the empty layout can
            // be shown.
            createAdapter()
            rv.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }


    /**
     * 创建适配器
     */

    private fun createAdapter() {
        // The adapter gets the row layout, the empty-state layout and mList. It calls
        // bindEmptyData for the empty layout and bindData for each item.
        mAdapter = object : DateOrEmptyAdapter<MyProjectRecruitBean.DataBean>(this, R.layout.item_projectdraftbox, R.layout.layout_empty, mList) {

            override fun bindEmptyData(holder: BaseViewHolder) {
                holder.setImageResource(R.id.iv_empty, R.mipmap.img_none_myproject)
                holder.setText(R.id.tv_empty, getString(R.string.no_myproject_tip))
            }

            override fun bindData(helper: BaseViewHolder, item: MyProjectRecruitBean.DataBean, position: Int) {
                helper.setText(R.id.project_name, StringUtils.nullToEmpty(item.project_title))
                helper.setText(R.id.progect_money, StringUtils.nullToEmpty(item.budget_range_text))
                helper.setText(R.id.progect_time, StringUtils.nullToEmpty(item.updated_at_date))
                //合作方式
                val mulrg_cooperate_type = helper.getView<MultiLineRadioGroup>(R.id.mulrg_cooperate_type)
                //类型标签
                val mulrg_type_tag = helper.getView<MultiLineRadioGroup>(R.id.mulrg_type_tag)
                val work_style_arr = item.work_style_arr
                // Row views can be reused for other items, so clearing the group first keeps the
                // previous item's tags from staying. A null or empty array leaves the group empty.
                mulrg_cooperate_type!!.removeAllViews()
                if (null != work_style_arr && work_style_arr.size > 0) {
                    mulrg_cooperate_type.setChoiceMode(false)
                    mulrg_cooperate_type.addAll(work_style_arr)
                }
                // A type id other than 1, 2 or 3 sets no image, so the logo view keeps whatever it
                // showed before.
                when (item.project_type_id) {
                    1 -> helper.setImageResource(R.id.create_project_logo, R.mipmap.img_project2)
                    2 -> helper.setImageResource(R.id.create_project_logo, R.mipmap.img_project1)
                    3 -> helper.setImageResource(R.id.create_project_logo, R.mipmap.img_project3)
                }
                //工作类型
                val work_type_arr = item.work_type_arr
                mulrg_type_tag!!.removeAllViews()
                if (null != work_type_arr && work_type_arr.size > 0) {
                    mulrg_type_tag.setChoiceMode(false)
                    mulrg_type_tag.addAll(work_type_arr)
                }
                val tv_delete = helper.getView<View>(R.id.tv_delete)
                tv_delete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The request is keyed by this item's id. The position used on success is
                        // the one captured when this row was bound.
                        NetWork.deleteprojectInfo(this@ProjectDraftBoxActivity, item.id.toString(), object : NetWork.TokenCallBack {
                            override fun doNext(resultData: String, headers: Headers) {
                                val data = Gson().fromJson(resultData, BaseBean::class.java)
                                toast(data.msg)
                                // After a successful delete, the row at the position it was bound
                                // with is removed and the whole list is redrawn.
                                if (data.isSuccess) {
                                    mList.removeAt(position)
                                    mAdapter!!.notifyDataSetChanged()
                                }
                            }

                            override fun doResult() {
                            }

                            override fun doError(msg: String) {
                                toast(msg)
                            }
                        })
                    }
                })
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The detail screen gets the same item id, as a string, that the delete
                        // request uses.
                        ActivityBuilder.openProjectDetailActivity(this@ProjectDraftBoxActivity, item.id.toString())
                    }
                })
            }
        }
    }

}
