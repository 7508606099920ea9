package com.zenlanor.security.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion without a Context, so it also works in field initializers.
 */
public class DisplayManager {

    public static int dipToPixel(int dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
