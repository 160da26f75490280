/*
 * A filter panel built as a RelativeLayout with three tabs: work type, price range and project
 * type. The listener constructor inflates the layout, binds its views, starts an asynchronous
 * fetch of the filter conditions and opens the tab at the given position. When the conditions
 * arrive they are stored in databean and the open tab is redrawn from them. The headers switch
 * between two grids, one shared by work types and prices and one for project types, and each pick
 * updates the shared filter fields and header labels before reporting them through
 * ChooseTypeListener. showType picks the conditions endpoint and which listener overload is
 * called.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.adapter.ChoosePriceAdapter
import com.dorsabex.htmusic.projectmodule.adapter.ChooseProjectTypeAdapter
import com.dorsabex.htmusic.projectmodule.adapter.ChooseTypeAdapter
import com.dorsabex.htmusic.projectmodule.bean.ItemListConditionBean
import com.dorsabex.htmusic.projectmodule.bean.ItemListConditionBean.DataBean
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup
import com.dorsabex.htmusic.util.ToastUtil

import okhttp3.Headers

class ChooseTypeDialog : RelativeLayout {
    internal lateinit var chooseTypeListener: ChooseTypeListener
    internal lateinit var inflate: View
    internal lateinit var mulrg_tag: MultiLineRadioGroup
    internal lateinit var choose_type_lv: MyGridView
    internal lateinit var choose_type_lvlv: MyGridView
    internal lateinit var type_rl: RelativeLayout
    internal lateinit var remuneration_rl: RelativeLayout
    internal lateinit var iv_dict_rem: ImageView
    internal lateinit var iv_dict_time: ImageView
    internal lateinit var iv_dict_type: ImageView
    internal lateinit var time_rl: RelativeLayout
    internal lateinit var type: TextView
    internal lateinit var remuneration: TextView
    internal lateinit var time: TextView
    /**
     * Index of the last chosen work type, used to pick the inner list of databean.price that the
     * price tab shows; it starts at 0, so the price tab shows the first group until a work type is
     * picked.
     */
    private var work_position: Int = 0
    /**
     * Id of the chosen work type as text; empty until a work type is clicked in showWork or
     * showDia, and sent with every listener call.
     */
    private var work_type_id = ""
    internal lateinit var home_search: View

    private lateinit var databean: DataBean
    /**
     * Budget bounds of the chosen price entry; cleared whenever a new work type is picked, because
     * prices are grouped per work type.
     */
    private var min_budget = ""
    private var max_budget = ""
    private var keyword = ""
    /**
     * Id of the chosen project type, set in showOrder.
     */
    private var order = ""
    /**
     * Open tab: 0 work type, 1 price, 2 project type. Each show method sets it first, and the
     * headers use it to ignore clicks on the tab already open.
     */
    private var showPosition: Int = 0
    /**
     * Zero selects the project conditions endpoint and the nine-argument listener call; any other
     * value selects the musicians endpoint and, for work and project-type picks, the five-argument
     * call.
     */
    private var showType = 0

    /**
     * Only the listener constructor inflates and binds views; this constructor and the next leave
     * every lateinit field unset.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * position chooses the first tab, and values outside 0..2 open none until a header is clicked;
     * showType is stored before initTypeData runs because it picks the endpoint.
     */
    constructor(
        context: Context,
        listener: ChooseTypeListener,
        position: Int = 0,
        showType: Int = 0
    ) : super(context) {
        this.showType = showType
        this.showPosition = position
        this.chooseTypeListener = listener
        // Inflated without a parent and then added, so the layout attributes on the XML root are
        // not applied.
        inflate = LayoutInflater.from(context).inflate(R.layout.choose_project_type_dialog, null)
        addView(inflate)
        mulrg_tag = inflate.findViewById(R.id.mulrg_tag)
        choose_type_lv = inflate.findViewById(R.id.choose_type_lv)
        choose_type_lvlv = inflate.findViewById(R.id.choose_type_lvlv)
        type_rl = inflate.findViewById(R.id.type_rl)
        remuneration_rl = inflate.findViewById(R.id.remuneration_rl)
        iv_dict_rem = inflate.findViewById(R.id.iv_dict_rem)
        iv_dict_time = inflate.findViewById(R.id.iv_dict_time)
        iv_dict_type = inflate.findViewById(R.id.iv_dict_type)
        time_rl = inflate.findViewById(R.id.time_rl)
        type = inflate.findViewById(R.id.type)
        remuneration = inflate.findViewById(R.id.remuneration)
        time = inflate.findViewById(R.id.time)
        // Looked up on this layout rather than on inflate; it is found only because addView has
        // already attached the inflated tree.
        home_search = findViewById(R.id.home_search)


        // The request is asynchronous, so databean is still unset when the tab below is chosen.
        // The try/catch in each show method absorbs that, leaving only the visibility and arrow
        // changes until the conditions arrive and the current tab is shown again with them.
        initTypeData()
        when (this.showPosition) {
            0 -> showWork()
            1 -> showPrice()
            2 -> showOrder()
        }
        // Each header ignores clicks on the tab that is already open, so reselecting a tab does
        // not rebuild its adapter and listener.
        type_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (this@ChooseTypeDialog.showPosition == 0)
                    return
                showWork()
            }
        })
        inflate.findViewById<View>(R.id.heavy_textview)
            .setOnClickListener(ConfirmClickListener(context))
        remuneration_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (this@ChooseTypeDialog.showPosition == 1)
                    return
                showPrice()
            }
        })
        time_rl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (this@ChooseTypeDialog.showPosition == 2)
                    return
                showOrder()
            }
        })
        home_search.setOnClickListener(HomeSearchClickListener(showType, context))
    }

    /**
     * Public way to switch tabs; the network callbacks also use it to redraw the open tab once
     * databean is set. Other values do nothing.
     */
    fun showPosition(showPosition: Int) {
        when (showPosition) {
            0 -> showWork()
            1 -> showPrice()
            2 -> showOrder()
        }
    }

    /**
     * Both branches parse the response the same way and differ only in the endpoint. On error the
     * message is shown as a toast and databean stays unset, so the show methods keep failing
     * inside their try blocks and only change visibility and arrows.
     */
    private fun initTypeData() {
        if (showType != 0) {
            NetWork.getmusiciansCondition(context, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    val itemBean = JSON.parseObject(
                        resultData,
                        ItemListConditionBean::class.java
                    )
                    databean = itemBean.data
                    // Redraws the tab open now, which can differ from the constructor's position
                    // if the user switched tabs while the request was pending.
                    showPosition(showPosition)
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun doResult() {

                }
            })
        } else {
            NetWork.getprojectCondition(context, object : NetWork.TokenCallBack {
                override fun doNext(resultData: String, headers: Headers) {
                    val itemBean = JSON.parseObject(
                        resultData,
                        ItemListConditionBean::class.java
                    )
                    databean = itemBean.data
                    showPosition(showPosition)
                }

                override fun doError(msg: String) {
                    ToastUtil.showToast(msg)
                }

                override fun doResult() {

                }
            })
        }

    }

    /**
     * Needs the conditions loaded. work_type is round-tripped through JSON to get a typed
     * list. A click replaces the adapter with the price list at the same index, so price must be
     * index-aligned with work_type.
     */
    fun showDia() {
        val workTypeList: List<DataBean.WorkTypeBean> =
            JSON.parseArray(
                JSON.toJSONString(
                    databean.work_type
                ), DataBean.WorkTypeBean::class.java
            )
        val list = databean.price
        val typeAdapter = ChooseTypeAdapter(workTypeList, context)
        choose_type_lv.adapter = typeAdapter
        choose_type_lv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val bean = workTypeList[position]
                val list1 =
                    JSON.parseArray(
                        JSON.toJSONString(
                            list!![position]
                        ), DataBean.PriceBean::class.java
                    ) ?: emptyList()
                val adapter = ChoosePriceAdapter(list1, context)
                choose_type_lv.adapter = adapter
                // Only the id is recorded here; labels, work_position and budgets stay as they
                // were, and the listener is not called.
                work_type_id = bean.work_type_id.toString()
            }
        }
    }

    /**
     * Project-type tab, the only one that uses the second grid, so it hides the first.
     */
    private fun showOrder() {
        try {
            showPosition = 2
            choose_type_lv.visibility = View.GONE
            choose_type_lvlv.visibility = View.VISIBLE
            iv_dict_type.setImageResource(R.mipmap.icon_index_xiala1)
            iv_dict_time.setImageResource(R.mipmap.icon_index_xiala2)
            iv_dict_rem.setImageResource(R.mipmap.icon_index_xiala1)
            val types = databean.project_type
            val typeAdapter = ChooseProjectTypeAdapter(types, context)
            choose_type_lvlv.adapter = typeAdapter

            choose_type_lvlv.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The chosen id becomes order and its title the header label; the other
                    // filters are kept.
                    order = databean.project_type[position].project_type_id
                    time.text = databean.project_type[position].title
                    // With a nonzero showType the five-argument callback is used, otherwise the
                    // nine-argument one with true as its last argument.
                    if (showType != 0) {
                        if (null != chooseTypeListener) {
                            chooseTypeListener.back(
                                work_type_id,
                                keyword,
                                order,
                                type.text.toString(),
                                time.text.toString()
                            )
                        }
                    } else {
                        if (null != chooseTypeListener) {
                            chooseTypeListener.back(
                                min_budget, max_budget, work_type_id, keyword, order,
                                type.text.toString(), remuneration.text.toString(),
                                time.text.toString(), true
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Shows the price group for the current work type in the shared grid.
     */
    private fun showPrice() {
        try {
            showPosition = 1
            choose_type_lv.visibility = View.VISIBLE
            choose_type_lvlv.visibility = View.GONE
            iv_dict_type.setImageResource(R.mipmap.icon_index_xiala1)
            iv_dict_time.setImageResource(R.mipmap.icon_index_xiala1)
            iv_dict_rem.setImageResource(R.mipmap.icon_index_xiala2)
            // A null price list or a work_position beyond its size throws here and is swallowed,
            // so the grid keeps its previous adapter.
            val priceLists = databean.price!!
            // Example: after the third work type is picked, work_position is 2 and
            // databean.price[2] is listed, which relies on price being index-aligned with
            // work_type.
            val prices = priceLists[work_position]
            val priceAdapter = ChoosePriceAdapter(prices, context)
            choose_type_lv.adapter = priceAdapter
            choose_type_lv.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    max_budget = databean.price!![work_position][position].max_budget
                    min_budget = databean.price!![work_position][position].min_budget
                    // Entry 0 shows a fixed label instead of its title, but its budgets are still
                    // taken from the entry.
                    if (position == 0)
                        remuneration.text = "全部"
                    else
                        remuneration.text = databean.price!![work_position][position].title.toString()
                    // This tab always uses the nine-argument callback, whatever showType is.
                    if (null != chooseTypeListener) {
                        chooseTypeListener.back(
                            min_budget, max_budget, work_type_id, keyword, order,
                            type.text.toString(), remuneration.text.toString(),
                            time.text.toString(), true
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Work-type tab; a pick here also clears the price choice and moves on to the price tab.
     */
    private fun showWork() {
        try {
            showPosition = 0
            choose_type_lv.visibility = View.VISIBLE
            choose_type_lvlv.visibility = View.GONE
            iv_dict_type.setImageResource(R.mipmap.icon_index_xiala2)
            iv_dict_time.setImageResource(R.mipmap.icon_index_xiala1)
            iv_dict_rem.setImageResource(R.mipmap.icon_index_xiala1)
            val types = databean.work_type
            val typeAdapter = ChooseTypeAdapter(types, context)
            choose_type_lv.adapter = typeAdapter
            choose_type_lv.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Stored so that showPrice lists the matching price group.
                    work_position = position
                    work_type_id = databean.work_type[position].work_type_id.toString()
                    if (position == 0) {
                        type.text = "全部"
                    } else {
                        type.text = databean.work_type[position].title.toString()
                    }
                    // A new work type voids the old price choice, so the budgets are cleared and
                    // the price header goes back to its default label.
                    max_budget = ""
                    min_budget = ""
                    remuneration.text = "报酬"
                    // Both branches report the new work type and then call showPrice. The
                    // nine-argument call passes false as its last argument here, while price and
                    // project-type picks pass true.
                    if (showType != 0) {
                        if (null != chooseTypeListener) {
                            chooseTypeListener.back(
                                work_type_id,
                                keyword,
                                order,
                                type.text.toString(),
                                time.text.toString()
                            )
                        }
                        showPrice()
                    } else {
                        if (null != chooseTypeListener) {
                            chooseTypeListener.back(
                                min_budget, max_budget, work_type_id, keyword, order,
                                type.text.toString(), remuneration.text.toString(),
                                time.text.toString(), false
                            )
                        }
                        showPrice()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Receives the current filter state. The five-argument form carries work type, keyword and
     * order with their labels. The nine-argument form adds the budget bounds, the price label and
     * a flag that is false after a work-type pick and true after a price or project-type pick.
     */
    interface ChooseTypeListener {
        fun back(
            work_type_id: String, keyword: String, order: String
            , work_text: String, order_text: String
        )

        fun back(
            min_budget: String, max_budget: String, work_type_id: String,
            keyword: String, order: String
            , work_text: String, budget_text: String, order_text: String, diss: Boolean
        )
    }
}
