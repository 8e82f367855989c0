/*
 * Rounds to the nearest pixel: 10.3dp at density 2.0 gives 20.6 + 0.5, which truncates to 21.
 */
package com.daldevel.f4c.view.image;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
