/*
 * Builds one Retrofit client lazily and exposes its generated ApiStore. Callers use
 * getInstance().getApiStore() and run the returned Call objects with a query map. Three page
 * requests share one path and differ only in the response type that Gson parses, while a fourth
 * fetches the notification push policy.
 */
package com.zenlanor.security.service;

import com.zenlanor.security.entity.IncreApiData;
import com.zenlanor.security.entity.IncreEntity;
import com.zenlanor.security.entity.IncreMainPageEntity;
import com.zenlanor.security.entity.NotificationEntity;
import com.zenlanor.security.entity.PushApiData;
import com.zenlanor.security.entity.ResultPageEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public class ApiService {
    private Retrofit retrofit;
    private ApiStore mApiStore;
    private static final String BASE_URL = "http://api.example/";
    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * half-built instance.
     */
    private static volatile ApiService mInstance;

    private static final String PATH = "mobotoolpush/boxinfo.json";

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building a client.
     */
    public static ApiService getInstance() {
        if (mInstance == null) {
            synchronized (ApiService.class) {
                if (mInstance == null) {
                    mInstance = new ApiService();
                }

            }
        }
        return mInstance;
    }

    private ApiService() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mApiStore = retrofit.create(ApiStore.class);
    }

    public ApiStore getApiStore() {
        return mApiStore;
    }

    public interface ApiStore {
        @GET(PATH)
        Call<IncreApiData<IncreMainPageEntity>> requestMainPageData(@QueryMap Map<String, String> map);

        @GET(PATH)
        Call<IncreApiData<IncreEntity>> requestPageData(@QueryMap Map<String, String> map);

        @GET(PATH)
        Call<IncreApiData<ResultPageEntity>> requestRetPageData(@QueryMap Map<String, String> map);

        @GET("mobotoolpush/notibarpush.json")
        Call<PushApiData<NotificationEntity>> requestPushPolicy(@QueryMap Map<String, String> map);
    }

}
