package com.zenlanor.security.utils;

import java.util.Locale;

/**
 * Formats byte counts for display. formatSize ends in a two-letter unit with no space
 * ("12.34MB"), which EndLayoutControllerImpl splits off by length.
 */
public class SizeUtil {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static String formatSize(long size, int decimals) {
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%." + decimals + "f", value) + UNITS[unit];
    }

    public static String formatFileSize(long size) {
        return formatSize(size, 2);
    }

    public static String formatSizeAd(long size) {
        return formatSize(size, 1);
    }

    /**
     * The number alone, scaled as DrawSizeTextView scales it (bytes under 1 KB count as KB);
     * the unit is drawn apart.
     */
    public static String formatSize4Special(long size) {
        double value = size < 1024 ? size : size / 1024.0;
        while (value >= 1024) {
            value /= 1024;
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
