/*
 * Binds each city entry to an item_city row showing its name, with the arrow view hidden.
 */
package com.dorsabex.htmusic.mymodule.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorsabex.htmusic.R
import com.dorsabex.htmusic.mymodule.bean.CityBean

class SelectCityCityAdapter(
        private val list: List<CityBean.DataBean>
        , layoutResId: Int
        , data: List<CityBean.DataBean>)
    : BaseQuickAdapter<CityBean.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CityBean.DataBean) {
        // With false, setGone hides the arrow, because a city click returns the result rather than
        // opening another level.
        helper!!.setText(R.id.tv, item.name)
            .setGone(R.id.iv_arrow, false)
    }

}
