/*
 * Keeps the single dialog in a static field. Showing a new one first cancels the old one,
 * setProgress updates whatever is shown and does nothing when none is, and cancel dismisses the
 * dialog and forgets it, so a stray setProgress or cancel is simply a no-op.
 */
package com.dorsabex.htmusic.toolmodule.net.update;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One horizontal progress dialog at a time, for a download's progress (0 to 100).
 */
public class HProgressDialogUtils {
    private static ProgressDialog sDialog;

    public static void showHorizontalProgressDialog(Context context, String title, boolean cancelable) {
        cancel();
        sDialog = new ProgressDialog(context);
        sDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        sDialog.setMax(100);
        sDialog.setTitle(title);
        sDialog.setCancelable(cancelable);
        sDialog.show();
    }

    public static void setProgress(int progress) {
        if (sDialog != null) sDialog.setProgress(progress);
    }

    public static void cancel() {
        if (sDialog != null && sDialog.isShowing()) sDialog.dismiss();
        sDialog = null;
    }
}
