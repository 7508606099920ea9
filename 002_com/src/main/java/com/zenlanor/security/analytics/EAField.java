/*
 * Holds the category, action and label strings passed to IEAEngine methods, and int flags that
 * match the engine bits in EAEngineFatory. The string values are what the engines receive as event
 * names, so changing a value changes what is recorded, while renaming a constant does not.
 */
package com.zenlanor.security.analytics;

public class EAField {
    /**
     * 1 << 2 = 4, the same value as EAEngineFatory.EA_ENGINE_FLURRY, so passing it to getEAEngine
     * returns the Flurry chain.
     */
    public static final int PARAMS = 1 << 2;
    /**
     * 1 << 4 = 16, the same value as EAEngineFatory.EA_ENGINE_BAIDU.
     */
    public static final int BAIDU_PARAMS = 1 << 4;
    // 数据分析之--服务开机自启动记录
    public static final String DATA_ACTION = "data_action";
    /**
     * AlarmReceiver sends this action with DATA_ACTION as the category, SERVICE_REPORT as the
     * label and a repeat of 1.
     */
    public static final String ACTION_SERVICE_RUNNING = "service";
    public static final String SERVICE_REPORT = "service_report";

    /* 界面统计相关 */
    public static final String UI_ACTION = "ui_action";
    /**
     * The action strings in this group have no shared prefix of their own, unlike the scan and
     * setting groups below.
     */
    public static final String ACTION_FEEDBACK_SEND = "action_feedback_send";// 点击发送
    /**
     * The bare values "click" and "show" carry no screen name, so they only tell events apart when
     * combined with another field.
     */
    public static final String ACTION_CLICK = "click";// 点击
    public static final String ACTION_SHOW = "show";// 显示

    // 存储设备是否有ROOT(ui)
    public static final String DEVICE_HAS_ROOT = "user_root";
    // 存储设备是否有存储卡(ui)
    public static final String DEVICE_HAS_SD = "user_sdcard";

    // 扫描开始(action)
    public static final String SCAN_START = "action_scanstart";
    // 扫描停止(action)
    public static final String SCAN_STOP = "action_scanstop";
    // 扫描完毕(action)
    public static final String SCAN_OVER = "action_scanend";
    // 扫描停止-有垃圾(view)
    public static final String SCAN_STOP_TRASH = "view_scanstop_trash";
    // 扫描完毕-有垃圾(view)
    public static final String SCAN_OVER_TRASH = "view_scanend_trash";
    // 扫描停止-没有垃圾(view)
    public static final String SCAN_STOP_NOTRASH = "view_scanstop_notrash";
    // 扫描完毕-没有垃圾(view)
    public static final String SCAN_OVER_NOTRASH = "view_scanend_notrash";
    // 扫描停止-点击清理(action)
    public static final String SCAN_STOP_ACTION_CLEAN = "action_scanstop_clean";
    // 扫描完毕-点击清理(action)
    public static final String SCAN_OVER_CLICK_CLEAN = "action_scanend_clean";
    // 点击刷新(action)
    public static final String SCAN_RESULT_ACTION_REFRESH = "action_refresh";
    // 点击建议(action)
    public static final String SCAN_RESULT_ACTION_RECOMMEND = "action_recmd_";
    // 点击分享(action)
    public static final String SCAN_RESULT_ACTION_SHARE = "action_share";
    // 点击设置(action)
    public static final String SCAN_RESULT_ACTION_SETTING = "action_setting";
    // 滑屏(action)
    public static final String RESULT_ACTION_SLIDE = "action_slide";
    // 点击Facebook喜欢(action)
    public static final String RESULT_ABOUT_LIKE_US_ON_FACEBOOK = "action_about_like us";
    // 点击Rate US(action)
    public static final String RESULT_ABOUT_RATE = "action_about_rate";
    // 点击Share(action)
    public static final String RESULT_ABOUT_SHARE = "action_about_share";
    // 点击检查更新(action)
    public static final String RESULT_ABOUT_CHECKUP_UPDATE = "action_about_checkupdate";
    // 点击小语种反馈(action)
    public static final String RESULT_ABOUT_LOCALIZATION = "action_about_localize";

