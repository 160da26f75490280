/*
 * Stand-in for Umeng share's UMImage (com.umeng.socialize.media), a share service that is not rebuilt here: the
 * thumbnail picture of a shared page.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
