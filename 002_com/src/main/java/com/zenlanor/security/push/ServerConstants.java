/*
 * Fixed server settings shared by the push and reporting code: the success status code, the
 * endpoint addresses, and the connection and socket timeouts. Each report endpoint is PUBLISH_ADDR
 * plus a path, joined once when the class loads.
 */
package com.zenlanor.security.push;

public class ServerConstants {

    public static final String CHANNEL_META_DATE_NAME = "CYOU_CHANNEL";
    
    public static final int RESPONSE_OK = 200; //HTTP响应返回的正确编码

    public enum Mode {
        develop,
        test,
        publish,
    }

    /**
     * Fixed at publish; none of the address constants below depend on it.
     */
    public static final Mode mode = Mode.publish;
    public static final String PUBLISH_ADDR = "http://receive.client.appvendor.example";
    /**
     * The interface addresses and timeouts are non-final statics, so code can reassign them at run
     * time, while PUBLISH_ADDR stays fixed.
     */
    public static String FEEDBACK_INTERFACE = "http://api.appvendor.example/client/v2/user/feedback.json";
    public static String UNINSTALL_INTERFACE = PUBLISH_ADDR+"/mobo/client/uninstall/add.do";
    public static String UPGRADE_INFO_INTERFACE = PUBLISH_ADDR+"/mobo/client/upgrade/add.do";
    public static String CRASH_INFO_INTERFACE = PUBLISH_ADDR+"/mobo/client/crashinfo/add.do";
    public static String USER_INFO_INTERFACE = PUBLISH_ADDR+"/mobo/client/user/add.do";
    public static String USER_BEHAVIOR_INTERFACE = PUBLISH_ADDR+"/mobo/client/statistics/add.do";
    public static String RECOMMEND_APPS__INTERFACE = PUBLISH_ADDR+"/mobo/client/recommendapp/add.do";
    public static int CONNECTION_TIMEOUT = 2 * 1000;
    public static int SOCKET_TIMEOUT = 2 * 1000;
}
