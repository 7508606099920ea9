/*
 * Mediation ad placement IDs for the charging screen, widget activity and finish activity.
 */
package com.zenlanor.security.charging;

public class MediationAdConstant {
    public static final String ID_CHARGING = "6001";
    public static final String ID_WIDGET_ACTIVITY = "6002";
    public static final String ID_FINISHI_ACTIVITY = "6003";
}
