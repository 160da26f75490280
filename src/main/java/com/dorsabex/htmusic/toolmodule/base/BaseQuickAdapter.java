/*
 * Lays out adapter positions as an optional header row, then one row per item, then an optional
 * footer row. All header views sit inside a single vertical LinearLayout, and all footer views in
 * another, so each takes at most one position. Taps on a row, and child taps passed on by
 * BaseViewHolder.addOnClickListener through onChildClick, have the header count subtracted from
 * the adapter position before they reach the listeners. Each change to the data, header or footer
 * calls notifyDataSetChanged, so the whole list binds again.
 */
package com.dorsabex.htmusic.toolmodule.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: one row layout bound by convert, with header and footer views above and below
 * the rows, and listeners for taps on a row or on a row's child. Positions handed to convert and to the listeners are
 * positions in the data.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * These are the view types of the header and footer rows. Item rows use type 0, which differs
     * from both.
     */
    private static final int HEADER = 0x111, FOOTER = 0x333;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int layoutResId;
    private List<T> data;
    private LinearLayout header, footer;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so data is never null and data.size() needs no check.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item, int position);

    public T getItem(int position) {
        // An out-of-range position, such as one past the last item, gives null instead of
        // throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public int getHeaderLayoutCount() {
        // Returns at most 1. It is 0 once every header view has been removed, even though the
        // holder layout is kept.
        return header == null || header.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footer == null || footer.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View view) {
        // The holder layout is made on the first add and kept for later ones, so a second view
        // stacks below the first inside the same row.
        if (header == null) header = holderLayout(view);
        header.addView(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (footer == null) footer = holderLayout(view);
        footer.addView(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footer == null) return;
        footer.removeView(view);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        if (header == null) return;
        header.removeAllViews();
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (footer == null) return;
        footer.removeAllViews();
        notifyDataSetChanged();
    }

    private static LinearLayout holderLayout(View view) {
        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public int getItemCount() {
        // Example: two header views, five items and no footer give 1 + 5 + 0 = 6 positions.
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) return HEADER;
        // Example: with a header and five items, position 0 is HEADER, positions 1 to 5 are items
        // at index 0 to 4, and position 6 is FOOTER.
        return position - getHeaderLayoutCount() < data.size() ? 0 : FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER || viewType == FOOTER) {
            view = viewType == HEADER ? header : footer;
            // The same holder layout comes back each time a holder of this type is made, so it is
            // first detached from any earlier parent, since a view can have only one parent.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            return new BaseViewHolder(view);
        }
        view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives -1 (NO_POSITION) while the row is being removed or is
                // not yet laid out. position then goes negative and the tap is dropped.
                int position = holder.getAdapterPosition() - getHeaderLayoutCount();
                if (onItemClickListener != null && position >= 0) onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    void onChildClick(View view, int adapterPosition) {
        // Uses the same header offset and negative check as row taps. The listener's boolean
        // result is ignored.
        int position = adapterPosition - getHeaderLayoutCount();
        if (onItemChildClickListener != null && position >= 0) onItemChildClickListener.onItemChildClick(this, view, position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header and footer rows already hold their views, so only type 0 is bound.
        if (holder.getItemViewType() != 0) return;
        int index = position - getHeaderLayoutCount();
        // index is the data index, and convert receives that same number as its position.
        convert((K) holder, data.get(index), index);
    }
}
