/*
 * Wraps a PopupWindow with a fixed setup: white background, focusable, dismissed by outside
 * touches, and resizing for the soft keyboard. Its size is given either in pixels or as fractions
 * of the display. show(View, float) dims the host window through its alpha. Since the dismiss
 * listener registered in init sets the alpha back to 1, any dismissal, including an outside touch,
 * undims the window.
 */
package app.core.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopWindow implements PopupWindow.OnDismissListener {
    private PopupWindow popupWindow;
    private Activity activity;

    public PopWindow(Activity activity, View v, int animation, float windowScaleWidth, float windowScaleHeight) {
        // The fractions scale the default display size and are truncated by the cast; for example,
        // 0.8 of a 1080-pixel width gives 864.
        init(activity, v, animation, (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * windowScaleWidth), (int) (activity.getWindowManager().getDefaultDisplay().getHeight() * windowScaleHeight));
    }

    public PopWindow(Activity activity, View v, int animation, int windowWidth, int windowHeight) {
        init(activity, v, animation, windowWidth, windowHeight);
    }

    private void init(Activity activity, View v, int animation, int windowWidth, int windowHeight) {
        this.activity = activity;
        popupWindow = new PopupWindow(v, windowWidth, windowHeight);
        // An animation of zero or less keeps the default animation style.
        if(animation > 0) popupWindow.setAnimationStyle(animation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(this);
    }

    public PopupWindow getPopupWindow() {

        return popupWindow;
    }

    public void show(View view) {
        // This shows the popup at the bottom of the window that holds the view, without dimming.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void show(View view, float scale) {
        backgroundAlpha(scale);//透明度
        // The popup drops below the anchor, shifted 120 pixels to the left.
        popupWindow.showAsDropDown(view, -120, 0);
    }

    public boolean isShowing() {

        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * 屏幕的透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The alpha applies to the whole activity window; 1 restores full opacity.
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 恢复屏幕的透明度
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }
}
