/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which is not served: a frame around one list,
 * built on the support library's SwipeRefreshLayout. Pulled down at the top of the list it refreshes; pushed up at
 * the end of the list by more than a row's height it loads more, until finishRefresh/finishLoadmore, and not again
 * once setLoadmoreFinished(true) says there is no more (a new refresh allows it again).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private OnRefreshLoadmoreListener listener;
    private boolean loading, loadmoreFinished;
    private float startY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadmoreListener(final OnRefreshLoadmoreListener listener) {
        this.listener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadmoreFinished = false;
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoadmoreFinished() {
        return loadmoreFinished;
    }

    public RefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View list = getChildAt(getChildCount() - 1);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && list != null
                && startY - ev.getY() > 48 * getResources().getDisplayMetrics().density && !list.canScrollVertically(1)
                && !loading && !loadmoreFinished && !isRefreshing()) {
            loading = true;
            listener.onLoadmore(this);
        }
        return super.dispatchTouchEvent(ev);
    }
}
