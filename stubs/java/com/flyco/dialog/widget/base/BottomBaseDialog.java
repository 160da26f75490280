/*
 * Stand-in for Flyco dialog (com.flyco.dialog), which is not served: a dialog across the bottom of the screen whose
 * subclass makes its view (onCreateView) and then wires it (setUiBeforShow). It shows without animations.
 */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends Dialog {
    protected Context mContext;

    public BottomBaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    public abstract android.view.View onCreateView();

    public abstract void setUiBeforShow();

    /** The animation to show with; none here. */
    @SuppressWarnings("unchecked")
    public T showAnim(Object anim) {
        return (T) this;
    }

    /** The animation to close with; none here. */
    @SuppressWarnings("unchecked")
    public T dismissAnim(Object anim) {
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setUiBeforShow();
    }
}