    // 强提醒-日常更新-显示(view)
    public static final String UPGRADE_SHOW = "view_update";
    // 强提醒-日常更新-点击日常更新(action)
    public static final String UPGRADE_BTN = "action_update_up";
    // 强提醒-日常更新-点击关闭(action)
    public static final String UPGRADE_CLOSE = "action_update_cancel";
    // 设置另选-忽略此更新(action)
    public static final String UPGRADE_IGNORE_CHECKED = "action_update_ignore";
    // 软提醒-重大更新-显示(view)
    public static final String UPGRADE_IMP_SHOW = "view_imp.update";
    // 软提醒-重大更新-点击重大更新(action)
    public static final String UPGRADE_IMP_BTN = "action_imp.update_up";

    // rate us
    public static final String DIALOG_RATE = "action_rate us_rate";
    /**
     * This value, like DIALOG_RATE and RESULT_ABOUT_LIKE_US_ON_FACEBOOK, contains a space, so it
     * must be matched exactly as written.
     */
    public static final String DIALOG_RATE_NOTHANKS = "action_rate us_no";

    // 设置页各项点击(action)
    public static final String SETTING_CLICK_ABOUT = "action_setting_about";
    /**
     * The setting-page actions share the prefix "action_setting_". SCAN_RESULT_ACTION_SETTING is
     * the different value "action_setting", with no suffix.
     */
    public static final String SETTING_CLICK_FEED_BACK = "action_setting_feedback";
    public static final String SETTING_CLICK_LIKE_US = "action_setting_like_us";
    public static final String SETTING_CLICK_RATE_US = "action_setting_rate_us";
    /**
     * The doubled word in "action_setting_settings" is the literal value and differs from
     * SETTING_SETTING_WHITE_LIST's "action_setting2_" prefix.
     */
    public static final String SETTING_CLICK_SETTING = "action_setting_settings";
    public static final String SETTING_CLICK_UPDATE = "action_setting_update";

    // 设置-缓存忽略名单(action)
    public static final String SETTING_SETTING_WHITE_LIST = "action_setting2_cacheignore";

    // 统计记录手机上安装了卸载残留和安装包功能
    // 设置-卸载残留(view)
    public static final String SETTING_UNINSTALL_JUNK = "setting2_uninstalljunk";// write
                                                                                 // param
    // 卸载残留弹框-显示(view)
    public static final String UNINSTALL_JUNK = "view_uninstall.junk";// write
                                                                      // param
    // 卸载残留弹框-点击忽略(action)
    public static final String UNINSTALL_JUNK_IGNORE = "action_uninstall.junk_ignore";// write
                                                                                       // param
    // 卸载残留弹框-点击删除(action)
    public static final String UNINSTALL_JUNK_DELETE = "action_uninstall.junk_delete";// write
                                                                                       // param
    // 卸载残留弹框-点击清理(action)
    public static final String UNINSTALL_JUNK_CLEAN = "action_uninstall.junk_clean";// write
                                                                                    // param
    // 卸载残留弹框-点击取消(action)
    public static final String UNINSTALL_JUNK_CANCLE = "action_uninstall.junk_cancel";// write
                                                                                       // param
    // 设置-安装包(view)
    public static final String SETTING_INSTALL_APK = "setting2_installapk";// write
                                                                           // param
    // 安装包弹框-显示(view)
    public static final String INSTALL_APK = "view_install.apk";// write param
    // 安装包弹框-点击忽略(action)
    public static final String INSTALL_APK_IGNORE = "action_install.apk_ignore";// write
                                                                                 // param
    // 安装包弹框-点击删除(action)
    public static final String INSTALL_APK_DELETE = "action_install.apk_delete";// write
                                                                                 // param
    // 安装包弹框-点击清理(action)
    public static final String INSTALL_APK_CLEAN = "action_install.apk_clean";// write
                                                                              // param
    // 安装包弹框-点击取消(action)
    public static final String INSTALL_APK_CANCEL = "action_install.apk_cancel";// write
                                                                                 // param

