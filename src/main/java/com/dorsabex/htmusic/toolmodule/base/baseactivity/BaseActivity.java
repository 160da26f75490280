package com.dorsabex.htmusic.toolmodule.base.baseactivity;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

/**
 * The screen every activity extends. It sets no content of its own.
 */
public class BaseActivity extends AppCompatActivity {
    public static final String TAG = "BaseActivity";

    private Dialog loading;

    /** Blocks the screen with a progress indicator until hideLoadingView(). */
    public void showLoadingView() {
        showLoadingView(this);
    }

    public void showLoadingView(Context context) {
        if (loading == null) {
            loading = new Dialog(context == null ? this : context);
            loading.setContentView(new ProgressBar(loading.getContext()));
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoadingView() {
        if (loading != null) loading.dismiss();
    }
}
