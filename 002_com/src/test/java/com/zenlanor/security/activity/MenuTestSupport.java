package com.zenlanor.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;

import com.zenlanor.clean.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** The way into the menu screens as the program opens them: splash, home screen, popup menu. */
final class MenuTestSupport {

    /** Starts the launcher screen and follows it to the home screen. */
    static MainPageActivity startHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home screen itself started
        }
        return home;
    }

    /** Takes both mobile and Wi-Fi down. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Taps the home screen's menu button and returns the popup it shows. */
    static PopupWindow openMenu(Activity home) {
        home.findViewById(R.id.popup_menu_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Taps a menu entry and returns the activity intent it started (null if none). */
    static Intent tapEntry(Activity home, int id) {
        openMenu(home).getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens a menu entry's screen from the home screen. */
    static <T extends Activity> T openScreen(Class<T> screen, int entryId) {
        Intent intent = tapEntry(startHome(), entryId);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Sets the channel the app reads from its manifest meta-data. */
    static void setChannel(int channel) {
        Bundle meta = new Bundle();
        meta.putInt("CYOU_CHANNEL", channel);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.zenlanor.clean").applicationInfo.metaData = meta;
    }
}
