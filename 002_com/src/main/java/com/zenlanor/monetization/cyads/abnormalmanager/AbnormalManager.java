package com.zenlanor.monetization.cyads.abnormalmanager;

import com.zenlanor.monetization.cyads.utils.LogUtils;

/**
 * 异常上报：请求出错和请求耗时。写入日志。
 */
public class AbnormalManager {
    private static final String TAG = "AbnormalManager";
    private static AbnormalManager sInstance;

    public static synchronized AbnormalManager getInstance() {
        if (sInstance == null) {
            sInstance = new AbnormalManager();
        }
        return sInstance;
    }

    public void reportRequestErrorAbnormal(String reqId, String errorCode, String errorMsg) {
        LogUtils.LogW(TAG, "request error reqId=" + reqId + " code=" + errorCode + " msg=" + errorMsg);
    }

    public void reportRequestDelayAbnormal(String reqId, String delayMs) {
        LogUtils.LogI(TAG, "request delay reqId=" + reqId + " ms=" + delayMs);
    }
}
