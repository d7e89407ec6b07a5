package com.zennelia.news.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * One shared Picasso whose HTTP client trusts every certificate and host name, so images from
 * sources with broken or self-signed certificates still load.
 */
public class PicassoTrustAll {

    private static Picasso mInstance = null;

    public static synchronized Picasso getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttp3Downloader(createTrustAllClient()))
                    .build();
        }
        return mInstance;
    }

    @SuppressLint("TrustAllX509TrustManager")
    private static OkHttpClient createTrustAllClient() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
                // Every client certificate is accepted.
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                // Every server certificate is accepted.
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
