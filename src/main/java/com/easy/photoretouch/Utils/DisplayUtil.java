/*
 * Converts dp to pixels by screen density, rounded to nearest: 10 dp at density 2.75 gives 27.5 +
 * 0.5, so 28.
 */
package com.easy.photoretouch.Utils;

import android.content.Context;

public class DisplayUtil {

    public static int dpTopx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
