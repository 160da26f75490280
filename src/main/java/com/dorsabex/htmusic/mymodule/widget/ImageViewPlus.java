/*
 * Clips the ImageView's own drawing to the largest circle centred in the view, and strokes a ring
 * over its edge when the border width is above zero. The setters only update the shared Paint and
 * then redraw.
 */
package com.dorsabex.htmusic.mymodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A round image with an optional border ring. */
public class ImageViewPlus extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int mBorderWidth;

    public ImageViewPlus(Context context) {
        this(context, null);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setmBorderWidth(int width) {
        mBorderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setmBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void cancelBorder() {
        setmBorderWidth(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // The stroke is centred on its circle, so pulling the radius in by half the width keeps
        // the whole ring inside the clip. A 200×120 view with width 8 gives radius 60 and a ring
        // from 52 to 60.
        if (mBorderWidth > 0) canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - mBorderWidth / 2f, borderPaint);
    }
}
