/*
 * Lazily builds one shared Retrofit client for GetJsonInterface and hands it out; callbacks of its
 * calls are posted to the main thread's Looper.
 */
package com.smart.iosdialer.wallpaper.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * singleton, get method returns singleton object
 * REST service - GetJsonInterface
 */

public class RestAdapter {

    public static final String BASE_URL = "https://spreadsheets.google.com/";
    private static RestAdapter restAdapter;
    private GetJsonInterface jsonInterface;

    private RestAdapter() {
        jsonInterface = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("wallpaper.feed.url", BASE_URL))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post) // Retrofit's own choice on a phone, not on a host JVM
                .build()
                .create(GetJsonInterface.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized RestAdapter get() {
        if (restAdapter == null) {
            restAdapter = new RestAdapter();
        }
        return restAdapter;
    }

    public GetJsonInterface getJsonInterface() {
        return jsonInterface;
    }
}
