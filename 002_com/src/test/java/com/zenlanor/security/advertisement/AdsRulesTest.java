package com.zenlanor.security.advertisement;

import com.zenlanor.security.InstalledPackagesShadow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mimeren.ads.mediation.ad.MediationAdItem;
import com.mimeren.ads.mediation.request.AdBeanInfo;
import com.mimeren.ads.mediation.request.AdRequestFactory;
import com.mimeren.ads.mediation.request.RequestListener;
import com.zenlanor.security.charging.MediationAdConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstalledPackagesShadow.class)
public class AdsRulesTest {

    @Test
    public void withoutPlayTheMarketLinkGoesToAnyMarket() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DolphinAdsHelper.downloadAppWithUrl(activity, DolphinAdsHelper.APPDOWNLOADURL[3]);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(DolphinAdsHelper.APPDOWNLOADURL[3]), market.getData());
        assertNull(market.getPackage());
    }

    @Test
    public void mediationFallsBackThroughTheSourcesAndReportsOnlyTheLastFailure() {
        final List<String> failures = new ArrayList<String>();
        final List<MediationAdItem> ads = new ArrayList<MediationAdItem>();
        AdBeanInfo info = new AdBeanInfo();
        info.mAdId = MediationAdConstant.ID_CHARGING;
        info.mFacebookId = "fb";
        info.mAdmobId = "admob";
        info.mAdsNumber = 1;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AdRequestFactory(new RequestListener() {
            @Override
            public void onSuccess(List<MediationAdItem> adItems) {
                ads.addAll(adItems);
            }

            @Override
            public void onFailed(String msg) {
                failures.add(msg);
            }
        }, activity, info).load();
        shadowOf(Looper.getMainLooper()).idle();
        // "3" is AdMob's no-fill code: Facebook's failure handed over to AdMob, the last source.
        assertEquals(Collections.singletonList("3"), failures);
        assertTrue(ads.isEmpty());
    }
}
