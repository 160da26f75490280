package com.dorsabex.htmusic.toolmodule.base.baseadapter;

import android.widget.BaseAdapter;

/**
 * The base of the ListView and GridView adapters: they give getCount and getView.
 */
public abstract class MyAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
