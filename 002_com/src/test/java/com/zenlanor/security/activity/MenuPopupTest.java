package com.zenlanor.security.activity;

import com.zenlanor.security.InstalledPackagesShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's popup menu: each entry starts what it should, under the code's conditions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstalledPackagesShadow.class)
public class MenuPopupTest {

    @Test
    public void menuKeepsItsShadowAndOpensSettingsFeedbackAndAbout() {
        MainPageActivity home = MenuTestSupport.startHome();
        View shadow = home.findViewById(R.id.popup_menu_shadow_view);
        int[] entries = {R.id.setting_tv, R.id.feedback_tv, R.id.about_tv};
        Class<?>[] screens = {SettingActivity.class, FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            PopupWindow popup = MenuTestSupport.openMenu(home);
            assertEquals(View.VISIBLE, shadow.getVisibility());
            popup.getContentView().findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertFalse(popup.isShowing());
            assertEquals(View.GONE, shadow.getVisibility());
        }
        assertTrue(SharedPreferenceUtil.getClickSettingFlag());
    }

    @Test
    public void likeUsOpensTheFacebookPageAndRateUsShowsTheRatingDialog() {
        MainPageActivity home = MenuTestSupport.startHome();
        Intent like = MenuTestSupport.tapEntry(home, R.id.like_us_tv);
        assertEquals(Intent.ACTION_VIEW, like.getAction());
        assertEquals("https://social.example/devpage", like.getDataString());
        assertTrue(SharedPreferenceUtil.getClickLikeUsFlag());

        MenuTestSupport.tapEntry(home, R.id.rate_us_tv);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        assertTrue(rate.isShowing());
    }

    @Test
    public void updateFollowsTheChannelRules() {
        MainPageActivity home = MenuTestSupport.startHome();
        // channel 1001 without Google Play: the web listing
        MenuTestSupport.setChannel(1001);
        Intent web = MenuTestSupport.tapEntry(home, R.id.check_update_tv);
        assertEquals("https://play.google.com/store/apps/details?id=com.zenlanor.clean", web.getDataString());

        // other channels: the app's own upgrade (offline here: it offers the network settings)
        MenuTestSupport.setChannel(2001);
        MenuTestSupport.goOffline();
        assertEquals(null, MenuTestSupport.tapEntry(home, R.id.check_update_tv));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // or Mobogenie when it is installed
        install("com.mobogenie");
        Intent mobo = MenuTestSupport.tapEntry(home, R.id.check_update_tv);
        assertEquals(AppUtil.MOBO_ACTION, mobo.getAction());
        assertEquals("market://details?id=com.zenlanor.clean", mobo.getDataString());
    }

    @Test
    public void sisterAppEntriesShowForNewUsersAndStartTheAppOrItsMarketPage() {
        MainPageActivity home = MenuTestSupport.startHome();
        Intent market = MenuTestSupport.tapEntry(home, R.id.antivirus_container);
        assertTrue(market.getDataString().startsWith("market://details?id=com.zenlanor.security&"));
        assertTrue(SharedPreferenceUtil.getKeyBoolean("key_antivirus", false));

        install("com.zenlanor.privacysecurity");
        Intent lock = MenuTestSupport.tapEntry(home, R.id.app_lock_container);
        assertEquals("com.zenlanor.privacysecurity.SplashActivity", lock.getComponent().getClassName());

        SharedPreferenceUtil.setNewUser(false);
        View menu = MenuTestSupport.openMenu(home).getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.antivirus_container).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.app_lock_container).getVisibility());
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
