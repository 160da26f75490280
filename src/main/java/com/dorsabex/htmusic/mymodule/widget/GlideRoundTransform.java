/*
 * Glide calls transform with the target size. The bitmap is first centre-cropped into a pooled
 * bitmap. For a positive radius, it is then drawn through a shader as a rounded rectangle onto a
 * new bitmap whose corners stay transparent.
 */
package com.dorsabex.htmusic.mymodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/** Crops the picture to the view's size from its centre and rounds its corners by radius pixels (0: square corners). */
public class GlideRoundTransform extends BitmapTransformation {
    private final int radius;

    public GlideRoundTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888), toTransform, outWidth, outHeight);
        // A zero or negative radius returns the crop itself.
        if (radius <= 0) return cropped;
        Bitmap result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With CLAMP and a rectangle the size of the crop, the shader draws the crop 1:1, leaving
        // only the pixels outside the corner arcs transparent.
        new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Includes the radius, so results for radius 8 and radius 16 are cached separately.
        return "GlideRoundTransform" + radius;
    }
}
