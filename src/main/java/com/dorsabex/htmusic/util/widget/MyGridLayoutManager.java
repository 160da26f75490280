package com.dorsabex.htmusic.util.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid that does not scroll by itself, for lists inside a scrolling page. */
public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
