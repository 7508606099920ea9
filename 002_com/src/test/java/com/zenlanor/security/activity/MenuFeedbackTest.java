package com.zenlanor.security.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.zenlanor.clean.R;
import com.zenlanor.stubs.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Feedback, opened from the menu: valid messages reach the feedback server, faulty ones are refused. */
@RunWith(RobolectricTestRunner.class)
public class MenuFeedbackTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private ReplacementServer mServer;
    private File mFile;

    @Before
    public void startServer() throws Exception {
        mServer = ReplacementServer.create(0, mTmp.getRoot());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.start()));
        mFile = new File(mTmp.getRoot(), "feedback.txt");
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop();
    }

    @Test
    public void faultyInputsAreRefusedAndTwoMessagesArriveWithTheirFields() throws Exception {
        String longText = new String(new char[501]).replace('\0', 'x');
        String[][] faulty = {{"", ""}, {longText, ""}, {"fine", "not-an-email@"}};
        int[] messages = {R.string.feedback_can_not_be_empty, R.string.content_not_more_500,
                R.string.email_format_is_incorrect};
        for (int i = 0; i < faulty.length; i++) {
            FeedBackActivity screen = send(faulty[i][0], faulty[i][1]);
            assertEquals(screen.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }

        FeedBackActivity first = send("The clean button is great", "user.one@mail.example.com");
        assertEquals(first.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
        send("Boost\nfroze once", "");
        String log = waitForEntries(2);
        assertEquals(2, log.split("--- ").length - 1);
        assertTrue(log.contains("message: PhoneClean:The clean button is great\n"));
        assertTrue(log.contains("email: user.one@mail.example.com\n"));
        assertTrue(log.contains("message: PhoneClean:Boost\\nfroze once\n"));
        for (String field : new String[] {"pkgname: com.zenlanor.clean\n", "version: 1.0.0.1\n", "vercode: 1\n",
                "did: ", "deviceModel: ", "os: ", "language: ", "country: ", "channelId: 0\n"}) {
            assertEquals(field, 2, log.split(field, -1).length - 1);
        }
    }

    @Test
    public void textIsMeasuredTrimmedAndNothingIsSentOffline() throws Exception {
        FeedBackActivity blank = send("   \n ", "");
        assertEquals(blank.getString(R.string.feedback_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        String full = "  " + new String(new char[500]).replace('\0', 'y') + "  ";
        assertTrue(send(full, "").isFinishing());
        assertTrue(waitForEntries(1).contains("message: PhoneClean:" + full + "\n"));

        MenuTestSupport.goOffline();
        FeedBackActivity offline = send("hello", "");
        assertEquals(offline.getString(R.string.nonet_download_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    private static FeedBackActivity send(String text, String email) {
        FeedBackActivity screen = MenuTestSupport.openScreen(FeedBackActivity.class, R.id.feedback_tv);
        ((EditText) screen.findViewById(R.id.feedback_content_et)).setText(text);
        ((EditText) screen.findViewById(R.id.feedback_email_et)).setText(email);
        screen.findViewById(R.id.feedback_submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String waitForEntries(int count) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (mFile.exists()) {
                String log = new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8);
                if (log.split("--- ").length - 1 >= count) {
                    Thread.sleep(300);
                    return new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8);
                }
            }
            Thread.sleep(50);
        }
        fail("feedback did not arrive");
        return null;
    }
}
