package com.zenlanor.security.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zenlanor.clean.R;
import com.zenlanor.security.process.ProcessHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private long mTotalMem;

    @Before
    public void setUp() {
        mTotalMem = ProcessHelper.getTotalMem();
        setAvailableMemory(mTotalMem / 4);
    }

    @Test
    public void splashOpensHomeShowingStorageAndMemoryFigures() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class, next).setup().get();
        File sdcard = Environment.getExternalStorageDirectory();
        String free = String.valueOf((int) (sdcard.getUsableSpace() * 100 / sdcard.getTotalSpace()));
        String used = String.valueOf(100 - Integer.parseInt(free));
        waitForText(home, R.id.storage_available_space, free);
        waitForText(home, R.id.storage_used_percent, used);
        waitForText(home, R.id.memory_used_percent, "75");
    }

    @Test
    public void boostResultCountsTheMemoryFigureAgainFromZero() throws Exception {
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        waitForText(controller.get(), R.id.memory_used_percent, "75");

        setAvailableMemory(mTotalMem / 2);
        controller.get().findViewById(R.id.boost_container).performClick();
        Intent boost = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MemoryBoostActivity.class.getName(), boost.getComponent().getClassName());
        shadowOf(controller.get()).receiveResult(boost, Activity.RESULT_OK,
                new Intent().putExtra("boost_result", true));
        waitForText(controller.get(), R.id.memory_used_percent, "50");
    }

    private static void setAvailableMemory(long avail) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = avail;
        shadowOf(am).setMemoryInfo(info);
    }

    private static void waitForText(Activity activity, int id, String expected) throws InterruptedException {
        TextView view = activity.findViewById(id);
        for (int i = 0; i < 1200 && !expected.contentEquals(view.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, view.getText().toString());
    }
}
