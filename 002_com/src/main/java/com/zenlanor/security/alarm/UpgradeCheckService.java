/*
 * Runs when the daily upgrade alarm starts it with the upgrade action. It asks
 * UpgradeAndAuxiliaryLib for its cached result through loadSyncCache. If the result reports an
 * update and SharedPreferenceUtil.isAlert allows alerts for the installed version code, it posts a
 * notification that opens SplashActivity. onStartCommand returns the Service default start mode.
 */
package com.zenlanor.security.alarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenlanor.clean.R;
import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryCallback;
import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryLib;
import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;
import com.zenlanor.security.activity.SplashActivity;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;

public class UpgradeCheckService extends Service {
    /**
     * A single fixed id, so each new upgrade notification replaces the one already shown.
     */
    private static final int NOTIFICATION_ID = 0x01;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, so both the intent and its action are
        // checked before comparing.
        if (intent != null && intent.getAction() != null &&
                AlarmUtil.ALARM_UPGRADE_ACTION.equals(intent.getAction())) {
            checkUpgrade();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkUpgrade(){
        Log.i("upgrade_dev","checkUpgrade---------");
        UpgradeAndAuxiliaryLib.getInstance().loadSyncCache(
                getApplicationContext(),
                new UpgradeAndAuxiliaryCallback() {
                @Override
                public void onCallback(ULibResponse cRsp) {
                    // No saved result, no newer version, or "don't remind" ticked: nothing is shown.
                    if(cRsp==null || !cRsp.isUpdate()
                            || !SharedPreferenceUtil.isAlert(ManifestUtil.getVersionCode(getApplicationContext()))){
                        Log.i("upgrade_dev","checkUpgrade------noUpgrade");
                    }else{
                        // The version code is turned into a string with "" + and shown after the
                        // upgrade_enable_versionvalue text.
                        showNotification(""+cRsp.getmVersionCode());
                    }
                }
            });
    }

    /**
     * Notification.Builder needs API 11, below minSdk 14.
     */
    @SuppressLint("NewApi")
    private void showNotification(String versionCode){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification;
        //build the notification
        Notification.Builder builder = new Notification.Builder(this);
        // The request code is always 0 with FLAG_UPDATE_CURRENT, so the same PendingIntent is
        // reused and updated each time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(
                this, SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(getString(R.string.new_version_tips))// 设置在status
                                                                // bar上显示的提示文字
                .setWhen(System.currentTimeMillis())// 设置notification的时间戳
                .setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
                .setContentTitle(getString(R.string.new_version_tips))// 设置显示在windows上contentview的标题
                .setContentText(getString(R.string.upgrade_enable_versionvalue) + " " + versionCode);// TextView中显示的详细内容
        notification = builder.getNotification();
        // Posting with NOTIFICATION_ID replaces any earlier notification with that id instead of
        // stacking a new one.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
