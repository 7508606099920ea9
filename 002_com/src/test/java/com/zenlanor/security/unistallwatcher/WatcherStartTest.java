package com.zenlanor.security.unistallwatcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatcherStartTest {

    private ProcessHandle watcher;

    @After
    public void tearDown() {
        // The stand-in waits for the app's data folder to go: end the copies this test started.
        ProcessHandle.allProcesses().filter(WatcherStartTest::isWatcher).forEach(p -> {
            p.descendants().forEach(ProcessHandle::destroy);
            p.destroy();
        });
    }

    @Test
    public void watcherIsCopiedMadeExecutableAndStartedWithItsFourArguments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

        AppUninstallWatcher.getInstance().startWatchServerAsync();
        for (int i = 0; i < 300 && watcher == null; i++) {
            Thread.sleep(100);
            Optional<ProcessHandle> found = ProcessHandle.allProcesses().filter(WatcherStartTest::isWatcher).findFirst();
            watcher = found.orElse(null);
        }
        assertTrue("watcher not started", watcher != null);
        String[] args = watcher.info().arguments().get();
        String script = args[0];
        List<String> text = Files.readAllLines(Paths.get(script));
        assertEquals("#!/bin/sh", text.get(0));
        assertTrue(new File(script).canExecute());
        assertEquals(5, args.length);
        assertTrue(new File(args[1]).isDirectory());
        assertTrue(args[2].startsWith("http://survey.vendor.example/plugin/index.html?pn=com.zenlanor.clean&v=1&an=com.zenlanor.clean"));
        assertEquals("com.example.browser/com.example.browser.Main", args[3]);
        assertTrue(args[4].matches("\\d*"));
    }

    private static boolean isWatcher(ProcessHandle p) {
        return p.info().arguments().map(a -> a.length > 0 && a[0].endsWith("/watch_server")).orElse(false);
    }
}
