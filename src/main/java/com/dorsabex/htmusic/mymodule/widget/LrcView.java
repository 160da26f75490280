package com.dorsabex.htmusic.mymodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorsabex.htmusic.musicianmodule.bean.LrcBean;
import com.dorsabex.htmusic.musicianmodule.bean.LrcUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed lyrics (LRC text, parsed by LrcUtil): the line being sung is drawn highlighted in the middle, the others
 * above and below it; invalidate(ms) moves to the line of that playing time.
 */
public class LrcView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String lrc = "";
    private List<LrcBean> lines = new ArrayList<>();
    private int current;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    /** Parses the text given to setLrc and starts at its first line. */
    public void init() {
        lines = LrcUtil.parseStrtoList(lrc);
        current = 0;
        invalidate();
    }

    /** Moves to the line sung at the given time of the track. */
    public void invalidate(int time) {
        for (int i = 0; i < lines.size(); i++) {
            LrcBean line = lines.get(i);
            if (time >= line.getStart() && time < line.getEnd()) {
                if (i != current) {
                    current = i;
                    invalidate();
                }
                return;
            }
        }
    }

    /** The index of the line being sung. */
    public int getCurrent() {
        return current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = paint.getTextSize() * 2;
        float middle = getHeight() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            float y = middle + (i - current) * step;
            if (y < 0 || y > getHeight() + step) continue;
            paint.setColor(i == current ? Color.parseColor("#53EBDE") : Color.parseColor("#CCFFFFFF"));
            canvas.drawText(lines.get(i).getLrc(), getWidth() / 2f, y, paint);
        }
    }
}
