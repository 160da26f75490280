/*
 * Takes a numeric code in an EditText but paints it itself as a row of outlined boxes, one digit
 * per box, since onDraw replaces the view's own drawing without calling super. A length filter and
 * the text watcher work together: the filter caps the text at COUNT characters, and every change
 * is checked against COUNT. The box after the last digit is outlined in a highlight color while
 * the view has focus. getEditContent is the text onDraw reads each time it paints.
 */
package com.dorsabex.htmusic.toolmodule.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** Entry of a 4-digit SMS code, drawn as one box a digit; tells its listener when all digits are in. */
public class VerifyCodeView extends EditText {
    /**
     * Read by the length filter, the watcher and onDraw, so changing it changes the cap, the
     * completion check and the number of boxes together.
     */
    private static final int COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Because of this cap the watcher never sees more than COUNT characters, and the digit
        // index in onDraw never runs past the text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        setCursorVisible(false);
        setBackground(null);
        setTextColor(Color.TRANSPARENT);
        setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputCompleteListener == null) return;
                // Any other length, including an empty field after deleting, is reported as
                // invalidContent, so the listener hears about every change and not just
                // completion.
                if (s.length() == COUNT) inputCompleteListener.inputComplete();
                else inputCompleteListener.invalidContent();
            }
        });
    }

    public String getEditContent() {
        return getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // Each cell takes an equal share of the width, and the square box is 8dp narrower than its
        // cell but at most the height less 2dp; e.g. a 400px wide, 120px high view at density 2
        // gives cells of 100 and boxes of min(84, 116) = 84.
        float cell = getWidth() / (float) COUNT;
        float box = Math.min(cell - 8 * density, getHeight() - 2 * density);
        String code = getEditContent();
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2, cy = getHeight() / 2f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            // The box at index code.length() is the next to fill, so it is highlighted only while
            // focused; with all four digits in, that index is past the last box and none is
            // highlighted.
            paint.setColor(i == code.length() && isFocused() ? Color.parseColor("#14b4aa") : Color.parseColor("#c8c8c8"));
            canvas.drawRect(cx - box / 2, cy - box / 2, cx + box / 2, cy + box / 2, paint);
            if (i < code.length()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#333333"));
                // Moving the baseline by half of ascent plus descent centers the glyph on cy
                // instead of sitting it on cy.
                canvas.drawText(code.substring(i, i + 1), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }
}
