/*
 * Host activity for the alert shown after an uninstall. When the intent type is unst_other, it
 * passes the extras to UnistallAlertInfo, whose dialog finishes this activity; any other type
 * shows nothing. Unlike the install variant, onNewIntent only calls super, so later intents to a
 * running instance show nothing new. The back key finishes and opens the home screen. The FLURRY
 * engine is paired with onStart and onStop, the BAIDU engine with onResume and onPause, and a view
 * event is sent on every resume.
 */
package com.zenlanor.security.activity.monitor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.utils.Commons;

public class MonitorUnistallAppActivity extends Activity {
    public static final String EXTRA_TYPE_DLG = "MonitorUninstallActivity_type_dlg";
    public static final String DLG_TYPE_UNINST_OTHER = "unst_other";
    public static final String DLG_TYPE_INST_OTHER = "inst_other";
    private boolean mbActivityFinish;
    private boolean isRubbishClean=false;//是否执行垃圾清理过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        String      dlg_type = intent.getStringExtra(EXTRA_TYPE_DLG);
        // equals is called on the extra directly, so the type extra must be present.
        if (dlg_type.equals(DLG_TYPE_UNINST_OTHER)) {//卸载后弹框
                AlertInfo alertDialog = new UnistallAlertInfo();
                alertDialog.prepareAlertTemplate(intent.getExtras(), this);
        }
        Commons.cancelActivityTransition(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps returning the first intent.
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled; it finishes, opens the home screen
        // and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goHome();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goHome() {
        finish();
        Commons.cancelActivityTransition(this);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mbActivityFinish = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStop(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_BAIDU).onStart(this);
    	// Sent on every resume, whereas the install activity sends its view event from onStart.
    	EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action",
    			"view_uninstall.junk", null, 1);
    }

    @Override
    public void onPause() {
    	super.onPause();
    	EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_BAIDU).onStop(this);
    }

}
