package com.dorsabex.htmusic.toolmodule.utils.photopicker.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Watches a PhotoView's touches: a single tap is reported to the view-tap listener, and to the photo-tap listener
 * as a point on the photo (0 to 1 across and down) or as a tap outside it; a long press goes to the view's
 * long-click listener.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private final ImageView mImageView;
    private final GestureDetector mDetector;
    OnViewTapListener mViewTapListener;
    OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mDetector = new GestureDetector(imageView.getContext(), this);
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mViewTapListener != null) mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
        RectF rect = getDisplayRect();
        if (mPhotoTapListener != null) {
            if (rect != null && rect.contains(e.getX(), e.getY())) {
                mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
            } else {
                mPhotoTapListener.onOutsidePhotoTap();
            }
        } else if (mViewTapListener == null) {
            mImageView.performClick();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mImageView.performLongClick();
    }

    /** Where the photo is drawn in the view, or null without a photo. */
    RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mImageView.getImageMatrix().mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        return rect;
    }
}
