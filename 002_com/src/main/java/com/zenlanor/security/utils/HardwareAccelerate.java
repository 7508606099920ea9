package com.zenlanor.security.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Switches hardware acceleration for a view (to software drawing) or for an activity's window.
 */
public class HardwareAccelerate {

    public static void disableHardwareAcce(View view) {
        if (view != null && view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static void enableWindowHardwareAcce(Activity activity) {
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
}
