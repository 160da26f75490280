/*
 * A GridView whose height is measured to fit its rows instead of the height its parent offers. All
 * three constructors pass straight through to GridView.
 */
package com.dorsabex.htmusic.projectmodule.dynameic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }
    // Measure with the largest possible height so that all rows are shown.
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // MeasureSpec keeps its mode in the top two bits, so the size is shifted down to fit the
        // remaining bits. AT_MOST then lets the grid choose its own height up to that bound.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));

    }}
