/*
 * Keeps the footer banner ad id in a static field that is refreshed from the app config. If
 * reading the config throws, the previous id stays in place.
 */
package com.zennelia.news.app.utils;

import android.util.Log;

import com.zennelia.news.app.model.AppConfig;

public class AdsUtils {

    public static String adsFooterBanner = "";

    public static void updateBanner(AppConfig appConfig){
        try {
            adsFooterBanner = appConfig.getAdsIdFooter();
            Log.i("DEBUG", "Footer banner id " + adsFooterBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
