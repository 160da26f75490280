/*
 * An ImageView whose touches go to a PhotoViewAttacher built in its constructor; the two setters
 * only place listeners on the attacher, which reads them when a tap is confirmed.
 */
package com.dorsabex.htmusic.toolmodule.utils.photopicker.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A full-screen picture, fitted to the view, whose taps and long presses PhotoViewAttacher reports.
 */
public class PhotoView extends ImageView {
    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fit-center scaling produces the image matrix the attacher maps taps through to find
        // where the photo lies.
        setScaleType(ScaleType.FIT_CENTER);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.mViewTapListener = listener;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.mPhotoTapListener = listener;
    }
}
