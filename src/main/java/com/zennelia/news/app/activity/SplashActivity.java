/*
 * Startup screen that copies resource settings into the stored AppConfig, then fetches the remote
 * country configuration and routes to the next screen. Each start path goes through getContent,
 * which posts mConfigRunnable after a short delay. loadConfig then downloads the JSON and stores
 * it with its ad ids when it is valid. It then either asks the user to update or opens
 * MainContentActivity, adding DetailArticleActivity on top when a news id arrived in the launch
 * extras. A failed or unreadable response still opens the home screen, and the activity finishes
 * itself once it has routed.
 */
package com.zennelia.news.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.CountryConfig;
import com.zennelia.news.app.utils.AdsUtils;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.google.firebase.FirebaseApp;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created during construction on the UI thread, so the runnable runs on the main looper.
     */
    private Handler mHandler = new Handler();
    /**
     * True when the launching or new intent carried any extras at all, not only notification ones.
     */
    boolean fromFireBase = false;

    /**
     * Posted with a 100 ms delay by getContent, removed again in onPause and posted again in
     * onResume until it has run.
     */
    private Runnable mConfigRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first so that a later onResume does not post a second load.
            configPending = false;
            loadConfig();
        }
    };
    /**
     * True from getContent until the runnable starts, so onResume can repost a load that onPause
     * cancelled.
     */
    private boolean configPending = false;

    /**
     * News id taken from the extras' newsid key; it is null when the key is absent, and then only
     * the home screen opens.
     */
    private String newsId = null;

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        createUX();

        // Get extras sent by FCM service
        Bundle extraBundle = intent.getExtras();
        if (extraBundle != null) {
            for (String key : extraBundle.keySet()) {
                Log.d("Fire *** Base", "Extras received at onNewIntent:  Key: " + key + " Value: " + extraBundle.get(key));
            }

            newsId = extraBundle.getString("newsid");
            fromFireBase = true;
            getContent();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Realm must be initialized before AppConfigDao reads and writes below.
        Realm.init(getApplicationContext());

        createUX();
        AppConfig appConfig = AppConfigDao.load();
        // The base URL, app URL, language and country come from string resources and are saved
        // before any network call, so later screens have them even if the download fails.
        appConfig.setBaseUrl(getResources().getString(R.string.base_url));
        appConfig.setOverViewUrl(getResources().getString(R.string.app_url));
        appConfig.setCountryLanguage(getResources().getString(R.string.language_code));
        appConfig.setCountryCode(getResources().getString(R.string.country_code));
        AppConfigDao.update(appConfig);
        // Banner settings are refreshed from the config as stored at this point, before the remote
        // ad ids arrive.
        AdsUtils.updateBanner(appConfig);
        // Get extras sent by FCM service


        Bundle bundle = getIntent().getExtras();
        // Any non-null extras bundle counts as a notification launch.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Log.d("Fire Base", "Extras received at onCreate:  Key: " + key + " Value: " + bundle.get(key));
            }

            newsId = bundle.getString("newsid");
            fromFireBase = true;
        } else {
            // Indicates no FCM service has been used.
            fromFireBase = false;
        }

        getContent();
    }

    /**
     * Shared by onCreate and onNewIntent; each call initializes Realm and Firebase again.
     */
    public void createUX() {

        Realm.init(getApplicationContext());


        initFireBase();

        Log.i("DEBUG", "From fire base : " + fromFireBase);
    }

    public void loadConfig() {
        // The pair from splitUrl supplies the Retrofit base URL, which Retrofit rejects unless it
        // ends in a slash, and the path that is passed to getAppConfig.
        Pair<String, String> pair = NewsHelper.splitUrl(getResources().getString(R.string.app_url));
        // Connect, read and write each time out after 10 seconds, and then onFailure runs.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(pair.first)
                .client(builder.build())
                .build();

        GeneralConfigInterface httpService = retrofit.create(GeneralConfigInterface.class);

        // On Android, Retrofit delivers these callbacks on the main thread, so the dialog and
        // startActivity calls below run there.
        httpService.getAppConfig(pair.second).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An IOException while reading the body opens the home screen, as a failed
                // request does.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads and consumes the whole body, so it is read once, and the
                        // same text is both parsed and stored.
                        String jsonString = response.body().string();
                        final CountryConfig countryConfig = CountryConfig.fromJsonValue(jsonString);

                        // Only a valid configuration replaces the stored country data and ad ids;
                        // an invalid one is still checked for a required update.
                        if (countryConfig.isValid()) {
                            AppConfig appConfig = AppConfigDao.load();
                            appConfig.setCountryData(jsonString);
                            appConfig.setAdsIdHome(countryConfig.getAdsIdHome());
                            appConfig.setAdsAppId(countryConfig.getAdsAppId());
                            appConfig.setAdsIdOnVoice(countryConfig.getAdsIdOnVoice());
                            appConfig.setAdsPosition(countryConfig.getAdsPosition());
                            appConfig.setAdsIdFullScreen(countryConfig.getAdsIdFull());
                            appConfig.setAdsIdVideo(countryConfig.getAdsIdOnVideo());
                            appConfig.setAdsIdFullMax(countryConfig.getAdsIdFullMax());
                            appConfig.setAdsIdFullMin(countryConfig.getAdsIdFullMin());
                            appConfig.setAdsIdDetail(countryConfig.getAdsIdDetail());
                            appConfig.setAdsIdInStream(countryConfig.getAdsIdInStream());
                            appConfig.setAdsIdFooter(countryConfig.getAdsIdFooter());
                            appConfig.setShowVideoTabs(countryConfig.isEnableVideoTab());
                            Log.i("DEBUG", "**********Update data " + appConfig);
                            AppConfigDao.update(appConfig);
                        }

                        if (countryConfig.needUpdate()) {
                            // The dialog has only an OK button, which opens the store page for the
                            // redirect package and then finishes; the splash stays open until that
                            // button is pressed.
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(getResources().getString(R.string.label_notice))
                                    .setMessage(getResources().getString(R.string.mess_update_new_version))
                                    .setPositiveButton(getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + countryConfig.getRedirectAPK())));
                                            SplashActivity.this.finish();
                                        }
                                    })
                                    .show();
                        } else {
                            // Home is started first, so the detail screen opened next sits above
                            // it and backing out of the article returns home.
                            Intent intent = new Intent(SplashActivity.this, MainContentActivity.class);
                            startActivity(intent);

                            if (fromFireBase) {
                                Log.i("DEBUG", "From fire base : start detail activity : " + fromFireBase + " :: news_id \t" + newsId);
                                if (newsId != null) {

                                    Intent i = new Intent(SplashActivity.this, DetailArticleActivity.class);
                                    i.putExtra(Define.NotificationKey.CONFIG_START_FROM_NOTI, true);
                                    i.putExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, newsId);
                                    startActivity(i);
                                }
                            }
                            SplashActivity.this.finish();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        // The no-argument startActivity opens only the home screen, without the
                        // notification article.
                        startActivity();
                        SplashActivity.this.finish();
                    }
                } else {
                    startActivity();
                    SplashActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                startActivity();
                SplashActivity.this.finish();

            }
        });
    }

    public void startActivity() {
        startActivity(new Intent(SplashActivity.this, MainContentActivity.class));
    }


    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mConfigRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (configPending) {
            // Removing the runnable first keeps a single copy queued before getContent posts it
            // again.
            mHandler.removeCallbacks(mConfigRunnable);
            getContent();
        }
    }

    public void getContent() {
        // A load is marked pending before it is posted, so a pause before the runnable runs is
        // recovered in onResume.
        configPending = true;
        mHandler.postDelayed(mConfigRunnable, 100);
    }


    public void initFireBase() {
        // An IllegalStateException from initializeApp is printed, and startup continues.
        try {
            FirebaseApp.initializeApp(this);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
