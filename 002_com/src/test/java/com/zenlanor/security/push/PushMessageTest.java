package com.zenlanor.security.push;

import static com.zenlanor.security.push.PushTestSupport.waitFor;
import static com.zenlanor.security.push.PushTestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlanor.security.server.SwitchService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A push message fetched after the app's start becomes a notification whose click shows its dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static final String MESSAGE = "{\"messageId\":5,\"action\":\"Notification\",\"lastModified\":1700000000000,"
            + "\"packageName\":\"com.zenlanor.clean\",\"value\":{\"title\":\"Storage low\",\"description\":\"Clean now\","
            + "\"clickAction\":\"Dialog\",\"clickValue\":{\"title\":\"Clean junk?\",\"description\":\"2 GB can go\","
            + "\"buttons\":[{\"text\":\"Later\",\"action\":\"\",\"value\":{}}]}}}";

    private static PushTlsProxy tls;

    @BeforeClass
    public static void startServers() throws Exception {
        File data = Files.createTempDirectory("push-msg").toFile();
        write(new File(data, "switches.json"), "{\"status\":0,\"msg\":\"ok\",\"data\":[{\"tag\":\"push_switch\",\"status\":true}]}");
        write(new File(data, "messages/5.json"), MESSAGE);
        PushTestSupport.startServer(data);
        tls = new PushTlsProxy(Integer.parseInt(System.getProperty("http.proxyPort")));
        System.setProperty("http.proxyPort", String.valueOf(tls.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls.port()));
    }

    @Before
    public void trustTestCertificate() throws Exception {
        tls.trustInApp();
    }

    @After
    public void restoreTrust() throws Exception {
        tls.restore();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        tls.close();
        PushTestSupport.stopServer();
    }

    @Test
    public void messageFetchedAfterStartBecomesNotificationWhoseClickShowsItsDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        waitFor("push switch", () -> SwitchService.isSwitchOn(SwitchService.TAG_PUSH_SWITCH));
        Intent start = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (C2DMService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        assertNotNull("the start schedules the push check", start);
        Robolectric.buildService(C2DMService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(C2DMService.DEFAULT_DELAY));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("push notification", () -> shadowOf(nm).getNotification(Command.Notification.NOTIFICATION_ID) != null);
        Notification n = shadowOf(nm).getNotification(Command.Notification.NOTIFICATION_ID);
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent click = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(DialogActivity.class, click).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clean junk?", shadowOf(dialog).getTitle().toString());
        assertEquals("2 GB can go", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void onlyNotificationMessagesAreTaken() {
        assertNull(Message.parse(MESSAGE.replace("\"action\":\"Notification\"", "\"action\":\"Popup\"")));
        assertNull(Message.parse("not json"));
    }
}
