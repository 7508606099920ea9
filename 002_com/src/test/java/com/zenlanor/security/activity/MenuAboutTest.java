package com.zenlanor.security.activity;

import com.zenlanor.security.InstalledPackagesShadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.view.StickyLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** About, opened from the menu: version line and its rows (the update check is tested with the upgrade). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstalledPackagesShadow.class)
public class MenuAboutTest {

    private static final String FORM = "https://docs.google.com/forms/d/FORM_ID/viewform";

    private static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private static AboutActivity openAbout() {
        AboutActivity about = MenuTestSupport.openScreen(AboutActivity.class, R.id.about_tv);
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        return about;
    }

    private static Intent tapRow(AboutActivity about, int position) {
        ListView list = about.findViewById(R.id.lv_about);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void shareListsTheAppsThatTakeTextAndStartsTheChosenOneWithTheText() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        addActivity(mail, filter);
        AboutActivity about = openAbout();

        assertNull(tapRow(about, 0));
        Dialog share = ShadowDialog.getLatestDialog();
        GridView grid = share.findViewById(R.id.share_gridview);
        assertEquals(1, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        item.findViewById(R.id.share_item_ll).performClick();
        assertTrue(!share.isShowing());
        Intent sent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(mail, sent.getComponent());
        assertEquals("text/plain", sent.getType());
        assertEquals(about.getString(R.string.share_src), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheWebListingOrPlayWithItsGuide() {
        AboutActivity about = openAbout();
        Intent web = tapRow(about, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.zenlanor.clean", web.getDataString());
        assertEquals(about.getString(R.string.rating), ShadowToast.getTextOfLatestToast());

        installSystemApp("com.android.vending");
        installSystemApp("com.google.android.gsf");
        installSystemApp("com.google.android.gsf.login");
        Intent play = tapRow(about, 1);
        assertEquals("com.android.vending", play.getComponent().getPackageName());
        assertEquals("market://details?id=com.zenlanor.clean", play.getDataString());
        TextView guide = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(about.getString(R.string.play_guide_text), guide.getText().toString());
    }

    @Test
    public void facebookUpdateAndLocalizationRowsOpenTheirPages() throws Exception {
        AboutActivity about = openAbout();
        assertEquals("https://social.example/devpage", tapRow(about, 2).getDataString());

        // updates on the Play channel without Play: the market page
        MenuTestSupport.setChannel(1001);
        assertEquals("market://details?id=com.zenlanor.clean", tapRow(about, 4).getDataString());

        // the form opens only when something can show it
        assertNull(tapRow(about, 3));
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        addActivity(browser, filter);
        assertEquals(FORM, tapRow(about, 3).getDataString());

        MenuTestSupport.goOffline();
        assertNull(tapRow(about, 3));
        assertEquals(about.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contributionWallListsTheNamesInAlternatingColoursUnderAStickyHeader() {
        AboutActivity about = openAbout();
        Intent wall = tapRow(about, 5);
        VolunteerListActivity volunteers = Robolectric.buildActivity(VolunteerListActivity.class, wall).setup().get();
        ListView names = volunteers.findViewById(R.id.lv_namelist);
        assertEquals(6, names.getAdapter().getCount());
        TextView first = (TextView) names.getAdapter().getView(0, null, names);
        TextView second = (TextView) names.getAdapter().getView(1, null, names);
        assertEquals("Alex Morgan", first.getText().toString());
        assertEquals(volunteers.getResources().getColor(R.color.volunteer_lite_item_bg1),
                ((android.graphics.drawable.ColorDrawable) first.getBackground()).getColor());
        assertEquals(volunteers.getResources().getColor(R.color.volunteer_lite_item_bg2),
                ((android.graphics.drawable.ColorDrawable) second.getBackground()).getColor());

        StickyLayout sticky = volunteers.findViewById(R.id.sticky_layout);
        View header = sticky.getChildAt(0);
        int full = header.getHeight();
        assertTrue(full > 0);
        drag(sticky, full + 200, full + 100, 10);
        assertEquals(0, header.getHeight());
        drag(sticky, 100, 200, full + 300);
        assertEquals(full, header.getHeight());
    }

    private static void drag(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addActivity(ComponentName component, IntentFilter filter) throws Exception {
        pm().addActivityIfNotPresent(component);
        pm().addIntentFilterForActivity(component, filter);
    }

    private static void installSystemApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        pm().installPackage(info);
    }
}
