/*
 * Draws one filled indicator dot in the colour last passed to setColor, which triggers a redraw.
 * Until then the colour is 0, which is fully transparent.
 */
package app.core.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class BannerDot extends View {
    private int radius;
    private int paddingH;
    private int paddingV;
    private int color;
    private Paint paint;

    public BannerDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerDot(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        paddingV = dp2px(context, 8);
        paddingH = dp2px(context, 8);
        radius = sp2px(context, 3);

        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the parent's specs: it is the diameter of the 3sp-radius circle plus
        // 8dp. The circle sits at the top left, and the extra space separates neighbouring dots.
        int width = paddingH + (radius * 2);
        int height = paddingV + (radius * 2);
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawCircle(radius, radius, radius, paint);
    }

    private int dp2px(Context context, float dp) {
        // Both helpers truncate to whole pixels; for example, 8dp at density 1.5 gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
