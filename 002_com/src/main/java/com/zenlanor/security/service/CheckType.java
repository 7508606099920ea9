/*
 * Integer codes for the kinds of check: unknown, junk, APK, memory and battery.
 */
package com.zenlanor.security.service;

public class CheckType {
    public static final int CHECKTYPE_UNKNOW = 0x0;
    public static final int CHECKTYPE_JUNK = 0x3;
    public static final int CHECKTYPE_APK = 0x4;
    public static final int CHECKTYPE_MEMORY = 0x5;
    public static final int CHECKTYPE_BATTERY = 0x6;
}
