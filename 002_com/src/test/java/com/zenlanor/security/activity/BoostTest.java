package com.zenlanor.security.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.databases.whiteList.MemoryWhiteListDb;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.process.BoostDevice;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.zenlanor.security.process.BoostDevice.app;
import static com.zenlanor.security.process.BoostDevice.killed;
import static com.zenlanor.security.process.BoostDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of the lists is laid out.
@Config(shadows = BoostDevice.RecordingActivityManager.class, qualifiers = "w360dp-h1400dp")
public class BoostTest {
    private static final long MB = 1024 * 1024;

    @Before
    public void setUp() {
        SharedPreferenceUtil.setAppCleanTime(0L);
        new BoostDevice().run("com.user.one", "One", false, 101, 20 * 1024)
                .run("com.user.two", "Two", false, 102, 30 * 1024)
                .run("com.user.three", "Three", false, 103, 10 * 1024)
                .run("com.sys.one", "Sys one", true, 104, 5 * 1024);
    }

    /** Home screen → boost button → MemoryBoostActivity, as the app starts it. */
    private static MemoryBoostActivity openBoost() throws Exception {
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        home.findViewById(R.id.boost_container).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MemoryBoostActivity.class.getName(), started.intent.getComponent().getClassName());
        final MemoryBoostActivity boost = Robolectric.buildActivity(MemoryBoostActivity.class, started.intent).setup().get();
        try {
            waitFor(() -> texts(boost.findViewById(R.id.memory_boost_lv)).contains("One"));
        } catch (AssertionError e) {
            throw new AssertionError(texts(boost.getWindow().getDecorView()).toString());
        }
        return boost;
    }

    @Test
    public void boostListsRunningAppsWithSizesKillsTheCheckedOnesAndShowsTheFreedSize() throws Exception {
        final MemoryBoostActivity boost = openBoost();
        View list = boost.findViewById(R.id.memory_boost_lv);
        waitFor(() -> texts(list).contains(SizeUtil.formatSize(30 * MB, 1)));
        List<String> shown = texts(list);
        assertTrue(shown.containsAll(Arrays.asList("User apps", "3", "System apps", "1",
                "One", "Two", "Three", "Sys one", SizeUtil.formatSize(20 * MB, 1), SizeUtil.formatSize(5 * MB, 1))));

        row(list, "Three").findViewById(R.id.list_item_check).performClick();
        final String freed = SizeUtil.formatSize(55 * MB, 2);
        waitFor(() -> texts(boost.findViewById(R.id.memory_boost_clean_btn)).contains(
                boost.getString(R.string.memory_boost_one_tap_boost, freed)));
        long totalBefore = SharedPreferenceUtil.getTotalBoostSize();

        boost.findViewById(R.id.memory_boost_clean_btn).performClick();
        // The list's disappear animation starts the kills and its end shows the result; the test
        // draws the screen as Android would on each frame.
        waitFor(() -> drawn(boost) && killed().size() == 3 && boost.findViewById(R.id.tv_this_time_size) != null
                && ((TextView) boost.findViewById(R.id.tv_this_time_size)).getText().toString().contains(freed));

        assertEquals(new HashSet<>(Arrays.asList("com.user.one", "com.user.two", "com.sys.one")), new HashSet<>(killed()));
        assertEquals(totalBefore + 55 * MB, SharedPreferenceUtil.getTotalBoostSize());
        boost.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(boost).getResultCode());
        assertTrue(shadowOf(boost).getResultIntent().getBooleanExtra("boost_result", false));
    }

    @Test
    public void anAppWhitelistedFromItsRowIsNotListedAtTheNextBoostAndIsOnTheMemoryIgnoreList() throws Exception {
        MemoryBoostActivity boost = openBoost();
        row(boost.findViewById(R.id.memory_boost_lv), "Two").findViewById(R.id.list_item_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(
                boost.getString(R.string.add_white_list_dlg_btn_text) + " Two"));
        row(dialog.getWindow().getDecorView(), boost.getString(R.string.ok)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(texts(boost.findViewById(R.id.memory_boost_lv)).contains("Two"));

        List<String> next = texts(openBoost().findViewById(R.id.memory_boost_lv));
        assertTrue(next.contains("Three"));
        assertFalse(next.contains("Two"));
        Activity ignoreList = Robolectric.buildActivity(IgnoreListActivity.class, new Intent(app(), IgnoreListActivity.class)
                .putExtra(SettingActivity.IS_MEMORY_IGNORE_LIST, true)).setup().get();
        assertTrue(texts(ignoreList.findViewById(R.id.ignore_listview)).contains("Two"));
    }

    @Test
    public void whitelistingAUserAppBesideTwoSystemAppsKeepsTheGroupsInStep() throws Exception {
        new BoostDevice().run("com.user.one", "One", false, 101, 20 * 1024)
                .run("com.user.two", "Two", false, 102, 30 * 1024)
                .run("com.sys.one", "Sys one", true, 104, 5 * 1024)
                .run("com.sys.two", "Sys two", true, 105, 5 * 1024);
        MemoryBoostActivity boost = openBoost();
        View list = boost.findViewById(R.id.memory_boost_lv);
        row(list, "Two").findViewById(R.id.list_item_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog.getWindow().getDecorView(), boost.getString(R.string.ok)).performClick();
        // Android lays the list out on the next frame, before the messages that the click queued.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<String> shown = texts(list);
        assertEquals(Arrays.asList("User apps", "1", "One"), shown.subList(0, 3));
        assertEquals(Arrays.asList("System apps", "2", "Sys two"), shown.subList(5, 8));
    }

    @Test
    public void memoryIgnoreListShowsAddsAndRemovesApps() throws Exception {
        ProcessModel one = new ProcessModel();
        one.setPkgName("com.user.one");
        one.setLabel("One");
        MemoryWhiteListDb db = MemoryWhiteListDb.getInstance(app());
        db.insertDb(one);
        db.closeDb();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.memory_ignore_layout_rl).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        final IgnoreListActivity ignoreList = Robolectric.buildActivity(IgnoreListActivity.class, intent).setup().get();
        final View ignored = ignoreList.findViewById(R.id.ignore_listview);
        waitFor(() -> texts(ignored).contains("One"));

        ignoreList.findViewById(R.id.title_right_btn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(ignoreList).getNextStartedActivityForResult();
        final AddWhiteListActivity addActivity = Robolectric.buildActivity(AddWhiteListActivity.class, add.intent).setup().get();
        final View offered = addActivity.findViewById(R.id.memory_listview);
        waitFor(() -> texts(offered).contains("Two"));
        assertTrue(texts(offered).contains("Three"));
        assertFalse(texts(offered).contains("One"));
        assertFalse(texts(offered).contains("Sys one"));
        int offeredApps = ((android.widget.ListView) offered).getAdapter().getCount();
        View addTwo = row(offered, "Two").findViewById(R.id.item_remove_btn);
        addTwo.performClick();
        // A second tap before the list is redrawn adds the same app, not the next row's.
        addTwo.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(texts(offered).contains("Two"));
        assertEquals(offeredApps - 1, ((android.widget.ListView) offered).getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(addActivity).getResultCode());

        shadowOf(ignoreList).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(ignored).containsAll(Arrays.asList("One", "Two")));
        row(ignored, "One").findViewById(R.id.item_remove_btn).performClick();
        waitFor(() -> !texts(ignored).contains("One") && whitelisted().equals(Arrays.asList("com.user.two")));
        assertTrue(texts(ignored).contains("Two"));
    }

    private static boolean drawn(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The frame time ViewRootImpl gives a drawing pass, which runs the views' animations.
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
                SystemClock.uptimeMillis());
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888)));
        return true;
    }

    private static List<String> whitelisted() {
        MemoryWhiteListDb db = MemoryWhiteListDb.getInstance(app());
        List<String> pkgs = new ArrayList<>();
        for (JunkBase base : db.getIngoreListInDb()) {
            pkgs.add(((ProcessModel) base).getPkgName());
        }
        db.closeDb();
        return pkgs;
    }

    /** The texts of all TextViews under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The direct child of the list (a row) holding a TextView with the text; for a text view itself, the view. */
    private static View row(View root, String text) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                    return child;
                }
                if (texts(child).contains(text)) {
                    return child instanceof ViewGroup && !(root instanceof android.widget.AbsListView) ? row(child, text) : child;
                }
            }
        }
        throw new AssertionError("no row with " + text);
    }
}
