/*
 * Turns stored push entries into system notifications. doPerHour() loads every stored entry, skips
 * those whose package is already installed, and checks each against its saved show history and its
 * date and hour window. For "ddl" entries it first resolves on a worker thread whether the URL is
 * a package download. Qualifying entries load an icon and an optional banner through Picasso, then
 * showNotification() records the show in NotificationAppInfo and posts a notification whose tap is
 * delivered as a broadcast to NotifiPushReceiver.
 */
package com.zenlanor.security.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.entity.NotificationEntity;
import com.zenlanor.security.entity.NotificationEntityDao;
import com.zenlanor.security.receiver.NotifiPushReceiver;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.NotifyUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class NotificationUtils {

    public static final String TAG = NotificationUtils.class.getSimpleName();

    public static final String ACTION_CLICK = "com.cy.ads.notification.action.NOTIFICATION_CLICK";
    /**
     * Picasso holds targets only weakly, so each target is added here before into() and removes
     * itself in both onBitmapLoaded and onBitmapFailed; a new callback path that returns without
     * removing would keep the target and its captured entity alive.
     */
    public static final Set<Target> sProtectedFromGarbageCollectorTargets = new HashSet<>();

    /**
     * Receives the result of doWithDdlUrl(), delivered on the main thread.
     */
    public interface IDdlListener{
        void onResult(String url, boolean isAPK);
    }

    /**
     * <p>检查推送配置 -->  加载数据  -->  显示多个推送消息到信息栏</p>
     */
    public static void doPerHour(final Context context){
        // Reads the whole table on the caller's thread; because the installed-package check comes
        // before shouldShowNotification, installed packages never reach image loading or change
        // their saved history.
        NotificationEntityDao entityDao = ((SecurityApplication)SecurityApplication.getInstance())
                .getDaoSession().getNotificationEntityDao();
        List<NotificationEntity> entities = entityDao.loadAll();
        if(entities != null && entities.size() > 0){
            for (final NotificationEntity entity : entities) {
                // A null result from fromMsgId makes shouldShowNotification return false, so such
                // an entry is skipped.
                final NotificationAppInfo appInfo = NotificationAppInfo.fromMsgId(context
                        ,String.valueOf(entity.getMsgid()));
                //推送的应用已安装，停止加载图片
                if(AppUtil.isAppInstalled(entity.getPkgname()))
                    continue;
                //判断此条推送的信息合法性
                if (shouldShowNotification(context, entity, appInfo)) {
                    // A "ddl" entry is shown only when doWithDdlUrl reports a package download;
                    // otherwise it is skipped without touching its show count, so it is checked
                    // again on the next run.
                    if("ddl".equals(entity.getType())){
                        doWithDdlUrl(entity.getUrl(),new IDdlListener() {
                            @Override
                            public void onResult(String url, boolean isAPK) {
                                if(isAPK){
                                    showNotificationAndFetchImages(context, entity, appInfo);
                                }
                            }
                        });
                    }else {
                        showNotificationAndFetchImages(context, entity, appInfo);
                    }
                }
            }
        }
    }

    //加载数据并显示到信息栏
    private static void showNotificationAndFetchImages(final Context context,
                                                final NotificationEntity entity,
                                                final NotificationAppInfo info) {

        // With an empty icon URL nothing is shown at all; otherwise the icon loads first and the
        // banner after it, so showNotification runs once at the end of each load chain.
        if (!TextUtils.isEmpty(entity.getIcon())) {
            Target targetIcon = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    sProtectedFromGarbageCollectorTargets.remove(this);
                    // The loaded bitmaps are kept on the entity object, which is where
                    // showNotification reads them from.
                    entity.bitIcon = bitmap;

                    if (TextUtils.isEmpty(entity.getBanner())) {//若banner为空
                        // Cleared so showNotification builds the small form without a banner
                        // image.
                        entity.bitmap = null;
                        showNotification(context, entity, info);
                    } else {
                        Target targetBanner = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                Log.d(TAG, "showNotificationAndFetchImages banner download finished");
                                sProtectedFromGarbageCollectorTargets.remove(this);
                                entity.bitmap = bitmap;
                                showNotification(context, entity, info);
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                                Log.d(TAG, "showNotificationAndFetchImages banner download failed");
                                sProtectedFromGarbageCollectorTargets.remove(this);
                                entity.bitmap = null;
                                showNotification(context, entity, info);
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {}
                        };
                        sProtectedFromGarbageCollectorTargets.add(targetBanner);
                        if (!TextUtils.isEmpty(entity.getBanner())) {
                            Picasso.with(context).load(entity.getBanner()).into(targetBanner);
                        }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed icon falls back to the launcher icon and skips the banner entirely,
                    // so this entry is posted in its small form.
                    Log.d(TAG, "showNotificationAndFetchImages icon download failed");
                    sProtectedFromGarbageCollectorTargets.remove(this);
                    entity.bitIcon = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher);
                    entity.bitmap = null;
                    showNotification(context, entity, info);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            sProtectedFromGarbageCollectorTargets.add(targetIcon);
            if (!TextUtils.isEmpty(entity.getIcon())) {
                Picasso.with(context).load(entity.getIcon()).into(targetIcon);
            }
        }
    }

    //判断是否显示推送
    private static boolean shouldShowNotification(Context ctxt, NotificationEntity entity,
                                                  NotificationAppInfo info) {
        // Allows a show only when a history record exists, it was never clicked, its count is
        // below show_times, the interval has passed and the current time is inside the window.
        // Example: show_interval 6 gives 6 * 3,600,000 = 21,600,000 ms, so an entry last shown 5
        // hours ago is held back; a fresh record has time 0, so the interval check passes at once.
        boolean ret = false;
        if (info != null && !info.mNotificationClicked && info
                .mNotificationShowCount < entity.getShow_times()) {

            long delta = System.currentTimeMillis() - info.mNotificationLastShowTime;
            // The 60L keeps the product in long arithmetic; computed in int, any interval of 597
            // hours or more would pass Integer.MAX_VALUE (597 * 3,600,000 = 2,149,200,000).
            long showInterval = entity.getShow_interval() * 60L * 60 * 1000;
            if (delta >= showInterval) {
                ret = inSpecifiedDateAndHour(entity.getStart_date(), entity.getEnd_date(), entity
                        .getStart_hour(), entity.getEnd_hour());
            }
        }
        return ret;
    }

    /**
     * Compares zero-padded strings, so text order matches time order; each bound applies only when
     * it has exactly 8 (date) or 2 (hour) characters, otherwise that side is open, and all bounds
     * are inclusive. Example: startHour "09" and endHour "18" accept current hour "13", while "9"
     * is ignored as a bound; a window such as "22" to "06" matches no hour, since none is both at
     * least "22" and at most "06".
     */
    public static boolean inSpecifiedDateAndHour(String startDate, String endDate,
                                                 String startHour,
                                                 String endHour) {
        //当前日期
        Date currTime = new Date(System.currentTimeMillis());
        // Both formatters use the device's default time zone, so the window follows local time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String currDate = formatter.format(currTime);
        //当前小时
        formatter = new SimpleDateFormat("HH");
        String currHour = formatter.format(currTime);

        if ((TextUtils.isEmpty(startDate) || startDate.length() != 8 || currDate.compareTo
                (startDate) >= 0) &&
                (TextUtils.isEmpty(endDate) || endDate.length() != 8 || currDate.compareTo
                        (endDate) <= 0) &&
                (TextUtils.isEmpty(startHour) || startHour.length() != 2 || currHour.compareTo
                        (startHour) >= 0) &&
                (TextUtils.isEmpty(endHour) || endHour.length() != 2 || currHour.compareTo(endHour)
                        <= 0)) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether url is a package download: a ".apk" ending in any letter case settles it
     * without network access; otherwise a GET is made and any non-empty Content-Type without
     * "text/" counts as a download. The answer is always delivered to the listener on the main
     * looper, even when the check fails.
     */
    public static void doWithDdlUrl(final String url, final IDdlListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isApk = false;
                if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".apk")) {
                    isApk = true;
                }

                if (!isApk) {
                    HttpClient client = new DefaultHttpClient();
                    try {
                        HttpParams params = client.getParams();
                        // Redirects are followed so the Content-Type checked comes from the final
                        // response rather than from a redirect.
                        params.setParameter("http.protocol.handle-redirects", true);
                        HttpGet get = new HttpGet(url);
                        // Only the headers are inspected; the body is never read, and the finally
                        // block shuts the connection manager down whether or not this call
                        // succeeds.
                        HttpResponse rsp = client.execute(get);
                        Header[] headers;
                        headers = rsp.getAllHeaders();
                        if (headers != null) {
                            for (Header header : headers) {
                                String name = header.getName();
                                // Only the first header named "Content-Type", in any letter
                                // casing, is considered.
                                if ("Content-Type".equalsIgnoreCase(name)) {
                                    String value = header.getValue();
                                    if (!TextUtils.isEmpty(value) && !value.contains("text/")) {
                                        isApk = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        client.getConnectionManager().shutdown();
                    }
                }

                final boolean isApkUrl = isApk;
                // Posting to the main looper makes onResult, and so the Picasso loading that
                // follows, run on the main thread rather than on this worker.
                new Handler(SecurityApplication.getInstance().getMainLooper()).post
                        (new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(url,isApkUrl);
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing unless the icon bitmap exists and is not recycled; the history is saved before
     * notify(), so a show counts toward show_times even if notify() then throws.
     */
    private static void showNotification(Context context,
                                  NotificationEntity item,
                                  NotificationAppInfo downloadedAppInfo){
        Log.d(TAG, "showNotification pkgname:" + item.getPkgname());
        if (null != item.bitIcon && !item.bitIcon.isRecycled()) {
            if ("topic".equals(item.getType())) {
                Tracker.DefaultTracker.trackEvent("push_notification", "show", "");
            }
            downloadedAppInfo.mNotificationShowCount++;
            downloadedAppInfo.mNotificationLastShowTime = System.currentTimeMillis();
            NotificationAppInfo.updateInfo(context,
                    String.valueOf(item.getMsgid()),downloadedAppInfo);
            Random r = new Random();
            // A random id per show makes each show a separate notification instead of replacing
            // the last one for the same message; it is also the PendingIntent request code, so
            // different notifications do not share one PendingIntent and its extras.
            int notificationId = r.nextInt();
            boolean bigNotification = false;
            // The big-picture form needs API level 16 or higher and a banner bitmap that is
            // present and not recycled.
            if (Build.VERSION.SDK_INT >= 16) {
                if (null != item.bitmap && !item.bitmap.isRecycled()) {
                    bigNotification = true;
                }
            }
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout
                    .notification_ad_banner);

            Intent clickIntent = new Intent(context, NotifiPushReceiver.class);
            clickIntent.setAction(ACTION_CLICK);
            clickIntent.putExtra("msgid", item.getMsgid());
            clickIntent.putExtra("type", item.getType());
            clickIntent.putExtra("url", item.getUrl());
            clickIntent.putExtra("trackurl", item.getTrackurl());
            clickIntent.putExtra("pkgname", item.getPkgname());
            clickIntent.putExtra("title", item.getShort_desc());
            PendingIntent clickPI = PendingIntent.getBroadcast(context, notificationId,
                    clickIntent, 0);

            contentView.setTextViewText(R.id.tv_install, "GET IT");
            contentView.setTextViewText(R.id.tv_title, item.getShort_desc());
            contentView.setTextViewText(R.id.tv_content, item.getDetail_desc());
            if (bigNotification) {
                contentView.setImageViewBitmap(R.id.iv_show,item.bitmap);
            } else {
                contentView.setViewVisibility(R.id.iv_show, View.GONE);
            }
            contentView.setImageViewBitmap(R.id.tv_icon, item.bitIcon);
            builder.setSmallIcon(R.drawable.ic_launcher).setTicker(item.getShort_desc())
                    .setWhen(System
                            .currentTimeMillis()).setLargeIcon(item.bitIcon).setContentTitle(item
                    .getShort_desc()).setContentText(item.getDetail_desc())
                    .setContentIntent(clickPI)
                    .setAutoCancel(true);

            NotifyUtil.setChannel(nm, builder);
            if (bigNotification)
                builder.setStyle(new NotificationCompat.BigPictureStyle());

            Notification notification = builder.build();
            // The custom layout becomes the expanded view when a banner exists and the collapsed
            // view otherwise; in the collapsed case the banner view was hidden above.
            if (bigNotification)
                notification.bigContentView = contentView;
            else
                notification.contentView = contentView;

            try {
                nm.notify(notificationId, notification);
                // Tracked only after notify() returns without throwing; a failure is printed and
                // not tracked, but the saved history has already been updated.
                Tracker.DefaultTracker.trackEvent("notification_push", "show", String
                        .valueOf(item.getMsgid()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
