/*
 * Fills a DisplayMetrics from the activity's default display and returns a two-element array, with
 * the width at index 0 and the height at index 1.
 */
package com.dorsabex.htmusic.toolmodule.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Srceen {
    /** The screen's width and height in pixels. */
    public static int[] getScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
