/*
 * Runs the user-triggered update check and the dialogs that follow it. updatePkg stores the given
 * activity in the shared mActivity field, which every later dialog and callback reads. It then
 * either offers network settings or shows a checking dialog while the update library's sync runs.
 * The sync callback dismisses that dialog, sends an analytics event and, on the UI thread, shows
 * an error toast, the upgrade prompt or an up-to-date notice. Accepting the prompt leads to
 * install, which opens the store page when the store is usable, and otherwise installs a cached
 * APK or first downloads one behind a progress dialog.
 */
package com.zenlanor.security.update.pkgupgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.clean.R;
import com.zenlanor.client.UpAndAuLib.UlibDownloadListener;
import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryCallback;
import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryLib;
import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.NetworkUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.view.MyAlertDialog;

public class CommonPkgUpgrade {

    private static CommonPkgUpgrade mInstance;

    /**
     * Activity from the most recent updatePkg call; each call replaces it, so callbacks still
     * pending from an earlier check use the newest activity.
     */
    private Activity mActivity;

    /**
     * Lazily creates the one shared instance; the method is synchronized, so concurrent first
     * calls still get a single object.
     */
    public synchronized static CommonPkgUpgrade getInstance(){
        if(mInstance == null){
            mInstance = new CommonPkgUpgrade();
        }
        return mInstance;
    }


    /**
     * Does nothing if the activity is null or finishing, and without a connection only shows the
     * network settings dialog instead of starting a check.
     */
    public void updatePkg(Activity activity) {

        mActivity = activity;

        if(mActivity == null || mActivity.isFinishing()){
            return;
        }
        if(!NetworkUtil.isNetworkAvailable(mActivity)){
            showNetSettingDialog();
            return;
        }
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_upgrade_downloading, null);
        builder.setView(view);
        // The checking state hides the progress bar and spins the image instead;
        // showDownloadDialog does the opposite with the same layout.
        view.findViewById(R.id.dialog_content_progressbar).setVisibility(View.GONE);
        TextView tv = (TextView) view.findViewById(R.id.dialog_content_tv);
        tv.setText(R.string.upgrade_checking);
        ImageView iv = (ImageView) view.findViewById(R.id.dialog_content_progress);
        Animation animation = AnimationUtils.loadAnimation(mActivity,
                R.anim.load_rotate);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        iv.startAnimation(animation);
        builder.setIcon(R.drawable.ic_upgrade);
        builder.setTitle(mActivity.getString(R.string.upgrade_dialog_title));

