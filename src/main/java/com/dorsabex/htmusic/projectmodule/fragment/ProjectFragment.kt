/*
 * Shows a paged, filterable list of projects under an auto-scrolling banner inside a HomeActivity.
 * onActivityCreated calls initView, which requests the banner, wires throttled clicks, builds the
 * filter dialog and the RecyclerView with its adapter and pull-to-refresh helper, then
 * loadProjects fetches page 1. The filter fields and the page counter are shared state. The filter
 * callback, refresh and load-more each update them and then call loadProjects, which replaces the
 * list on page 1 and appends on later pages. Releasing a project requires a login, then passes
 * through a certification check.
 */
package com.dorsabex.htmusic.projectmodule.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.UserInfoUtil
import com.dorsabex.htmusic.projectmodule.activity.BannerDetailActivity
import com.dorsabex.htmusic.projectmodule.activity.FastAutActivity
import com.dorsabex.htmusic.projectmodule.activity.ReleaseProjectActivity
import com.dorsabex.htmusic.projectmodule.adapter.ProjectFragmentAdapter
import com.dorsabex.htmusic.projectmodule.bean.BannerBean
import com.dorsabex.htmusic.projectmodule.bean.ProjectListBean
import com.dorsabex.htmusic.projectmodule.dynameic.widget.ChooseTypeDialog
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.App
import com.dorsabex.htmusic.toolmodule.HomeActivity
import com.dorsabex.htmusic.toolmodule.base.InterfaceRefreshLoadMore
import com.dorsabex.htmusic.toolmodule.base.bean.UserInfo
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup
import com.dorsabex.htmusic.toolmodule.utils.SuperSwipeRefreshLayout
import com.dorsabex.htmusic.toolmodule.utils.bannerLayout.HomeTopBannerLayout
import com.dorsabex.htmusic.toolmodule.utils.bannerLayout.RecyclingUnlimitedPagerAdapter
import com.dorsabex.htmusic.toolmodule.utils.bannerLayout.util.ViewHolder
import com.dorsabex.htmusic.toolmodule.utils.rxbus.RxBus
import com.dorsabex.htmusic.util.DialogUtil
import com.dorsabex.htmusic.util.SysoutUtil
import com.dorsabex.htmusic.util.ToastUtil
import com.dorsabex.htmusic.util.UMengUtil
import com.trello.rxlifecycle2.components.support.RxFragment
import com.umeng.analytics.MobclickAgent

import java.util.concurrent.TimeUnit

import okhttp3.Headers

class ProjectFragment : RxFragment() {

    /**
     * Set in onCreateView; onActivityCreated returns early while it is null, so initView never
     * runs without an inflated layout.
     */
    private var rootView: View? = null
    internal lateinit var dialog: Dialog
    internal lateinit var filterPanel: ChooseTypeDialog
    internal lateinit var wm: WindowManager
    internal lateinit var time_rl: RelativeLayout
    internal lateinit var remuneration_rl: RelativeLayout
    internal lateinit var type_rl: RelativeLayout
    /**
     * The adapter holds this list. It is cleared only when a page-1 response arrives, so a failed
     * refresh keeps the old rows on screen.
     */
    internal var dataBeanList: MutableList<ProjectListBean.DataBean> = mutableListOf()
    internal var projectFragmentAdapter: ProjectFragmentAdapter? = null
    /**
     * A 1-based page index, sent as a string. Refresh, a filter change and onActivityCreated reset
     * it to 1. Load-more increments it before the request, and a failed request steps it back.
     */
    internal var page: Int = 1

    /**
     * These stay empty until the filter dialog reports a choice, and every request sends them as
     * they are.
     */
    private var min_budget = ""
    private var max_budget = ""
    private var work_type_id = ""
    private var keyword = ""
    private var project_type_id = ""

    internal lateinit var mulrg_tag: MultiLineRadioGroup
    internal lateinit var choose_type_lv: GridView
    internal lateinit var choose_type_lvlv: ListView

    internal lateinit var interfaceRefreshLoadMore: InterfaceRefreshLoadMore
    internal var swipeRefresh: SuperSwipeRefreshLayout? = null

