/*
 * Converts pixels to dp for the screen's density, rounding positive results to the nearest whole
 * dp.
 */
package com.dorsabex.htmusic.toolmodule.utils.image.imageloader.utils;

import android.content.Context;

public class ImageUtil {
    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
