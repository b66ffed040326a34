package com.peldaren.mil.util;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    /**
     * Converts density-independent pixels to pixels for the screen's density.
     */
    public static float dp2px(Resources resources, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
