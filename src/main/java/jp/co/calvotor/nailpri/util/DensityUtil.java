/*
 * Converts dp to pixels by screen density and rounds by adding 0.5 before truncating; 3 dp at
 * density 1.5 gives 4.5 + 0.5, so 5.
 */
package jp.co.calvotor.nailpri.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dpをピクセルに変換する（四捨五入）
	 */
	public static int dpToPx(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
