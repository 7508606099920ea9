package com.zenlanor.security.analytics;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play's install referrer broadcast reaches the manifest's AnalyticsReceiver, which forwards it to
 * the app lock, stores the referrer and the channel name, and counts a promo install.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReferrerTest {

    private static final String RAW = "utm_source%3Dcom.zenlanor.clean%26utm_medium%3Dbanner%26utm_campaign%3DSpring";

    @Test
    public void installReferrerIsForwardedStoredAndCounted() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", RAW).putExtra("package_name", "com.example.store"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent forwarded = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.zenlanor.privacysecurity.INSTALL_REFERRER".equals(sent.getAction())) {
                forwarded = sent;
            }
        }
        assertEquals("com.zenlanor.privacysecurity", forwarded.getPackage());
        assertEquals(RAW, forwarded.getStringExtra("referrer"));
        assertEquals(app.getPackageName(), forwarded.getStringExtra("package_name"));

        assertEquals("utm_source=com.zenlanor.clean&utm_medium=banner&utm_campaign=Spring", SharedPreferenceUtil.getReferrer());
        assertEquals("com.zenlanor.clean", SharedPreferenceUtil.getKeyString("channel_name", null));
        assertEquals("banner", ReferrerManager.getInstance().getMedium());
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").toString().contains("Promo app install"));
    }

    @Test
    public void otherSourceIsStoredInLowerCaseWithoutPromoInstall() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3DPhoneClean"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("phoneclean", SharedPreferenceUtil.getKeyString("channel_name", null));
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").isEmpty());
    }
}