    // 安装来源(install referrer)统计
    public static final String INSTALL_REFERRER = "gp_install_referrer";

    /**
     * Unlike most actions here, this value has no "action_" prefix.
     */
    public static final String ACTION_NETWORKCHANGERECEIVER = "networkchange";

    /*** advertisement recommend ***/
    public static final String MAIN_PAGE = "main_page";
    /**
     * The strings from here down to RECOMMEND_BTN use lowercase words joined by underscores, with
     * no "action_" or "view_" prefix.
     */
    public static final String MEMBOOST_ADD_WHITE_LIST = "memboost_add_white_list";
    public static final String MAIN_GC_BTN = "main_gc_btn";
    public static final String MAIN_SCAN_BTN = "main_scan_btn";
    public static final String GC_SCANED_HAS_NOT_GARBAGE = "gc_scaned_has_not_garbage";
    public static final String GC_ONE_KEY_CLEAN = "gc_one_key_clean";
    /**
     * The constant name ends in _BTN but the value is "main_memory_boost", with no suffix.
     */
    public static final String MAIN_MEMORY_BOOST_BTN = "main_memory_boost";
    public static final String MEMBOOST_ONE_KEY_CLEAN = "memboost_one_key_clean";

    /*** advertisement recommend ***/
    public static final String GC_THUMBNAIL = "gc_thumbnail";
    /**
     * These gc_ values are spelled exactly as shown, including "gc_unless_apk", and must be
     * matched literally.
     */
    public static final String GC_EMPTY_FILE = "gc_empty_file";
    public static final String GC_UNLESS_APK = "gc_unless_apk";
    public static final String GC_SYSTEM_CACHE = "gc_system_cache";
    public static final String GC_CLEAN_RESULT_PAGE = "gc_clean_result_page";
    /**
     * Unlike its neighbours, this value has no gc_ prefix.
     */
    public static final String REPORT_RESULT = "report_result";
    public static final String GC_ADS = "gc_ads";
    public static final String GC_RESIDUAL = "gc_residual";
    /**
     * Both recommend values have no prefix and differ only in their last word.
     */
    public static final String RECOMMEND_DLG_OK = "recommend_dlg_ok";
    public static final String RECOMMEND_BTN = "recommend_btn";

    // about page -> like us on facebook -> facebook app
    public static final String TO_FACEBOOK = "to_facebook";

    // update virus database
    public static final String UPDATE_VIRUS_DATABASE = "update_virus_database";

    /**
     * A plain value with no prefix, unlike the action strings above.
     */
    public static final String JOIN_US = "join_us";

    // clean time
    public static final String CLEAN_TIME = "clean_report";

    // animation people
    public static final String ANIM_PEOPLE_STAT = "action_cartoon";

    /**
     * The constant name and its value "app_launch_start" differ in form, so searching by value
     * does not match the name.
     */
    public static final String APP_LAUNCHER = "app_launch_start";

    /**
     * Both widget values share the "action_widget_" prefix. The constant WIDGET_INSTALL maps to
     * "_add", not "_install".
     */
    public static final String WIDGET_CLICK = "action_widget_click";
    public static final String WIDGET_INSTALL = "action_widget_add";

    /**
     * 1 << 5 = 32, the same value as EAEngineFatory.EA_ENGINE_CY. createEAEngine does not test
     * that bit, so this flag alone yields only the empty engine.
     */
    public static final int CY_PARAMS = 1 << 5;
    /**
     * The value is the short string "pass", so it shares nothing with the constant name.
     */
    public static final String BAIDU_REGISTER_EVENT = "pass";
}
