package com.zenlanor.security.utils;

import android.os.Build;

/**
 * Tells phone makers' systems apart where they need other intents.
 */
public class PhoneModelUtils {

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
