package com.zenlanor.security.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Screen facts of the device.
 */
public class DeviceUtil {

    /**
     * Height of the on-screen navigation keys: the real screen height less the height apps get; 0
     * on devices with hardware keys.
     */
    public static int getVirtualKeyHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
