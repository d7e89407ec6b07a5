package com.zennelia.news.app.utils;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

/**
 * One shared Picasso for every image the app draws; its HTTP client checks server certificates
 * and host names as usual.
 */
public class PicassoTrustAll {

    private static Picasso mInstance = null;

    /**
     * Synchronized so that two first calls at once still build a single instance.
     */
    public static synchronized Picasso getInstance(Context context) {
        if (mInstance == null) {
            // The application context is held, so the shared instance keeps no activity alive.
            mInstance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttp3Downloader(new OkHttpClient()))
                    .build();
        }
        return mInstance;
    }
}
