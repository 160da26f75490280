package com.dorsabex.htmusic.util.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class NoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * Never intercepts touches, so drags within a page always reach the child views first.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    /**
     * Never handles a drag itself, so a touch no child consumes does not turn the page.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