    private lateinit var homeActivity: HomeActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_project, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (rootView == null) {
            return
        }
        // Fails with a ClassCastException if the fragment is hosted by any activity other than
        // HomeActivity. initView and loadProjects rely on this field.
        homeActivity = activity as HomeActivity
        initView()
        UMengUtil.startPage(this)
        page = 1
        // RecyclerView throws if its adapter is changed while computing layout. So the "no more
        // data" footer is removed only when the list is idle; otherwise it stays in place during
        // the reload.
        if (projectFragmentAdapter != null) {
            if (projectFragmentAdapter!!.footerLayoutCount > 0) {
                if (!(requireView().findViewById<RecyclerView>(R.id.recycler)).isComputingLayout && requireView().findViewById<RecyclerView>(R.id.recycler).scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    projectFragmentAdapter!!.removeAllFooterView()
                }
            }
        }
        loadProjects()
    }

    fun initView() {
        val mData: List<String> = arrayListOf()

        // On success, the body is parsed as BannerBean, and its data field is re-serialized and
        // parsed again as a typed list of BannerBean.DataBean. That list feeds an endlessly
        // recycling pager adapter. Errors only show a toast.
        NetWork.getbanner(homeActivity, 2,
                object : NetWork.TokenCallBack {
                    override fun doError(msg: String) {
                        ToastUtil.showToast(msg)
                    }

                    override fun doNext(resultData: String, headers: Headers?) {
                        val fastJSONObject = JSON.parseObject(resultData, BannerBean::class.java)
                        val parseArray = JSON.parseArray(JSON.toJSONString(fastJSONObject.data), BannerBean.DataBean::class.java)
                        val mHomeTopBannerLayout = rootView!!.findViewById<HomeTopBannerLayout>(R.id.banner)
                        SysoutUtil.out("轮播图", resultData)
                        mHomeTopBannerLayout.setAdapter(object : RecyclingUnlimitedPagerAdapter<BannerBean.DataBean>(mHomeTopBannerLayout.autoScrollViewPager, homeActivity, parseArray, R.layout.item_banner_imgae) {

                            override fun onBind(position: Int, item: BannerBean.DataBean?, holder: ViewHolder?) {
                                // Any RuntimeException, including one from the !! on a null item
                                // or holder, is swallowed, so that page is left without an image
                                // or a click handler.
                                try {
                                    val pic_info = item!!.imgpic_info
                                    Glide.with(homeActivity)
                                            .load(pic_info.link)
                                            .asBitmap()
                                            .centerCrop()
                                            .into(holder!!.bind<ImageView>(R.id.img))
                                    holder.bind<ImageView>(R.id.img).setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // Only items whose jump_param carries a url open
                                            // BannerDetailActivity as a web page; taps on other
                                            // items do nothing.
                                            if (item?.jump_param?.url != null) {
                                                val intent = Intent(activity, BannerDetailActivity::class.java)
                                                intent.putExtra("title", item!!.title)
                                                intent.putExtra("type", BannerDetailActivity.TYPE_WEB)
                                                intent.putExtra("param", item.jump_param!!.url)
                                                startActivity(intent)
                                            }
                                        }
                                    })
                                } catch (e: RuntimeException) {
                                    // ignored
                                }

                            }
                        })

                        mHomeTopBannerLayout.bannerItemListener = object : HomeTopBannerLayout.BannerItemListener {
                            override fun onItemClick(position: Int) {

                            }

                            override fun onPageSelected(position: Int) {

                            }

                        }
                        // Indicator and auto-scroll start only after the adapter is set, so a
                        // failed banner request leaves the banner static and empty.
                        mHomeTopBannerLayout.showIndicator(true)
                        mHomeTopBannerLayout.startAutoScroll()
                    }

                    override fun doResult() {

                    }

                })

        initDialog()
        rootView?.let { root ->
            RxView.clicks(root.findViewById<ImageView>(R.id.music)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                ActivityBuilder.openPlayerActivity(context!! as Activity, null)
            }

            // The three filter tabs each hide the banner and open the shared dialog at a different
            // panel position: 2, 0 or 1. The dialog's dismiss listener shows the banner again.
            RxView.clicks(root.findViewById<RelativeLayout>(R.id.time_rl)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                requireView().findViewById<HomeTopBannerLayout>(R.id.banner).visibility = View.GONE
                showDialog(2)
            }

            RxView.clicks(root.findViewById<RelativeLayout>(R.id.type_rl)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                requireView().findViewById<HomeTopBannerLayout>(R.id.banner).visibility = View.GONE
                showDialog(0)
            }

            RxView.clicks(root.findViewById<RelativeLayout>(R.id.remuneration_rl)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                requireView().findViewById<HomeTopBannerLayout>(R.id.banner).visibility = View.GONE
                showDialog(1)
            }

            RxView.clicks(root.findViewById<ImageView>(R.id.release_project_image)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                MobclickAgent.onEvent(activity, "mine_icon")
                // Logged-in users fetch their user info, and an answer with data posts "resetData"
                // on RxBus. The userInfo check runs as soon as getMyUserInfo returns and leads to
                // getAuthInfo. Guests are sent to the login screen.
                if (App.hasLogin()) {
                    var userInfo: UserInfo? = UserInfo()
                    UserInfoUtil.getMyUserInfo(context, object : UserInfoUtil.UserCallBack {
                        override fun doNext(userInfo1: UserInfo?) {
                            if(userInfo1?.data != null){
                                RxBus.getDefault().post("resetData");
                                userInfo = userInfo1
                            }
                        }
                    })
                    if (userInfo != null) {
                        getAuthInfo()
                    }
                } else {
                    ActivityBuilder.openLoginActivity(activity!!)
                }
            }

            RxView.clicks(root.findViewById<RelativeLayout>(R.id.home_search)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                ActivityBuilder.openSearchActivity(activity!!, "1")
            }
        }

        // The adapter wraps dataBeanList by reference; loadProjects mutates that list rather than
        // replacing it.
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(homeActivity)
        projectFragmentAdapter = ProjectFragmentAdapter(dataBeanList, homeActivity.supportFragmentManager)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = projectFragmentAdapter
        // 加载更多
        interfaceRefreshLoadMore = InterfaceRefreshLoadMore(requireView().findViewById<SuperSwipeRefreshLayout>(R.id.swipe_refresh), homeActivity, object : InterfaceRefreshLoadMore.RefreshLoadMoreCallback {
            override fun onRefresh() {
                page = 1
                if (projectFragmentAdapter != null) {
                    if (projectFragmentAdapter!!.footerLayoutCount > 0) {
                        if (!(requireView().findViewById<RecyclerView>(R.id.recycler)).isComputingLayout && requireView().findViewById<RecyclerView>(R.id.recycler).scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            projectFragmentAdapter!!.removeAllFooterView()
                        }
                    }
                }
                loadProjects()
            }

            override fun onPullDistance(distance: Int) {

            }

            override fun onLoadMore() {
                // Incremented before the request, so loadProjects sends the next page. If the
                // request fails, doError undoes this so a retry asks for the same page.
                page++
                if (projectFragmentAdapter != null) {
                    if (projectFragmentAdapter!!.footerLayoutCount > 0) {
                        if (!(requireView().findViewById<RecyclerView>(R.id.recycler)).isComputingLayout && requireView().findViewById<RecyclerView>(R.id.recycler).scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            projectFragmentAdapter!!.removeAllFooterView()
                        }
                    }
                }
                loadProjects()
            }

            override fun onPushDistance(distance: Int) {

            }
        })

        // Scrolling up while the first row is visible expands the app bar and shows the haitang
        // image. Scrolling down by more than 1 pixel hides that image.
        requireView().findViewById<RecyclerView>(R.id.recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (dy < 0 && firstVisibleItemPosition == 0) {
                    requireView().findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true,true)
                    requireView().findViewById<ImageView>(R.id.haitang).visibility = View.VISIBLE
                }else if(dy > 1){
                    requireView().findViewById<ImageView>(R.id.haitang).visibility = View.GONE
                }
            }
        })

    }


    /**
     * 项目列表
     */
    private fun loadProjects() {

        // Sends the current filter fields and page. The callbacks decide whether the response
        // replaces or extends dataBeanList.
        NetWork.getprojectIndex(homeActivity, min_budget, max_budget, work_type_id, keyword, project_type_id, page.toString(), object : NetWork.TokenCallBack {
            override fun doError(msg: String) {
                ToastUtil.showToast(msg)
                // Page 1 is never stepped below 1; only a failed load-more is undone.
                if (page > 1) {
                    page--
                }
            }

            override fun doNext(resultData: String, headers: Headers?) {
                interfaceRefreshLoadMore.setStopRefreshing()
                val parseObject = JSON.parseObject(resultData, ProjectListBean::class.java)
                // Page 1 replaces and later pages append. For example, pages returning 10, 10 and
                // 0 items leave 20 rows, and the third, empty response adds the footer.
                if (page == 1) {
                    dataBeanList.clear()
                }
                dataBeanList.addAll(parseObject.data)
                projectFragmentAdapter!!.notifyDataSetChanged()
                // The footer appears only when earlier pages filled the list and this page was
                // empty. An empty first page shows the "notting" view instead. page is not stepped
                // back here, so the next load-more asks for the page after the empty one.
                if (dataBeanList.size > 0 && parseObject.data.size == 0) {
                    projectFragmentAdapter!!.addFooterView(LayoutInflater.from(homeActivity).inflate(R.layout.no_more_data_text, null))
                }
                if (dataBeanList.size == 0) {
                    requireView().findViewById<View>(R.id.notting).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.notting).visibility = View.GONE
                }
            }

            override fun doResult() {
                // The refresh indicator is also stopped here, independently of doNext.
                interfaceRefreshLoadMore.setStopRefreshing()

            }

        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with UMengUtil.startPage in onActivityCreated.
        UMengUtil.endPage(this)
    }

    fun showDialog(p: Int) {
        // p picks which section of the filter panel is shown. The tab clicks pass 0 for type, 1
        // for remuneration and 2 for time.
        filterPanel!!.showPosition(p)
        dialog!!.show()
    }

    /**
     * 筛选弹窗
     */
    fun initDialog() {
        // Builds the filter dialog once per initView. Dismissing it by any route restores the
        // banner and the haitang image hidden by the tab clicks and the scroll listener.
        dialog = Dialog(homeActivity, R.style.ActionSheetDialogStyle)
        dialog!!.setOnDismissListener { dialog ->
            requireView().findViewById<HomeTopBannerLayout>(R.id.banner).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.haitang).visibility = View.VISIBLE

        }
        filterPanel = ChooseTypeDialog(context!!, object : ChooseTypeDialog.ChooseTypeListener {
            // The new criteria and button labels are stored before the request, so loadProjects
            // sends them, from page 1 again.
            override fun back(min_budget_l: String, max_budget_l: String, work_type_id_l: String, keyword_l: String, project_type_id_1: String, work_text: String, budget_text: String, order_text: String, diss: Boolean) {
                min_budget = min_budget_l
                max_budget = max_budget_l
                work_type_id = work_type_id_l
                keyword = keyword_l
                project_type_id = project_type_id_1
                page = 1

                requireView().findViewById<TextView>(R.id.type).text = work_text
                requireView().findViewById<TextView>(R.id.remuneration).text = budget_text
                requireView().findViewById<TextView>(R.id.time).text = order_text

                // When diss is false, the dialog stays open, but the list still reloads with the
                // new criteria.
                if (diss) {
                    dialog.dismiss()
                }
                loadProjects()
            }

            // This overload is left empty, so criteria reported through it never reach
            // loadProjects.
            override fun back(work_type_id: String, keyword: String, order: String, work_text: String, order_text: String) {
            }
        }, 0)
        dialog.setContentView(filterPanel)
        val dialogWindow = dialog!!.window
        // The sheet is pinned to the top edge with a y offset of 0. Its width is taken from the
        // default display's width, and the attributes are then written back to the window.
        dialogWindow!!.setGravity(Gravity.TOP)
        val lp = dialogWindow.attributes
        lp.y = 0
        wm = homeActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.defaultDisplay
        val p = dialogWindow.attributes
        p.width = d.width * 1
        dialogWindow.attributes = lp
    }

    /**
     * 界面，初始化数据
     */
    protected fun initData() {}

    /**
     * 先提示认证
     */
    private fun getAuthInfo() {
        // Certified users go straight to ReleaseProjectActivity. Others get a two-button prompt
        // whose confirm button opens FastAutActivity, and the other button just closes it.
        App.hasCertification { certified: Boolean ->
            if (certified) {
                val intent = Intent(context!!, ReleaseProjectActivity::class.java)
                startActivity(intent)
            } else {
                DialogUtil.showDoubleBtnDialog(activity!!, "温馨提示", "完成认证，立即发布项目", "忽略", "立即认证", R.color.not_choose_color, R.color.quanyue_color) { isOk: Boolean ->
                    if (isOk) {
                        val mIntent = Intent(activity!!, FastAutActivity::class.java)
                        startActivity(mIntent)
                    }
                }
            }
        }
    }

    /** The support library's Fragment has no requireView(): this one gives the view made in onCreateView. */
    private fun requireView(): View = view!!

    companion object {

        const val TAG = "HomeFragment"
        const val SEARCH_WORDS = "search_key_word"
        const val STR_SYS_MSG = "str_system_msg"
        const val SHOW_SYS_MSG = "show_system_msg"
    }

}
