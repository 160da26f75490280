/*
 * Refresh comes from SwipeRefreshLayout itself and is forwarded to the listener; load-more is
 * detected by watching touches in dispatchTouchEvent, and every event is still passed on
 * unchanged. A touch records its start, and each move reports a pull distance when the list is at
 * its top, or a push distance when it is at its bottom and nothing is loading. Lifting the finger
 * starts a load if the push went far enough. loadMore then stays true until setLoadMore(false), so
 * no second load starts meanwhile.
 */
package com.dorsabex.htmusic.toolmodule.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A list's frame: pulled down at the top of its list it refreshes, pushed up at the end of its list by more than
 * a row's height it loads more, until setRefreshing(false) and setLoadMore(false) end those.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {
    public interface OnPullPushListener {
        void onRefresh();

        void onLoadMore();

        void onPullDistance(int distance);

        void onPushDistance(int distance);
    }

    private OnPullPushListener listener;
    private boolean loadMore;
    private float startY;
    private int pushed;

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullPushListener(final OnPullPushListener listener) {
        this.listener = listener;
        setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /** Marks a load as running, or ends it. */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // SwipeRefreshLayout keeps its own spinner view as a child too, so the last child is taken
        // as the list.
        View list = getChildAt(getChildCount() - 1);
        if (listener != null && list != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startY = ev.getY();
                    pushed = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int distance = (int) (ev.getY() - startY);
                    if (distance > 0 && !list.canScrollVertically(-1)) {
                        listener.onPullDistance(distance);
                    } else if (distance < 0 && !list.canScrollVertically(1) && !loadMore && !isRefreshing()) {
                        pushed = -distance;
                        listener.onPushDistance(pushed);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The push must exceed 48 dp; at density 3 that is 144 px, so a 100 px push
                    // only reports its distance and starts nothing.
                    if (pushed > 48 * getResources().getDisplayMetrics().density && !loadMore && !isRefreshing()) {
                        loadMore = true;
                        listener.onLoadMore();
                    }
                    pushed = 0;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
