/*
 * Scales dp by display density and rounds: 10dp at density 3 is 30px.
 */
package com.lanvavik.theme.util;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