        // The dialog is created before sync starts so the callback can capture and dismiss it; the
        // cancel button needs the id that sync returns, so it is attached afterwards.
        final MyAlertDialog dialog = builder.create();
        // The returned id names this request, and the cancel button passes it to shutoff to
        // abandon the check.
        final long id = UpgradeAndAuxiliaryLib.getInstance().sync(SecurityApplication.getInstance(),
                new UpgradeAndAuxiliaryCallback() {

            @Override
            public void onCallback(final ULibResponse response) {
                // Drops the result if the activity was closed while the check ran, so no dialog or
                // toast targets a dead window.
                if(mActivity == null || mActivity.isFinishing()){
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 更新结果返回为null,说明有异常
                if (response == null) {
                    GoogleAnalyticsProxy.sendEvent("About","\"Check updates\" button clicks", "Exception (server error)");

                    // Each branch routes its UI work through runOnUiThread, so it runs on the main
                    // thread whatever thread invokes the callback.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mActivity, R.string.upgrade_network_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                }
                // 有可更新的版本
                else if (response != null && response.isUpdate()) {
                    GoogleAnalyticsProxy.sendEvent("About","\"Check updates\" button clicks", "Found new version");
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showUpgradeDialog(response);
                        }
                    });

                }
                // 当前是最新版本，不需升级
                else {
                    GoogleAnalyticsProxy.sendEvent("About","\"Check updates\" button clicks", "Up to date");
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showNoUpgradeDialog();
                        }
                    });

                }
            }

        });
            // Added after create() because it captures id; it closes the checking dialog and then
            // cancels the pending sync through shutoff.
            builder.setNegativeButton(R.string.upgrade_enable_cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(android.content.DialogInterface arg0,
                                int arg1) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // 取消请求更新
                            UpgradeAndAuxiliaryLib.getInstance().shutoff(id);
                        }
                    });
            builder.setCancelable(false);
            // reApply is given the dialog created above, after the cancel button that depends on
            // the sync id has been set on the builder.
            builder.reApply(dialog);
            dialog.show();

    }

    /**
     * 提示升级对话框
     */
    private void showUpgradeDialog(final ULibResponse response) {
        // Shows nothing if the activity is gone, the network dropped since the check, or there is
        // no response to describe.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mActivity) || response == null) {
            return;
        }
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mActivity);
        builder.setTitle(R.string.upgrade_enable_title);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_upgrade_notify, null);
        builder.setView(view);

        builder.setIcon(R.drawable.ic_upgrade);
        builder.setTitle(R.string.upgrade_dialog_title);

        // Checking the box stores false for the current version code through setUpgradeAlert, and
        // unchecking it stores true.
        final CheckBox cb = (CheckBox) view.findViewById(R.id.dialog_content_cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtil
                        .setUpgradeAlert(ManifestUtil.getVersionCode(mActivity), !isChecked);
            }
        });
       // Tapping the text next to the box toggles it, which fires the listener above just as a
       // direct tap would.
       view.findViewById(R.id.dialog_content_tv4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
            }
        });
        TextView tv1 = (TextView) view.findViewById(R.id.dialog_content_tv1);
        // The version line is the tag string, the value string, a colon, then the response's
        // version name.
        tv1.setText(mActivity.getResources().getString(R.string.upgrade_enable_versiontag) + mActivity.getResources().getString(R.string.upgrade_enable_versionvalue) + ":" + response.getmVersionName());
        TextView tv2 = (TextView) view.findViewById(R.id.dialog_content_tv2);
        tv2.setText(SizeUtil.formatFileSize(response.getmSize()));
        TextView tv3 = (TextView) view.findViewById(R.id.dialog_content_tv3);
        tv3.setText(response.getmDescription());

        builder.setNegativeButton(R.string.upgrade_enable_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // When the update is forced, declining ends this app's own process instead of
                // letting it run on.
                if (response.isForceUpdate()) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        builder.setPositiveButton(R.string.upgrade_enable_upgrade, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Accepting hands the same response to install, which chooses between the store, a
                // cached file or a download.
                install(response);
            }
        });

        // Count of times this prompt was shown for the installed version code. Trace: stored 0, 1
        // and 2 hide the opt-out row and become 1, 2 and 3; on the fourth prompt 3 > 2 shows the
        // row, and the count stops growing.
        long versionCode = ManifestUtil.getVersionCode(mActivity);
        int time = SharedPreferenceUtil.getAlertUpgradeIngoredTime(versionCode);
        if (time > 2) {
            view.findViewById(R.id.dialog_content_lllayout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.dialog_content_lllayout).setVisibility(View.GONE);
            time += 1;
            SharedPreferenceUtil.setAlertUpgradeIgnored(versionCode, time);
        }
        // Not cancelable, so the user has to pick a button, which matters for the forced-update
        // exit above.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Cancelable notice with a single OK button that has no click listener of its own.
     */
    private void showNoUpgradeDialog() {
        if(mActivity == null){
            return;
        }
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mActivity);
        builder.setIcon(R.drawable.ic_upgrade);
        builder.setTitle(R.string.upgrade_enable_title);
        builder.setMessage(R.string.upgrade_no_necessary);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }



    /**
     * 安装
     * @param response
     */
    private void install(final ULibResponse response) {
        if(mActivity == null){
            return;
        }
        if (AppUtil.isGPAvailable(mActivity)) {
            AppUtil.openGooglePlay(mActivity, mActivity.getPackageName());
        } else {
            // An empty path means no downloaded APK exists yet for this response, so a download
            // must run first.
            final String cachePath = UpgradeAndAuxiliaryLib.getInstance().findApkCache(mActivity,
                    response);
            // 当前没有现存带升级apk
            if (TextUtils.isEmpty(cachePath)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadDialog(response);
                    }
                });
            }
            // 安装已经下载的包
            else {
                AppUtil.installPkg(cachePath);
            }
        }
    }


    /**
     * Reuses the checking layout but hides the spinning image and keeps the progress bar for byte
     * progress.
     */
    private void showDownloadDialog(final ULibResponse response){
        if(mActivity == null || response == null){
            return;
        }

        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_upgrade_downloading, null);
        builder.setView(view);
        view.findViewById(R.id.dialog_content_progress).setVisibility(View.GONE);
        TextView tv = (TextView) view.findViewById(R.id.dialog_content_tv);
        tv.setText(R.string.upgrade_downloading_apk);
        builder.setIcon(R.drawable.ic_upgrade);
        builder.setTitle(R.string.upgrade_dialog_title);
        final Dialog dialog = builder.create();
        final ProgressBar pBar = (ProgressBar) view
                .findViewById(R.id.dialog_content_progressbar);
        // download returns an id that the cancel button below passes to shutoff to stop the
        // transfer.
        final long id = UpgradeAndAuxiliaryLib.getInstance().download(mActivity, response,
                new UlibDownloadListener() {

                    @Override
                    public void onPublish(long downloadedSize, long totalSize) {
                        // Both sizes are cast to int, so the bar tracks exactly only while the
                        // total fits in an int.
                        pBar.setMax((int) totalSize);
                        pBar.setProgress((int) downloadedSize);
                    }

                    @Override
                    public void onFinish(final String path) {
                        // The dialog is closed first in both outcomes, so a failed download leaves
                        // only the toast on screen.
                        dialog.dismiss();
                        // http下载成功
                        if (!TextUtils.isEmpty(path)) {
                            AppUtil.installPkg(path);
                        }
                        // 下载失败
                        else {
                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(mActivity, R.string.upgrade_network_error,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
        // Set after create() because it captures id; the builder is then reapplied to the existing
        // dialog.
        builder.setNegativeButton(R.string.upgrade_enable_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 取消下载
                        UpgradeAndAuxiliaryLib.getInstance().shutoff(id);
                    }
                });
        builder.reApply((MyAlertDialog) dialog);
        // Not cancelable, which leaves the cancel button as the way to stop the download.
        dialog.setCancelable(false);
        dialog.show();

    }


    /**
     * 打开网络设置页面
     */
    private void showNetSettingDialog() {
        if(mActivity == null){
            return;
        }
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mActivity);
        builder.setTitle(R.string.upgrade_dialog_title);
        builder.setMessage(R.string.upgrade_net_not_connected);
        builder.setPositiveButton(R.string.upgrade_net_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtil.startNetworkSettting(mActivity);
            }
        });
        builder.setNegativeButton(R.string.upgrade_enable_cancel, null);
        builder.create().show();
    }
}
