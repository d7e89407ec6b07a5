/*
 * Static helpers for the news screens: a connectivity check, title de-duplication, an HTTP client
 * and a shared Retrofit instance, a Realm instance, cache key formatting, and parsing of article
 * content stored as a JSON array of typed blocks such as "IMG" and "VIDEO". The Firebase Analytics
 * helpers each log one event and catch every exception, including a null analytics object.
 */
package com.zennelia.news.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.zennelia.news.app.R;
import com.zennelia.news.app.model.Article;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewsHelper {

    /**
     * Built lazily by getClient and shared by every later caller.
     */
    private static Retrofit retrofit;
    public static final String BASE_URL_REPORT = "http://news.api.example/v1.0/news/";

    /**
     * Format strings whose %d slots take an id and a page. TEMPLATE_RECOMMEND_VIDEO has the same
     * pattern as TEMPLATE.
     */
    static final String TEMPLATE = "content-%d-page-%d";
    static final String GROUP_BY_DOMAIN_TEMPLATE = "domain-%d-page-%d";
    static final String TEMPLATE_RECOMMEND = "recommend_category-%d";
    static final String TEMPLATE_RECOMMEND_VIDEO = "content-%d-page-%d";



    /**
     * False when there is no active network, true when one is connected or connecting.
     */
    public static boolean isActive(Activity mActivity) {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Loại bỏ tin có tiêu đề trùng lặp
     */
    public static List<Article> refactorArticleList(List<Article> articles, boolean isTopic) {
        List<Article> articleLocals = new ArrayList<>();
        HashSet<Integer> checked = new HashSet<>();
        for (Article article : articles) {
            Log.i("Refactor", "Check : " + article.getTitle().toLowerCase().replaceAll(" ", ""));
            // The key is the lowercased title with spaces removed, so "Hello World" and
            // "helloworld" collide. Titles whose hash codes are equal also count as duplicates.
            // The first occurrence wins, and list order is kept.
            int key = article.getTitle().toLowerCase().replaceAll(" ", "").hashCode();
            if (!checked.contains(key)) {
                // For topics, only articles with more than 30 words are kept. The title is marked
                // as seen even when its article is dropped, so a later duplicate with more words
                // is dropped too.
                if (isTopic) {
                    if(article.getNumberWords()>30){
                        articleLocals.add(article);
                    }
                } else {
                    articleLocals.add(article);
                }
                checked.add(key);
            }
        }
        return articleLocals;
    }


    /**
     * Builds a new client on every call, with 30 s connect, 20 s write and 30 s read timeouts.
     */
    public static OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * True only when the key is present and its value is not JSON null.
     */
    public static boolean isValidJsonFiled(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }

    public static Realm getRealInstance() throws IllegalStateException {
        // Opens the default configuration, which deletes the whole database instead of migrating
        // it when the schema changes.
        return Realm.getInstance(new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build());
    }

    /**
     * Key for one page of a category
     */
    public static String formatPage(int id, int page) {
        // formatPage(3, 2) gives "content-3-page-2".
        return String.format(TEMPLATE, id, page);
    }

    public static String formatGroupDomainPage(int id, int page) {
        // formatGroupDomainPage(5, 1) gives "domain-5-page-1".
        return String.format(GROUP_BY_DOMAIN_TEMPLATE, id, page);
    }

    public static String formatRecommendPage(int id, int page) {
        // The key holds only the id: id 7 gives "recommend_category-7".
        return String.format(TEMPLATE_RECOMMEND, id);
    }
    public static String formatVideoRecommendPage(int id, int page) {
        // Uses the content template with page 1: id 7 gives "content-7-page-1", the same key as
        // formatPage(7, 1).
        return String.format(TEMPLATE, id,1);
    }


    /**
     * Built on first call with a fixed base URL and a Gson converter, then reused.
     */
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL_REPORT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }


    /**
     * Splits on commas and drops empty pieces: "1,,2," gives {"1","2"}. Whitespace is kept, so "
     * 2" and "2" stay distinct.
     */
    public static HashSet reformatPosition(String position) {
        String[] positions = position.split(",");
        HashSet<String> set = new HashSet<>();
        for (String s : positions) {
            if (!s.isEmpty()) {
                set.add(s);
            }
        }
        return set;
    }

    /**
     * Collects the "content" of each "IMG" block in order. Any parse error returns an empty list,
     * dropping images already found.
     */
    public static List<String> getImageList(String imageJsonString) {
        try {
            List<String> images = new ArrayList<>();
            JSONArray array = new JSONArray(imageJsonString);

            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                String type = object.getString("type");
                switch (type) {
                    case "IMG":
                        images.add(object.getString("content"));
                        break;
                    default:
                        break;
                }
            }
            return images;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static Pair<String,String> splitUrl(String url){
        // Splits just after the last slash: "a/b/c.jpg" gives ("a/b/", "c.jpg"). With no slash the
        // index is 0, giving ("", url).
        int id = url.lastIndexOf('/') + 1;
        String path = url.substring(0,id);
        String name = url.substring(id);
        return new Pair<>(path,name);
    }

    public static int random(int l ,int r ){
        // Both bounds are inclusive: random(1, 3) returns 1, 2 or 3. When r is less than l,
        // nextInt gets a bound of 0 or less and throws.
        return l + (new Random().nextInt(r-l+1));
    }

    public static boolean isValidAdsId(String id){
        return !(id ==null || id.isEmpty());
    }

    public static String getCountryTopic(String country) {
        // "US" gives "news-country-sus".
        return "news-country-s"+country.toLowerCase();
    }



    /**
     * Returns null if setup throws. app_id is the package name with the base package text removed,
     * so the base app sends an empty string.
     */
    public static FirebaseAnalytics initFireBaseAnalytics(Context mContext) {
        try {
            // Get the shared instance of the app's Firebase Analytics object.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            String app_name = mContext.getResources().getString(R.string.app_name);
            String app_id = mContext.getPackageName().replace("com.zennelia.news.app","");
            mFirebaseAnalytics.setUserProperty("app_id",app_id);
            mFirebaseAnalytics.setUserProperty("app_name",app_name);
            Log.i("FireBase", "App name : " + app_name + "\tApp Id : " + app_id);
            return mFirebaseAnalytics;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static void logBehaviorOpenTab(FirebaseAnalytics mFirebaseAnalytics, String slug) {
        try {
            Bundle params = new Bundle();
            params.putString("cat",slug);
            // The slug is sent as the "cat" parameter of a "select_tab" event.
            mFirebaseAnalytics.logEvent("select_tab", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logBehaviorRecommend(FirebaseAnalytics mFirebaseAnalytics) {
        try {
            Bundle params = new Bundle();
            params.putInt("click",1);
            mFirebaseAnalytics.logEvent("recommend", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logBehaviorOpenArticleFromTopic(FirebaseAnalytics mFirebaseAnalytics) {
        try {
            Bundle params = new Bundle();
            params.putInt("OpenArticle",1);
            // Shares the "topic" event name with logBehaviorShowTopicList, and the parameter name
            // tells the two apart.
            mFirebaseAnalytics.logEvent("topic", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logBehaviorPlayVideo(FirebaseAnalytics mFirebaseAnalytics, String category) {
        try {
            Bundle params = new Bundle();
            params.putString("play",category);
            mFirebaseAnalytics.logEvent("logs_video", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logBehaviorClickVideo(FirebaseAnalytics mFirebaseAnalytics) {
        try {
            Bundle params = new Bundle();
            // Shares the "logs_video" event with logBehaviorPlayVideo, marked by an empty
            // "click_tabs_video" parameter.
            params.putString("click_tabs_video","");
            mFirebaseAnalytics.logEvent("logs_video", params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logBehaviorShowTopicList(FirebaseAnalytics mFireBaseAnalytics) {
        try {
            Bundle params = new Bundle();
            params.putInt("ShowList",1);
            mFireBaseAnalytics.logEvent("topic", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "content" of the first "VIDEO" block, or "" when there is none or parsing fails.
     * The whole content string is written to the log first.
     */
    public static String getVideoFromContent(String content){
        Log.i("DEBUG",content);
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String type = object.getString("type");
                if(type.equals("VIDEO")){
                    return object.getString("content");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";

    }
}
