/*
 * Builds each tag in code as a CheckBox with no button image, a rounded background, and white text
 * when checked or grey text otherwise, then adds it to the flow at a position. Each tag's change
 * handler enforces single choice by unchecking the other children, then reports the tag's current
 * index to the listener. setItemChecked goes through the same handler, so checking a tag from code
 * also unchecks the others and notifies.
 */
package com.dorsabex.htmusic.toolmodule.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

/** Tags that wrap over several rows, each one a CheckBox; single choice or several at once. */
public class MultiLineRadioGroup extends FlowLayout {
    /**
     * Single choice holds until setChoiceMode(false) is called.
     */
    private boolean singleChoice = true;
    private OnCheckedChangedListener listener;

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup group, int position, boolean checked);
    }

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: checking one tag unchecks the others; false: any number can be checked. */
    public void setChoiceMode(boolean single) {
        singleChoice = single;
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public void addAll(List<String> texts) {
        for (String text : texts) insert(getChildCount(), text);
    }

    public void insert(int position, String text) {
        insert(position, text, false);
    }

    public void insert(int position, String text, boolean checked) {
        CheckBox item = new CheckBox(getContext());
        item.setText(text);
        item.setChecked(checked);
        item.setButtonDrawable(null);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        float dp = getResources().getDisplayMetrics().density;
        // Padding is 10 dp at the sides and 4 dp at the top and bottom, turned into pixels by the
        // density; at density 2 that is 20 and 8 px.
        item.setPadding((int) (10 * dp), (int) (4 * dp), (int) (10 * dp), (int) (4 * dp));
        // The first matching state set wins: checked gives white, and the empty set matches
        // everything else and gives grey.
        item.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.WHITE, Color.parseColor("#666666")}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, chip(Color.parseColor("#14b4aa"), dp));
        // The empty state is added last because a StateListDrawable uses the first entry that
        // matches, and an empty set matches every state.
        background.addState(new int[]{}, chip(Color.parseColor("#f0f0f0"), dp));
        item.setBackground(background);
        item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Unchecking another tag fires that tag's own handler with isChecked false, so the
                // listener also hears about the tag that lost its check; each child is taken to be
                // a CheckBox made by insert.
                if (isChecked && singleChoice) {
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i) != button) ((CheckBox) getChildAt(i)).setChecked(false);
                    }
                }
                // indexOfChild gives the tag's position at the moment of the change, so the number
                // shifts when tags are inserted before it.
                if (listener != null) listener.onItemChecked(MultiLineRadioGroup.this, indexOfChild(button), isChecked);
            }
        });
        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        // A position past the end means append; e.g. with 3 tags, insert(10, text) adds at index
        // 3.
        addView(item, Math.min(position, getChildCount()), lp);
    }

    public void setItemChecked(int position) {
        setItemChecked(position, true);
    }

    public void setItemChecked(int position, boolean checked) {
        // Positions outside 0 to count - 1 are ignored.
        if (position >= 0 && position < getChildCount()) ((CheckBox) getChildAt(position)).setChecked(checked);
    }

    private static GradientDrawable chip(int color, float dp) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // The 12 dp corner radius is turned into pixels with the same density as the padding.
        shape.setCornerRadius(12 * dp);
        return shape;
    }
}
