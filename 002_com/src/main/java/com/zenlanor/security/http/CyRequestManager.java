/*
 * Fetches server-side configuration through a Retrofit API and stores each successful reply in the
 * local database. Each public execute method posts work onto one background HandlerThread. That
 * work builds a shared map of device and locale query parameters and enqueues an asynchronous
 * call. Its callback requires a body with status 0 before inserting or replacing the returned
 * entity through its DAO. The startbox and main-page requests are each guarded by a volatile flag
 * so overlapping calls are dropped, while the push and result-page requests post a new call every
 * time they are invoked.
 */
package com.zenlanor.security.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.entity.IncreApiData;
import com.zenlanor.security.entity.IncreEntity;
import com.zenlanor.security.entity.IncreEntityDao;
import com.zenlanor.security.entity.IncreMainPageEntity;
import com.zenlanor.security.entity.IncreMainPageEntityDao;
import com.zenlanor.security.entity.NotificationEntity;
import com.zenlanor.security.entity.NotificationEntityDao;
import com.zenlanor.security.entity.PushApiData;
import com.zenlanor.security.entity.ResultPageEntity;
import com.zenlanor.security.entity.ResultPageEntityDao;
import com.zenlanor.security.service.ApiService;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CyRequestManager {

    public static final String TAG = CyRequestManager.class.getSimpleName();
    /**
     * Guards executeGetRequest(), while isRequestingMainPage guards executeReForMainPage(). Each flag is
     * set before posting and cleared in both callbacks, so a repeat call while a request is in
     * flight is dropped rather than queued.
     */
    private volatile boolean isRequesting;
    private volatile boolean isRequestingMainPage;
    /**
     * Lazily created shared instance; getInstance() repeats the null check inside a class-level
     * lock so two threads racing on the first call do not both construct one.
     */
    private static CyRequestManager mInstance;

    /**
     * Started in the constructor, and its looper backs mHandler, so every posted request-building
     * task runs one after another on this single thread; nothing in this class quits it.
     */
    HandlerThread thread = new HandlerThread("request");
    Handler mHandler;

    public static CyRequestManager getInstance() {

        if (mInstance == null) {
            synchronized (CyRequestManager.class) {
                if (mInstance == null) {
                    mInstance = new CyRequestManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The thread must be started before getLooper() is called, because getLooper() returns null
     * for a thread that was never started; since the constructor is public, each direct
     * construction starts another thread besides the shared instance's.
     */
    public CyRequestManager() {
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }


    /**
     * Returns immediately; the result reaches the IncreEntity table some time later from the
     * Retrofit callback, so callers must read the table rather than expect a value from this call.
     */
    public void executeGetRequest() {

        if (!isRequesting) {//防止在同一时间多次请求
            isRequesting = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // getQureyParams runs here on the handler thread, so the package lookup and
                    // the device-identifier reads happen off the caller's thread.
                    Call<IncreApiData<IncreEntity>> call = ApiService
                            .getInstance().getApiStore().
                                    requestPageData(getQureyParams(SecurityApplication.getInstance(), "startbox"));

                    call.enqueue(new Callback<IncreApiData<IncreEntity>>() {
                        @Override
                        public void onResponse(Call<IncreApiData<IncreEntity>> call,
                                               Response<IncreApiData<IncreEntity>> response) {
                            // Cleared before any check so that an empty body or a non-zero status
                            // still lets the next call through; clearing it after the early
                            // returns would block this request for the rest of the process after
                            // one bad reply.
                            isRequesting = false;
                            if (response == null || response.body() == null)
                                return;
                            IncreApiData<IncreEntity> result = response.body();
                            // Only status 0 with a non-null data object counts as success; any
                            // other reply is dropped silently and nothing retries it.
                            if (result.getStatus() != 0 || result.getData() == null) {
                                return;
                            }
                            IncreEntity increEntity = result.getData();
                            IncreEntityDao entityDao = ((SecurityApplication)SecurityApplication
                                    .getInstance()).getDaoSession().getIncreEntityDao();
                            // insertOrReplace overwrites a stored row with the same key, so the
                            // table keeps the latest reply rather than building up a history.
                            entityDao.insertOrReplace(increEntity);
                        }

                        @Override
                        public void onFailure(Call<IncreApiData<IncreEntity>> call,
                                              Throwable t) {
                            isRequesting = false;
                        }
                    });
                }
            });
        }

    }

    /**
     * Builds the query map shared by every request; only the tag differs between callers
     * ("startbox", "fixedguide", "resbanner", or the push request's own value). If the package
     * lookup throws NameNotFoundException, version_code is sent as "0".
     */
    private static Map<String, String> getQureyParams(Context context, String tag) {
        Map<String, String> queryParams = new HashMap<>();
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        queryParams.put("pkgname", context.getPackageName());
        queryParams.put("version_code", String.valueOf(versionCode));
        queryParams.put("country", String.valueOf(Locale.getDefault().getCountry()));
        queryParams.put("language", String.valueOf(Locale.getDefault().getLanguage()));
        queryParams.put("adid", Utilities.getAndroidId(context));
        queryParams.put("mac", Utilities.getLocalMacAddress(context));
        queryParams.put("imei", Utilities.getImei(context));
        // Numeric values are sent as decimal strings, so for example SDK level 21 goes out as
        // "21".
        queryParams.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        queryParams.put("channel", String.valueOf(ManifestUtil.getChannelID(context)));
        queryParams.put("tag", tag);
        return queryParams;
    }


    /**
     * Same flow as executeGetRequest(), but for the "fixedguide" main-page entity, guarded by
     * isRequestingMainPage.
     */
    public void executeReForMainPage() {

        if (!isRequestingMainPage) {
            isRequestingMainPage = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    Call<IncreApiData<IncreMainPageEntity>> call = ApiService.getInstance()
                            .getApiStore().requestMainPageData(getQureyParams(SecurityApplication.getInstance(), "fixedguide"));

                    call.enqueue(new Callback<IncreApiData<IncreMainPageEntity>>() {
                        @Override
                        public void onResponse(Call<IncreApiData<IncreMainPageEntity>> call,
                                               Response<IncreApiData<IncreMainPageEntity>> response) {

                            // Cleared first for the same reason as in executeGetRequest(), so a
                            // rejected reply does not leave the main-page request blocked.
                            isRequestingMainPage = false;
                            if (response == null || response.body() == null)
                                return;
                            IncreApiData<IncreMainPageEntity> result = response.body();
                            if (result.getStatus() != 0 || result.getData() == null) {
                                return;
                            }
                            IncreMainPageEntity increEntity = result.getData();
                            IncreMainPageEntityDao enDao = ((SecurityApplication)SecurityApplication
                                    .getInstance()).getDaoSession().getIncreMainPageEntityDao();
                            enDao.insertOrReplace(increEntity);
                        }

                        @Override
                        public void onFailure(Call<IncreApiData<IncreMainPageEntity>> call,
                                              Throwable t) {
                            isRequestingMainPage = false;
                        }
                    });
                }
            });
        }

    }

    //push接口
    public void executePushRequest() {

        // No in-flight flag here, so repeated calls can overlap and each successful reply is
        // written.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                Call<PushApiData<NotificationEntity>> call = ApiService.getInstance().getApiStore()
                        .requestPushPolicy(getQureyParams(SecurityApplication
                                .getInstance(), ""));

                call.enqueue(new Callback<PushApiData<NotificationEntity>>() {

                    @Override
                    public void onResponse(Call<PushApiData<NotificationEntity>> call,
                                           Response<PushApiData<NotificationEntity>> response) {
                        if (response == null || response.body() == null)
                            return;
                        PushApiData<NotificationEntity> result = response.body();
                        // An empty list is treated like a failure and returns early, and rows are
                        // only inserted or replaced here, never deleted, so entries missing from a
                        // later reply stay in the table and are still read by
                        // NotificationUtils.doPerHour().
                        if (result.getStatus() != 0 || result.getData() == null || result.getData()
                                .size() == 0) {
                            return;
                        }
                        Log.d(TAG, "onResponse: api data --->>:" + result.getData().toString());
                        List<NotificationEntity> notiList = result.getData();

                        NotificationEntityDao entityDao = ((SecurityApplication)SecurityApplication.getInstance())
                                .getDaoSession().getNotificationEntityDao();
                        // Each entry is written on its own; if two entries in one reply share a
                        // key, the later one in the list is what remains stored.
                        for (NotificationEntity item : notiList) {
                            entityDao.insertOrReplace(item);
                        }
                        // loadAll() reads the whole table here only to log it after the writes.
                        Log.d(TAG, "onResponse: api data --->>:" + entityDao.loadAll());
                    }

                    @Override
                    public void onFailure(Call<PushApiData<NotificationEntity>> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }

                });
            }
        });

    }


    //resultPage接口
    public void executeRetPageRequest() {

        // Like executePushRequest(), this posts a new request on every call with no in-flight
        // flag, storing the reply as a ResultPageEntity for the "resbanner" tag.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                Call<IncreApiData<ResultPageEntity>> call = ApiService.getInstance().getApiStore()
                        .requestRetPageData(getQureyParams(SecurityApplication
                                .getInstance(), "resbanner"));

                call.enqueue(new Callback<IncreApiData<ResultPageEntity>>() {

                    @Override
                    public void onResponse(Call<IncreApiData<ResultPageEntity>> call,
                                           Response<IncreApiData<ResultPageEntity>> response) {


                        // With no flag to clear, the checks can run first; a null body or a
                        // non-zero status leaves the stored row unchanged.
                        if (response == null || response.body() == null)
                            return;
                        IncreApiData<ResultPageEntity> result = response.body();
                        if (result.getStatus() != 0 || result.getData() == null) {
                            return;
                        }
                        ResultPageEntityDao retEntityDao = ((SecurityApplication)SecurityApplication
                                .getInstance()).getDaoSession().getResultPageEntityDao();
                        ResultPageEntity entity = result.getData();
                        retEntityDao.insertOrReplace(entity);
                    }

                    @Override
                    public void onFailure(Call<IncreApiData<ResultPageEntity>> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                    }

                });
            }
        });

    }
}
