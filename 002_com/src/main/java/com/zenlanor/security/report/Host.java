/*
 * Holds server base addresses and path constants. Callers join a HOST_ base with a path, as
 * CheckIn does with HOST_DATA and APP_UPDATE.
 */
package com.zenlanor.security.report;

/**
 * 服务器地址类
 */

public class Host {

    private static final String SERVER_DATA_PORT = "server.service.example";
    private static final String SERVER_SECURITY_PORT = "security.service.example";
    private static final String SERVER_CRASH_PORT = "crash.service.example";
    
    /**
     * 崩溃/ANR 汇报接口
     */
    public static final String HOST_CRASH = "http://" + SERVER_CRASH_PORT;

    /**
     * HOST_DATA has no trailing slash and every path starts with one, so joining them gives
     * exactly one slash.
     */
    public static final String HOST_DATA = "http://" + SERVER_DATA_PORT
            + "/android";
    
    public static final String HOST_MOBOAIR = "http://www.partner.example";

    public static final String APP_UPDATE = "/clientUpdate.htm";

    public static final String CRASH_ANR_REPORT = "/uploadCrashAnr.act";

    public static final String FEED_BACK = "/passport/feedback.action";

    /** 反馈地址 */
    public static final String HOST_FEEDBACK = "http://api.feedback.example/client/v2/user/feedback.json";

    public static final String HOST_FEEDBACK_TEST = "http://api-pre.feedback.example/client/v2/user/feedback.json";
}
