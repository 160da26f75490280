/*
 * Drives a placeholder layout that stands in for a content view when there is nothing to show. The
 * constructor finds the message text, refresh button and image inside the placeholder and wires
 * the button to the listener. showEmptyView and hideEmptyView then swap visibility between
 * placeholder and content, always in opposite directions. Every setter changes a child view
 * directly and returns the same helper, so calls can be chained before or after the placeholder is
 * shown.
 */
package com.dorsabex.htmusic.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dorsabex.htmusic.R

class EmptyHelper//构造
(private val context: Context,
 //整个空布局
 private val vEmpty: View,
 //点击刷新的监听
 private var onRefreshListener: OnRefreshListener?) {

    //空信息展示
    private val tvMessage: TextView
    private val btnRefresh: Button
    //空页面图片
    private val ivEmpty: ImageView

    interface OnRefreshListener {
        fun onRefresh()
    }


    init {
        // vEmpty must contain views with the ids tv_empty, btn_empty and iv_empty; otherwise
        // findViewById yields null and assigning it to these non-null fields fails during
        // construction.
        this.tvMessage = vEmpty.findViewById<TextView>(R.id.tv_empty)
        this.btnRefresh = vEmpty.findViewById<Button>(R.id.btn_empty)
        this.ivEmpty = vEmpty.findViewById<ImageView>(R.id.iv_empty)

        // The listener field is read at click time, not captured, so a listener set later through
        // setOnRefreshListener replaces the constructor's one; with no listener a click does
        // nothing.
        btnRefresh.setOnClickListener(View.OnClickListener { if (onRefreshListener != null) onRefreshListener!!.onRefresh() })
    }

    // GONE rather than INVISIBLE removes the hidden view from layout, so the visible one can take
    // its space.
    fun hideEmptyView(contentView: View) {
        //整个空布局隐藏
        vEmpty.setVisibility(View.GONE)
        //内容显示
        contentView.setVisibility(View.VISIBLE)
    }

    fun showEmptyView(contentView: View) {
        //整个空布局显示
        vEmpty.setVisibility(View.VISIBLE)
        //内容隐藏
        contentView.setVisibility(View.GONE)
    }

    /**
     * 设置空页面图片
     */
    fun setImageRes(resId: Int): EmptyHelper {
        ivEmpty.setImageResource(resId)
        return this
    }

    fun setImageVisible(visible: Boolean): EmptyHelper {
        if (visible) {
            ivEmpty.setVisibility(View.VISIBLE)
        } else {
            ivEmpty.setVisibility(View.GONE)
        }
        return this
    }


    /**
     * 设置空页面文字
     */
    fun setMessage(resId: Int): EmptyHelper {
        tvMessage.setText(context.resources.getString(resId))
        return this
    }

    /**
     * 设置空页面文字颜色
     */
    fun setMessageColor(resId: Int): EmptyHelper {
        // resId is a color resource id, resolved here to a color value; passing an ARGB int would
        // be looked up as a resource.
        tvMessage.setTextColor(context.resources.getColor(resId))
        return this
    }

    /**
     * 设置空页面文字
     */
    fun setMessage(message: String): EmptyHelper {
        tvMessage.setText(message)
        return this
    }

    /**
     * 是否显示空页面文字
     */
    fun showMessage(show: Boolean): EmptyHelper {
        // INVISIBLE keeps the text's space, so the image and button stay in place when the message
        // is hidden.
        tvMessage.setVisibility(if (show) View.VISIBLE else View.INVISIBLE)
        return this
    }

    /**
     * 是否显示刷新按钮
     */
    fun showRefreshButton(show: Boolean): EmptyHelper {
        // Like showMessage, hiding keeps the button's space in the layout.
        btnRefresh.setVisibility(if (show) View.VISIBLE else View.INVISIBLE)
        return this
    }

    /**
     * 设置刷新按钮文字
     */
    fun setRefreshButtonText(text: String): EmptyHelper {
        btnRefresh.setText(text)
        return this
    }

    /**
     * 设置刷新按钮文字颜色
     */
    fun setRefreshButtonTextColor(resId: Int): EmptyHelper {
        btnRefresh.setTextColor(context.resources.getColor(resId))
        return this
    }

    /**
     * 设置背景色
     */
    fun setBackgroundColor(resId: Int): EmptyHelper {
        // resId is applied as a background resource, so a color resource or a drawable id both
        // work here.
        vEmpty.setBackgroundResource(resId)
        return this
    }

    /**
     * 设置刷新按钮点击事件
     */
    fun setOnRefreshListener(onRefreshListener: OnRefreshListener): EmptyHelper {
        this.onRefreshListener = onRefreshListener
        return this
    }


    fun setImageSize(width: Int, height: Int): EmptyHelper {
        // Width and height are in pixels and overwrite the image's layout params; setLayoutParams
        // is what makes the view re-measure with them.
        val lp = ivEmpty.getLayoutParams();
        lp.width = width
        lp.height = height
        ivEmpty.setLayoutParams(lp)
        return this
    }

    fun setMessageMarginTop(marginTop: Int): EmptyHelper {
        // The cast needs the message's parent to be a LinearLayout; any other parent makes it
        // throw ClassCastException, and setImageMarginTop below has the same rule.
        val params = tvMessage.getLayoutParams() as LinearLayout.LayoutParams
        params.topMargin = marginTop
        tvMessage.setLayoutParams(params)
        return this
    }

    fun setImageMarginTop(marginTop: Int): EmptyHelper {
        val params = ivEmpty.getLayoutParams() as LinearLayout.LayoutParams
        params.topMargin = marginTop
        ivEmpty.setLayoutParams(params)
        return this
    }


}
