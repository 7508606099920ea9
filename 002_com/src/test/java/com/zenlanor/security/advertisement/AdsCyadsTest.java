package com.zenlanor.security.advertisement;

import android.os.Looper;

import com.zenlanor.monetization.cyads.cache.CacheManager;
import com.zenlanor.security.monetization.AdsFetcher;
import com.zenlanor.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app-wall feed of the cyads layer asks the ad server (here its stand-in, which serves no
 * ads), delivers the empty feed and caches the reply for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsCyadsTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private ReplacementServer mServer;

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void appWallFeedAsksTheAdServerAndCachesItsReply() throws Exception {
        mServer = ReplacementServer.create(0, mTmp.getRoot());
        int port = mServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));

        AdsFetcher fetcher = AdsFetcher.getInstance();
        fetcher.onCreate();
        for (int i = 0; i < 1200 && fetcher.getAdsList() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(fetcher.getAdsList());
        assertTrue(fetcher.getAdsList().isEmpty());

        File cache = new File(CacheManager.getInstance(RuntimeEnvironment.getApplication()).getAdsGlobalCacheDir(),
                "native_ads/P001.json");
        String cached = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        assertTrue(cached, cached.contains("\"invalidTime\""));
        fetcher.onDestroy();
    }
}
