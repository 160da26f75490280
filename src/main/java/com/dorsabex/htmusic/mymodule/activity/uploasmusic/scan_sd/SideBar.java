/*
 * Draws the entries of LETTERS in equal horizontal bands down the view's height and maps a touch's
 * Y to a band index. Every touch event is consumed. Entering a new band reports its letter once to
 * the listener and to the text view. Lifting or cancelling clears the highlight and hides the text
 * view.
 */
package com.dorsabex.htmusic.mymodule.activity.uploasmusic.scan_sd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z strip beside a list: touching a letter tells the listener, and shows the letter large in the given text
 * view while the finger is down.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted band, or -1 while no finger is down.
     */
    private int chosen = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal band, and the text size is 80% of the band height or the view
        // width, whichever is smaller.
        float each = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(each * 0.8f, getWidth() * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.parseColor("#53EBDE") : Color.parseColor("#666666"));
            // The baseline sits a fifth of a band above the band's bottom edge: with a 270px
            // height each of the 27 bands is 10px, so A's baseline is at 8.
            canvas.drawText(LETTERS[i], getWidth() / 2f, each * (i + 1) - each * 0.2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This is Y as a fraction of the height, times 27: on a 270px view, y=45 gives 4.5, which
        // truncates to index 4 (E). Indexes outside the array are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textDialog != null) textDialog.setVisibility(View.INVISIBLE);
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the whole gesture here, including the up event that resets the
        // highlight.
        return true;
    }
}
