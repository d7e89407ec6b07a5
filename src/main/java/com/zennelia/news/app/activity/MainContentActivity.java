/*
 * Builds the home screen as a tabbed ViewPager from the stored app configuration. onCreate loads
 * AppConfig, applies its night mode, parses its country JSON into tabs, orders them by the user's
 * category list and turns each tab into a fragment. The resulting list of title and fragment pairs
 * feeds both the pager adapter and the page listener, so a page position is also an index into
 * that list. It also links the menu button to settings and subscribes to the country's Firebase
 * topic when notifications are enabled.
 */
package com.zennelia.news.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.setting.SettingActivity;
import com.zennelia.news.app.activity.tabs.ArticleFragment;
import com.zennelia.news.app.activity.tabs.ContentViewPaperAdapter;
import com.zennelia.news.app.activity.tabs.PodCastFragment;
import com.zennelia.news.app.activity.tabs.VideoFragment;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.CountryConfig;
import com.zennelia.news.app.model.Tab;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainContentActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private SmartTabLayout tabLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Realm is initialized before AppConfigDao.load is called below.
        Realm.init(this);

        final AppConfig appconfig = AppConfigDao.load();
        showNightMode(appconfig);
        final CountryConfig countryConfig = CountryConfig.fromJsonValue(appconfig.getCountryData());
        final List<Pair<String, Fragment>> fragments = new ArrayList<>();
        Log.i("DEBUG", "*************** " + appconfig.getCategoriesList());
        // configCat holds category ids in the user's chosen order, and a tab's index in it becomes
        // its score.
        List<Integer> configCat = AppConfig.catToList(appconfig.getCategoriesList());
        List<Tab> oldList = countryConfig.getTabs();
        //add score
        List<Tab> newList = new ArrayList<>();
        List<Tab> remainingItem = new ArrayList<>();
        // Scoring: the tab with id 0 always gets 0, a tab whose id is in configCat gets its index
        // there, and the rest get 1000 plus their order of appearance. Example: configCat [5, 2]
        // and tabs 0, 2, 7, 5 give scores 0, 1, 1000, 0.
        for (Tab tab : oldList) {
            if (tab.getTabId() == 0) {
                tab.setScore(0);
                newList.add(tab);
            } else {
                boolean matchCat = false;
                for (int i = 0; i < configCat.size(); i++) {
                    int cat = configCat.get(i);
                    if (cat == tab.getTabId()) {
                        tab.setScore(i);
                        newList.add(tab);
                        matchCat = true;
                    }
                }
                if (!matchCat) {
                    remainingItem.add(tab);
                }
            }
        }
        for (int i = 0; i < remainingItem.size(); i++) {
            Tab tab = remainingItem.get(i);
            tab.setScore(1000 + i);
            newList.add(tab);
        }
        //sort
        Collections.sort(newList);
        // The sort above relies on Tab's own Comparable ordering. Each tab becomes one page, and
        // the bundle carries the tab id as the category id.
        for (Tab tab : newList) {
            Bundle bundle = new Bundle();
            bundle.putInt(Define.IntentKey.SEND_KEY_CAT_ID, tab.getTabId());
            // Tab 35 becomes an Audio page only when language_code is non-empty and is dropped
            // otherwise; neither it nor the tab 100 video page receives the bundle.
            if (tab.getTabId() == 35) {
                if (getResources().getString(R.string.language_code) != null && !getResources().getString(R.string.language_code).isEmpty())
                    fragments.add(new Pair("Audio", new PodCastFragment()));
            } else if (tab.getTabId() == 100) {
                fragments.add(new Pair<>(tab.getTabName(), new VideoFragment()));
            } else {
                // Every other tab becomes an ArticleFragment that gets the category id through its
                // arguments bundle.
                ArticleFragment fragment = new ArticleFragment();
                fragment.setArguments(bundle);
                fragments.add(new Pair<>(tab.getTabName(), fragment));
            }
        }

        mViewPager = findViewById(R.id.home_view_paper);
        // The adapter gets the same list that the page listener indexes, so page positions match
        // list indices.
        mViewPager.setAdapter(new ContentViewPaperAdapter(getSupportFragmentManager(), getApplicationContext(), fragments));
        tabLayout = findViewById(R.id.view_pager_tab);
        tabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tells an ArticleFragment that its page was selected; other fragment types are
                // ignored.
                showAdsOnTabSelected(fragments, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        ImageView menu = findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainContentActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });


        // The topic name comes from the stored country code. The subscription is requested only
        // when notifications are enabled, and its result is only logged.
        String topicName = NewsHelper.getCountryTopic(appconfig.getCountryCode());
        try {
            if (appconfig.isEnableNotification()) {
                FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                final String status = (!task.isSuccessful()) ? "Subscribe news messages failed" : "Subscribe news messages success";
                                Log.i("Firebase", status);
                            }
                        });
            }
        } catch (Exception e) {
            // An exception thrown while starting the subscription is logged and does not stop
            // onCreate.
            Log.i("SplashActivity", "Exception on create firebase topic");
        }
    }

    /**
     * Any exception, such as a position outside the list, is caught and printed, so a page change
     * does not crash the activity.
     */
    public void showAdsOnTabSelected(List<Pair<String, Fragment>> fragments, int position) {
        try {
            Pair<String, Fragment> fragmentPair = fragments.get(position);
            Fragment fragment = fragmentPair.second;
            if (fragment instanceof ArticleFragment) {
                ((ArticleFragment) fragment).onTabSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the first tab and leaves the activity only when that tab is
        // already showing.
        if(mViewPager.getCurrentItem()!= 0) {
            mViewPager.setCurrentItem(0);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Sets the app-wide default night mode from the stored flag; if an exception occurs, it is
     * printed and the mode is left as it was.
     */
    public void showNightMode(AppConfig config){
        try {
            if (config.isEnableNightMode()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        } catch ( Exception e){
            e.printStackTrace();
        }
    }
}
