package app.core.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {
	/**
	 * sp to pixels, with the system font scale.
	 */
	public static int sp2px(Context context, int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
}
