/*
 * Binds each province entry to an item_city row showing its name. Unlike the city adapter, it
 * leaves the arrow view as the layout defines it, since a province click loads a further list.
 */
package com.dorsabex.htmusic.mymodule.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.CityBean

class SelectCityProvinceAdapter(
        private val list: List<CityBean.DataBean>
        , layoutResId: Int
        , data: List<CityBean.DataBean>)
    : BaseQuickAdapter<CityBean.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CityBean.DataBean) {
        helper!!.setText(R.id.tv, item.name)
    }
}
