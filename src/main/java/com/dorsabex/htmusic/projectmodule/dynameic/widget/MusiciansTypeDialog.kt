/*
 * A filter panel with three tabs (work type, style, order) that loads its options from the network
 * and reports the chosen filters to a ChooseTypeListener. The listener constructor inflates the
 * layout, starts the request and shows the starting tab. The reply stores the options in databean
 * and shows that tab again. Each show method sets showPosition, switches between the grid and the
 * list, and installs an adapter and click handler over databean. All tabs share work_type_id,
 * style_id, order and keyword, so every callback carries the latest pick from each tab along with
 * the three header labels.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.projectmodule.adapter.ChooseOrderAdapter
import com.dorsabex.htmusic.projectmodule.adapter.ChoosePriceAdapter
import com.dorsabex.htmusic.projectmodule.adapter.ChooseTypeAdapter
import com.dorsabex.htmusic.projectmodule.bean.ItemListConditionBean
import com.dorsabex.htmusic.toolmodule.ActivityBuilder
import com.dorsabex.htmusic.toolmodule.base.baseadapter.MyAdapter
import com.dorsabex.htmusic.toolmodule.net.NetWork
import com.dorsabex.htmusic.toolmodule.utils.MultiLineRadioGroup

import okhttp3.Headers

class MusiciansTypeDialog : RelativeLayout {
    internal lateinit var inflate: View
    internal lateinit var mulrg_tag: MultiLineRadioGroup
    internal lateinit var choose_type_lv: GridView
    internal lateinit var choose_type_lvlv: ListView
    internal lateinit var type_rl: RelativeLayout
    internal lateinit var remuneration_rl: RelativeLayout
    internal lateinit var time_rl: RelativeLayout
    internal lateinit var type: TextView
    internal lateinit var remuneration: TextView
    internal lateinit var time: TextView
    internal lateinit var home_search: View

    internal lateinit var iv_dict_time: ImageView
    internal lateinit var iv_dict_type: ImageView
    internal lateinit var iv_dict_rem: ImageView

    //最终回调的参数
    private var work_position: Int = 0
    private var work_type_id: String = ""//作品类别id
    private var style_id: String = ""//风格id
    private var order: String = ""
    private var keyword: String = ""
    /**
     * Only the listener constructor assigns this; the two XML constructors leave it and all the
     * view fields unset.
     */
    private lateinit var chooseTypeListener: ChooseTypeListener

    /**
     * Assigned only in the network reply; it supplies the work_type, style, order and price lists
     * that every show method reads.
     */
    private lateinit var databean: ItemListConditionBean.DataBean

    /**
     * The header click handlers compare against this, so tapping the tab already showing does
     * nothing.
     */
    private var showPosition: Int = 0//0作品类型1报酬2时间

    /**
     * This and the next constructor only call super, so no layout is inflated and no listener is
     * set.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Values other than 0, 1 and 2 fall through and change nothing; the network reply calls this
     * to redraw the current tab.
     */
    fun showPosition(showPosition: Int) {
        when (showPosition) {
            0 -> showWork()
            1 -> showStyles()
            2 -> showOrder()
        }
    }

    constructor(context: Context, listener: ChooseTypeListener, position: Int = 0) : super(context) {
        this.showPosition = position
        this.chooseTypeListener = listener
        // Inflated with no parent, so the XML root's own layout_* attributes are dropped and
        // addView gives it default parameters.
        inflate = LayoutInflater.from(context).inflate(R.layout.choose_type__dialog, null)
        addView(inflate)
        mulrg_tag = inflate.findViewById(R.id.mulrg_tag)
        choose_type_lv = inflate.findViewById(R.id.choose_type_lv)
        choose_type_lvlv = inflate.findViewById(R.id.choose_type_lvlv)
        type_rl = inflate.findViewById(R.id.type_rl)
        remuneration_rl = inflate.findViewById(R.id.remuneration_rl)
        time_rl = inflate.findViewById(R.id.time_rl)
        type = inflate.findViewById(R.id.type)
        remuneration = inflate.findViewById(R.id.remuneration)
        time = inflate.findViewById(R.id.time)
        // Looked up on this layout rather than on inflate, which finds it because inflate was
        // added as a child just above.
        home_search = findViewById(R.id.home_search)

        iv_dict_rem = inflate.findViewById(R.id.iv_dict_rem)
        iv_dict_time = inflate.findViewById(R.id.iv_dict_time)
        iv_dict_type = inflate.findViewById(R.id.iv_dict_type)
        // These labels make the remuneration and time headers act as the style and order tabs.
        remuneration.setText("风格")
        time.setText("排序")
        // The request is asynchronous, so databean is still unset when the tab is shown just
        // below. Reading it there throws, and the show method's catch swallows that. Only the
        // icons and visibility it set before the throw take effect until the reply shows the
        // tab again.
        initTypeData()
        when (showPosition) {
            0 -> showWork()
            1 -> showStyles()
            2 -> showOrder()
        }
        type_rl.setOnClickListener {
            if (showPosition == 0)
                return@setOnClickListener
            showWork()
        }
        // The cast needs an Activity context; any other Context makes this click throw.
        inflate.findViewById<View>(R.id.layout_player).setOnClickListener { ActivityBuilder.openPlayerActivity(context as Activity, null) }
        remuneration_rl.setOnClickListener {
            if (showPosition == 1)
                return@setOnClickListener
            showStyles()
        }
        time_rl.setOnClickListener {
            if (showPosition == 2)
                return@setOnClickListener
            showOrder()
        }
        // The "2" is passed through to the search screen as is.
        home_search.setOnClickListener { ActivityBuilder.openSearchActivity(context as Activity, "2") }
    }

    /**
     * doResult and doError do nothing, so if the request fails databean stays unset and the lists
     * never fill.
     */
    private fun initTypeData() {
        NetWork.getmusiciansCondition(context, object : NetWork.TokenCallBack {
            override fun doResult() {

            }

            override fun doError(msg: String) {

            }

            override fun doNext(resultData: String, headers: Headers) {
                // The whole response is parsed into the bean, and only its data part is kept.
                val bean: ItemListConditionBean =
                    JSON.parseObject(resultData, ItemListConditionBean::class.java)
                databean = bean.data
                // The tab showing, chosen before the reply, is shown again with its list.
                showPosition(showPosition)
            }


        })
    }

    /**
     * This installs the work-type grid whatever tab is showing. A later showWork or showStyles
     * replaces both the adapter and this click handler.
     */
    fun showDia() {

        // Converting work_type to a JSON string and parsing it back produces a list typed as
        // WorkTypeBean for the adapter.
        val workTypeList = JSON.parseArray(
            JSON.toJSONString(databean.work_type),
            ItemListConditionBean.DataBean.WorkTypeBean::class.java
        )
        val priceDataArray = databean.price
        val adapter = ChooseTypeAdapter(workTypeList, context)
        choose_type_lv.adapter = adapter


        // Price entries are read by the same index as work types, so tapping the third work type
        // loads price[2] into the grid.
        choose_type_lv.setOnItemClickListener { parent, view, position, id ->
            val bean = workTypeList.get(position)
            val list2 = JSON.parseArray(
                JSON.toJSONString(priceDataArray!![position]),
                ItemListConditionBean.DataBean.PriceBean::class.java
            ) ?: listOf()

            val adapter = ChoosePriceAdapter(list2, context)

            choose_type_lv.adapter = adapter

            // Only the id is recorded here, and no listener call is made.
            work_type_id = bean.work_type_id.toString()
        }
    }

    private fun showOrder() {
        // The icons are set before the try block, so they change even when databean is still unset
        // and the code below throws.
        iv_dict_type.setImageResource(R.mipmap.icon_index_xiala1)
        iv_dict_time.setImageResource(R.mipmap.icon_index_xiala1)
        iv_dict_rem.setImageResource(R.mipmap.icon_index_xiala2)
        try {
            showPosition = 2

            // The order tab uses the ListView, while the work and style tabs share the GridView.
            choose_type_lv.visibility = View.GONE
            choose_type_lvlv.visibility = View.VISIBLE
            val adapter: ChooseOrderAdapter =
                ChooseOrderAdapter(databean.order, context)
            choose_type_lvlv.adapter = adapter
            // A pick stores that entry's order_filed as the sort key and its title as the header
            // label, then reports with diss set to true.
            choose_type_lvlv.setOnItemClickListener { parent, view, position, id ->
                order = databean.order[position].order_filed
                time.text = databean.order[position].title
                if (chooseTypeListener != null) {
                    chooseTypeListener.back(
                        work_type_id,
                        style_id,
                        order,
                        keyword,
                        type.text.toString(),
                        remuneration.text.toString(),
                        time.text.toString(),
                        true
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun showStyles() {
        try {
            showPosition = 1
            choose_type_lv.visibility = View.VISIBLE
            choose_type_lvlv.visibility = View.GONE
            iv_dict_type.setImageResource(R.mipmap.icon_index_xiala1)
            iv_dict_time.setImageResource(R.mipmap.icon_index_xiala)
            iv_dict_rem.setImageResource(R.mipmap.icon_index_xiala2)

            // The inline adapter reads databean.style on each call, so its count and rows always
            // reflect the loaded data.
            val adapter: MyAdapter = object : MyAdapter() {
                override fun getCount(): Int {
                    return databean.style.size
                }

                override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    var convertView = convertView
                    // A row view is inflated only once; later calls reuse it and read its holder
                    // back from the tag.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.choose_type_item, null)
                        val horder = ViewHorder()
                        horder.title = convertView.findViewById<TextView>(R.id.title)
                        convertView.tag = horder
                    }
                    convertView?.run {
                        val horder = convertView.tag as ViewHorder
                        val bean = databean.style[position]
                        horder.title!!.text = bean.title
                    }
                    return convertView!!
                }

                internal inner class ViewHorder {
                    var title: TextView? = null
                }
            }
            choose_type_lv.adapter = adapter
            // Tapping a style records its style_id and reports all current filters with diss set
            // to true.
            choose_type_lv.setOnItemClickListener { parent, view, position, id ->
                style_id = databean.style[position].style_id
                // Row 0 gets a fixed label instead of its own title, but its style_id is still
                // used.
                if (position == 0) remuneration.text = "不限" else remuneration.text = databean.style[position].title.toString()
                if (chooseTypeListener != null) {
                    chooseTypeListener.back(
                        work_type_id,
                        style_id,
                        order,
                        keyword,
                        type.text.toString(),
                        remuneration.text.toString(),
                        time.text.toString(),
                        true
                    )
                }

            }
        } catch (e: Exception) {
        }
    }

    private fun showWork() {
        try {
            showPosition = 0
            choose_type_lv.visibility = View.VISIBLE
            choose_type_lvlv.visibility = View.GONE
            // xiala2 goes on the work-type icon here and xiala1 on the other two.
            iv_dict_type.setImageResource(R.mipmap.icon_index_xiala2)
            iv_dict_time.setImageResource(R.mipmap.icon_index_xiala1)
            iv_dict_rem.setImageResource(R.mipmap.icon_index_xiala1)
            val adapter: ChooseTypeAdapter =
                ChooseTypeAdapter(databean.work_type, context)
            choose_type_lv.adapter = adapter
            // Saves the position and the work_type_id of the tapped entry.
            choose_type_lv.setOnItemClickListener { parent, view, position, id ->
                work_position = position
                work_type_id = databean.work_type[position].work_type_id.toString()
                // As in the style tab, row 0 shows a fixed label while its id is still taken from
                // entry 0.
                if (position == 0) type.text = "全部" else type.text = databean.work_type[position].title.toString()
                // Only the style label is reset; style_id keeps any earlier pick and goes into the
                // callback below.
                remuneration.text = "风格"
                if (chooseTypeListener != null) {
                    chooseTypeListener.back(
                        work_type_id,
                        style_id,
                        order,
                        keyword,
                        type.text.toString(),
                        remuneration.text.toString(),
                        time.text.toString(),
                        false
                    )
                }
                // After a work type is chosen the panel moves straight to the style tab, which is
                // why this callback passes false and the style and order picks pass true.
                showStyles()

            }
        } catch (e: Exception) {
        }
    }

    /**
     * Receives the three ids, the keyword and the three header texts; diss is false after a
     * work-type pick and true after a style or order pick.
     */
    interface ChooseTypeListener {
        fun back(
            work_type_id: String,
            style_id: String,
            order: String,
            keyword: String,
            work_text: String,
            style_text: String,
            order_text: String,
            diss: Boolean
        )
    }

}
