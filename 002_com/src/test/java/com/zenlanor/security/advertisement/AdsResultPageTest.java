package com.zenlanor.security.advertisement;

import com.zenlanor.security.InstalledPackagesShadow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.mobvista.msdk.shell.MVActivity;
import com.zenlanor.security.controller.FinishPageController;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.view.ListAdItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean's result page: the ad SDKs load nothing, so the banners and the list show the in-house
 * apps that are not installed, each opening its market link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstalledPackagesShadow.class)
public class AdsResultPageTest {

    @Test
    public void resultPageListsUninstalledInHouseAppsWithMarketLinks() {
        install("com.android.vending");
        install(DolphinAdsHelper.APP_PACKAGENAMES[1]);
        AdsManager.requestCleanAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdsManager.getCleanPageAdsList().isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FinishPageController.switchToFinishPage(activity, "12 KB", "3 MB");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DolphinAdsHelper.APPNAMES[0], text(activity, R.id.top_banner_ads_title));
        assertEquals(DolphinAdsHelper.APPNAMES[4], text(activity, R.id.bottom_banner_ads_title));
        LinearLayout list = activity.findViewById(R.id.top_list_ads_container);
        assertEquals(2, list.getChildCount());
        ListAdItemView row = (ListAdItemView) list.getChildAt(0);
        assertEquals(DolphinAdsHelper.APPNAMES[2], ((TextView) row.findViewById(R.id.recommend_app_label)).getText().toString());
        assertEquals(DolphinAdsHelper.APPNAMES[3],
                ((TextView) list.getChildAt(1).findViewById(R.id.recommend_app_label)).getText().toString());

        row.performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse(DolphinAdsHelper.APPDOWNLOADURL[2]), market.getData());
        assertEquals("com.android.vending", market.getPackage());

        assertTrue(activity.findViewById(R.id.top_banner_container).isShown());
        assertTrue(activity.findViewById(R.id.bottom_banner_container).isShown());
        activity.findViewById(R.id.top_banner_container).performClick();
        assertEquals(Uri.parse(DolphinAdsHelper.APPDOWNLOADURL[0]), shadowOf(activity).getNextStartedActivity().getData());
        assertNull(shadowOf(activity).getNextStartedActivity());

        View h5 = activity.findViewById(R.id.h5entry_container);
        assertTrue(h5.isShown());
        h5.performClick();
        assertEquals(Uri.parse(AppUtil.getMobvistaH5entryUrl()), shadowOf(activity).getNextStartedActivity().getData());

        TextView wall = activity.findViewById(R.id.tv_app_wall);
        assertTrue(wall.isShown());
        assertEquals(activity.getString(R.string.app_wall_entry), wall.getText().toString());
        wall.performClick();
        Intent wallIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MVActivity.class.getName(), wallIntent.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(MVActivity.class, wallIntent).setup().get();
        ViewGroup content = shown.findViewById(android.R.id.content);
        ImageView title = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.app_wall_top_banner, shadowOf(title.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bottomBannerHidesWhenTooFewInHouseAppsAreLeft() {
        install(DolphinAdsHelper.APP_PACKAGENAMES[0]);
        install(DolphinAdsHelper.APP_PACKAGENAMES[1]);
        install(DolphinAdsHelper.APP_PACKAGENAMES[2]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FinishPageController.switchToFinishPage(activity, "12 KB", "3 MB");

        assertEquals(DolphinAdsHelper.APPNAMES[3], text(activity, R.id.top_banner_ads_title));
        assertTrue(activity.findViewById(R.id.top_banner_container).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_banner_container).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
