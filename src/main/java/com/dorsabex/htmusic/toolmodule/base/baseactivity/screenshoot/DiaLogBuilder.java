/*
 * Wraps one Dialog made without a title. Each setter changes that dialog at once and returns the
 * builder so calls can chain, while the animation is only stored until show. The view given to
 * setContentView is kept so show can animate it, and setDismiss closes the same dialog.
 */
package com.dorsabex.htmusic.toolmodule.base.baseactivity.screenshoot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.AnimRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

/**
 * Shows a view as a dialog: placed by gravity, full width if asked, animated in when shown.
 */
public class DiaLogBuilder {
    private final Dialog dialog;
    private View view;
    private int animation;

    public DiaLogBuilder(Context context) {
        dialog = new Dialog(context);
        // This is done in the constructor, before any content is set, because a window feature
        // must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DiaLogBuilder setContentView(View view) {
        this.view = view;
        dialog.setContentView(view);
        return this;
    }

    public DiaLogBuilder setFullScreen() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public DiaLogBuilder setGravity(int gravity) {
        dialog.getWindow().setGravity(gravity);
        return this;
    }

    public DiaLogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DiaLogBuilder setAnimation(@AnimRes int animation) {
        this.animation = animation;
        return this;
    }

    public void show() {
        dialog.show();
        // Animation 0 means none was set, and the view is null if setContentView was never called;
        // starting after dialog.show() means the view is already in the shown window.
        if (animation != 0 && view != null) view.startAnimation(AnimationUtils.loadAnimation(dialog.getContext(), animation));
    }

    public void setDismiss() {
        dialog.dismiss();
    }
}
