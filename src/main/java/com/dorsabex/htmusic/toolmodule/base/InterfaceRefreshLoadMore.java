package com.dorsabex.htmusic.toolmodule.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.dorsabex.htmusic.R;
import com.dorsabex.htmusic.toolmodule.utils.SuperSwipeRefreshLayout;

/**
 * Hands a list's pull-to-refresh and push-to-load-more to a callback, and ends them when the page has arrived.
 */
public class InterfaceRefreshLoadMore {
    public interface RefreshLoadMoreCallback extends SuperSwipeRefreshLayout.OnPullPushListener {
    }

    private final SuperSwipeRefreshLayout layout;

    public InterfaceRefreshLoadMore(SuperSwipeRefreshLayout layout, Context context, RefreshLoadMoreCallback callback) {
        this.layout = layout;
        layout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        layout.setOnPullPushListener(callback);
    }

    /** Ends a running refresh or load. */
    public void setStopRefreshing() {
        layout.setRefreshing(false);
        layout.setLoadMore(false);
    }

    /** Ends a running refresh or load and lets the screen go. */
    public void resetRefreshView() {
        setStopRefreshing();
        layout.setOnPullPushListener(null);
    }
}
