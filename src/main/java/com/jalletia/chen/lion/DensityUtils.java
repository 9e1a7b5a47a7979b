/*
 * Converts dp to pixels by the display density, rounded: 3 dp at density 1.5 is 4.5, which rounds
 * to 5.
 */
package com.jalletia.chen.lion;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
