/*
 * Collects feedback text and an optional email, validates them, and posts them with app and device
 * details to a feedback endpoint. onClick sends the title bar to back navigation and the submit
 * button to sendFeedBack, logging each tap to analytics. sendFeedBack stops at the first failed
 * check and shows a toast. When every check passes, it sends the request on a background thread
 * and finishes the screen without waiting for the response.
 */
package com.zenlanor.security.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenlanor.clean.R;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.http.MoboHttpClient;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.utils.AutoHidenKeyboardPlug;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.NetworkUtil;
import com.zenlanor.security.utils.ToastUtil;
import com.zenlanor.security.utils.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContentEt;
    private EditText mEmailEt;
    private View mTvSent;
    /**
     * Created in initView, which onCreate runs before any touch can reach dispatchTouchEvent.
     */
    private AutoHidenKeyboardPlug atuAutoHidenKeyboardPlug = null;

    private static final String CATEGORY = "feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        GoogleAnalyticsProxy.sendScreen("feedback page");
    }

    private void initView() {
        mTvSent = findViewById(R.id.feedback_submit_btn);
        mTvSent.setOnClickListener(this);
        findViewById(R.id.ll_title_feedback).setOnClickListener(this);
        mContentEt = (EditText) findViewById(R.id.feedback_content_et);
        mEmailEt = (EditText) findViewById(R.id.feedback_email_et);
        mContentEt.setFocusable(true);
        mContentEt.setFocusableInTouchMode(true);
        atuAutoHidenKeyboardPlug = new AutoHidenKeyboardPlug();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch is first passed to the plug along with the content field's window token, then
        // dispatched normally.
        atuAutoHidenKeyboardPlug.onDispatchTouchEvent(ev,
                mContentEt.getWindowToken());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_title_feedback:
            this.onBackPressed();
            GoogleAnalyticsProxy.sendEvent(CATEGORY, "title", null);
            break;
        case R.id.feedback_submit_btn:
            sendFeedBack();
            GoogleAnalyticsProxy.sendEvent(CATEGORY, "send", null);
            break;
        default:
            break;
        }
    }

    /**
     * Checks run in a fixed order: empty content, content over the length limit, bad email, then
     * no network. Each failure shows its own toast and returns without sending.
     */
    private void sendFeedBack() {
        final HashMap<String, String> params = new HashMap<String, String>();
        String msg = null;
        if (mContentEt.getText() != null) {
            msg = mContentEt.getText().toString();
        }
        // Rejects empty content and content made only of whitespace, such as three spaces.
        if (TextUtils.isEmpty(msg)
                || (!TextUtils.isEmpty(msg) && msg.trim().length() == 0)) {
            ToastUtil.show(this, getString(R.string.feedback_can_not_be_empty));
            return;
        }
        // Length is counted after trimming, so 500 characters with spaces around them pass, while
        // 501 do not.
        if (!TextUtils.isEmpty(msg) && msg.trim().length() > 500) {
            ToastUtil.show(this, getString(R.string.content_not_more_500));
            return;
        }
        String email = null;
        if (mEmailEt.getText() != null) {
            email = mEmailEt.getText().toString();
        }
        // Email is optional: an empty field adds no email parameter, while a filled one must pass
        // checkEmail.
        if (!TextUtils.isEmpty(email)) {
            if (!checkEmail(email)) {
                ToastUtil.show(this,
                        getString(R.string.email_format_is_incorrect));
                return;
            } else {
                params.put("email", email);
            }
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getString(R.string.nonet_download_alert));
            return;
        }

        // Literal script tags are removed only after validation, so the 500-character check
        // counted the text before stripping.
        msg = msg.replaceAll("<script>", "").replaceAll("</script>", "");
        params.put("message", "PhoneClean:" + msg);
        params.put("pkgname", getPackageName());
        params.put("version", ManifestUtil.getVersionName(this));
        params.put("vercode", ManifestUtil.getVersionCode(this) + "");
        params.put("did", Utils.getAndroidIdHash(getApplicationContext()));
        params.put("deviceModel", Build.BRAND + ":" + Build.MODEL);
        params.put("os", String.valueOf(Build.VERSION.RELEASE));
        params.put("language", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put(
                "channelId",
                ManifestUtil.getChannelID(getApplicationContext()) + "");

        // The post runs on its own thread; any exception is only printed, so the user sees the
        // thanks toast either way.
        new Thread() {
            @Override
            public void run() {
                try {
                    MoboHttpClient
                            .getInstance()
                            .executePostHttp(
                                    "http://api.feedback-service.example/client/v2/user/feedback.json",
                                    params);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
        // Shown right after the thread starts, before the request completes.
        ToastUtil.show(this, getString(R.string.thanks_for_feedback));
        EAEngineFatory.getInstance()
                .getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                .sendEventAnalysics(
                        "ui_action",
                        "action_feedback_send",
                        null, 1);
        this.finish();
    }

    private boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^[a-z0-9A-Z_]+([-|\\.][a-z0-9A-Z_]+)*[-|\\.]?[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

}
