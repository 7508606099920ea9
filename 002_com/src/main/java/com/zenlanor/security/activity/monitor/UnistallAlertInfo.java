/*
 * Presents an alert about leftover files from an uninstalled app and handles its buttons:
 * loadAppParam fills the size, name and path from the Bundle, getDes builds the message from them,
 * and the click and dismiss callbacks log analytics events. Deleting cleans the path on a
 * background thread and closes the activity once that work returns. mIsChecked, set by onChecked,
 * is read later by onDialogDimss to decide whether to log the ignore event.
 */
package com.zenlanor.security.activity.monitor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.junk.cleantask.PathCleanTask;
import com.zenlanor.security.junk.residual.ResidualJunk;
import com.zenlanor.security.utils.Commons;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.ToastUtil;

public class UnistallAlertInfo extends AlertInfo {

    /**
     * Read from the "size" key, 0 when the key is missing, and passed through SizeUtil.formatSize
     * with 2 for both the message and the toast shown after deletion.
     */
    private long mResidualSize;

    private String mAppName;

    private String mResidualPath;

    private boolean mIsChecked;

    @Override
    protected void loadAppParam(Bundle params) {
        mResidualSize = params.getLong("size", 0);
        // Name and path have no default, so either may be null; onClickDelete checks the path
        // before using it.
        mAppName = params.getString("name");
        mResidualPath = params.getString("path");
    }

    @Override
    protected String getDes() {
        return activity.getString(R.string.uninstall_residual_des, SizeUtil.formatSize(mResidualSize, 2),
                mAppName);
    }

    @Override
    protected void onChecked(boolean isCheck) {
        // Checking stores the current time in milliseconds as the notify time, and unchecking
        // resets it to 0.
        mIsChecked = isCheck;
        
        if(isCheck) {
            SharedPreferenceUtil.putUnistallResidualNotifyTime(System.currentTimeMillis());
        }else {
            SharedPreferenceUtil.putUnistallResidualNotifyTime(0);
        }
    }

    @Override
    protected void onClickDelete() {
        
        // With a null or empty path, nothing is logged or deleted and the activity closes.
        if (TextUtils.isEmpty(mResidualPath)) {
            activity.finish();
        } else {
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                    .sendEventAnalysics("ui_action", "action_uninstall.junk_delete", null, 1);
            ResidualJunk rj = new ResidualJunk();
            rj.setPath(mResidualPath);
            // The clean runs in doInBackground, off the main thread, and onPostExecute runs on the
            // main thread afterwards, so the toast and finish happen only after cleanPath returns.
            new AsyncTask<ResidualJunk, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(ResidualJunk... params) {
                    PathCleanTask<ResidualJunk> cleanTask = new PathCleanTask<ResidualJunk>();
                    cleanTask.cleanPath(params[0]);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // The toast uses the application instance as its context, which stays valid
                    // after the activity finishes on the next line.
                    ToastUtil.makeTextWithLogo(SecurityApplication.getInstance(), activity.getString(R.string.unistall_release,SizeUtil.formatSize(mResidualSize, 2)), 1).show();
                    activity.finish();
                    Commons.cancelActivityTransition(activity);
                }
            }.execute(rj);
        }
    }

    @Override
    protected void onClickCancle() {
        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
        .sendEventAnalysics("ui_action", "action_uninstall.junk_cancel", null, 1);
    }

    @Override
    protected void onClickDialogTitle() {
        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                 .sendEventAnalysics("ui_action", "action_uninstall.junk_clean", null, 1);
        
    }

    @Override
    protected void onDialogDimss() {
        // Only a checked box produces an event, so is_checked is always sent as true.
        if (mIsChecked) {
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
            .sendEventWithMap("action_uninstall.junk_ignore", "is_checked", mIsChecked);
        }
    }
}
