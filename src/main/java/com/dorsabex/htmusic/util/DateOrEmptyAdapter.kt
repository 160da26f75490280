/*
 * An abstract RecyclerView adapter shows one row per item in mData, or a single placeholder row
 * when mData is empty; subclasses fill rows through bindData and bindEmptyData.
 */
package com.dorsabex.htmusic.util

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * 数据布局 dataItem，无数据时显示 emptyItem
 */
abstract class DateOrEmptyAdapter<M>(var mContext: Context, var dataItem: Int, var emptyItem: Int, var mData: List<M>) : RecyclerView.Adapter<BaseViewHolder>() {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (mData.isEmpty()) {
            bindEmptyData(holder)
        } else {
            // Data rows map one-to-one onto mData, so the position is used directly as the index.
            bindData(holder, mData[position], position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // View type 0 marks a data row, as getItemViewType returns; every other type inflates
            // the empty layout.
            0 -> BaseViewHolder(LayoutInflater.from(mContext).inflate(dataItem, parent, false))
            else ->
                BaseViewHolder(LayoutInflater.from(mContext).inflate(emptyItem, parent, false))
        }
    }

    /**
     * An empty list still reports one row, so the placeholder is drawn: an empty list gives 1 row
     * and a list of 3 gives 3.
     */
    override fun getItemCount() = if (mData.isEmpty()) 1 else mData.size

    override fun getItemViewType(position: Int) = if (mData.isEmpty()) 1 else 0

    abstract fun bindData(holder: BaseViewHolder, data: M, position: Int)

    abstract fun bindEmptyData(holder: BaseViewHolder)
}
