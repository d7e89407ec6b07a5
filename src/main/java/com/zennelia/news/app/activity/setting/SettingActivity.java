package com.zennelia.news.app.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.favorites.FavoritesActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.APIPostDomainInterface;
import com.zennelia.news.app.model.AddDomainRequest;
import com.zennelia.news.app.model.AddDomainResponse;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.BlackListDomain;
import com.zennelia.news.app.model.CountryConfig;
import com.zennelia.news.app.model.Tab;
import com.zennelia.news.app.utils.NewsHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen: night mode, notifications, the order of the categories, blocked sources, an
 * entry to favorites and a form to suggest a source. Every change is stored at once.
 */
public class SettingActivity extends AppCompatActivity {

    private AppConfig appConfig;
    private List<Tab> tabs;
    private LinearLayout categoriesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Realm is set up before the stored settings row is loaded.
        Realm.init(this);
        appConfig = AppConfigDao.load();
        // Both the offered categories and the offered sources come from the stored country JSON.
        CountryConfig countryConfig = CountryConfig.fromJsonValue(appConfig.getCountryData());

        findViewById(R.id.button_press_back).setOnClickListener(v -> onBackPressed());

        // Each switch is set before its listener is attached, so showing the stored value stores
        // nothing.
        SwitchCompat nightMode = findViewById(R.id.switch_night_mode);
        nightMode.setChecked(appConfig.isEnableNightMode());
        nightMode.setOnCheckedChangeListener((button, checked) -> {
            appConfig.setEnableNightMode(checked);
            AppConfigDao.update(appConfig);
            // Stored first: the open screens are recreated with the new mode and read it back.
            AppCompatDelegate.setDefaultNightMode(checked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });

        SwitchCompat notification = findViewById(R.id.switch_notification);
        notification.setChecked(appConfig.isEnableNotification());
        notification.setOnCheckedChangeListener((button, checked) -> {
            appConfig.setEnableNotification(checked);
            AppConfigDao.update(appConfig);
            updateTopicSubscription(checked);
        });

        // The stored order is applied first, and tabs added to the config since then go last.
        tabs = orderTabs(countryConfig.getTabs(), AppConfig.catToList(appConfig.getCategoriesList()));
        categoriesLayout = findViewById(R.id.layout_categories);
        showCategories();

        // A checked source is blocked: its articles are left out of the lists.
        BlackListDomain blackList = BlackListDomain.fromString(appConfig.getDomainBlackList());
        LinearLayout sourcesLayout = findViewById(R.id.layout_sources);
        // There is one box per source the country offers. Blocked entries for other domains stay
        // in the list, because the whole parsed list is written back.
        for (String domain : countryConfig.getDomainsAvailable()) {
            CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.item_setting_source, sourcesLayout, false);
            checkBox.setText(domain);
            checkBox.setChecked(blackList.isBlackList(domain));
            // All boxes share one BlackListDomain, so each change writes the full list.
            checkBox.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    blackList.add(domain);
                } else {
                    blackList.remove(domain);
                }
                appConfig.setDomainBlackList(blackList.format());
                AppConfigDao.update(appConfig);
            });
            sourcesLayout.addView(checkBox);
        }

        findViewById(R.id.layout_favorites).setOnClickListener(v -> startActivity(new Intent(this, FavoritesActivity.class)));

        EditText domainText = findViewById(R.id.edit_suggest_domain);
        findViewById(R.id.button_send_domain).setOnClickListener(v -> {
            // Blank input sends nothing. The field is cleared without waiting for the reply.
            String domain = domainText.getText().toString().trim();
            if (!domain.isEmpty()) {
                submitDomain(domain);
                domainText.setText("");
            }
        });
    }

    /**
     * The home screen's order: listed ids first in their listed order, then the others in the
     * config's order. Tab 0 always leads the home screen, so it is not offered here.
     */
    private static List<Tab> orderTabs(List<Tab> configTabs, List<Integer> order) {
        // A listed id that is missing from the config is dropped, and an id listed twice is added
        // once. For example, config tabs 0,1,2,3 with order "3,1" give 3,1,2.
        List<Tab> result = new ArrayList<>();
        for (int id : order) {
            for (Tab tab : configTabs) {
                if (tab.getTabId() == id && id != 0 && !result.contains(tab)) result.add(tab);
            }
        }
        for (Tab tab : configTabs) {
            if (tab.getTabId() != 0 && !result.contains(tab)) result.add(tab);
        }
        return result;
    }

    /**
     * One row per category; every row but the first has a button that moves it up.
     */
    private void showCategories() {
        categoriesLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            // This copy lets each click handler keep its own row index.
            final int position = i;
            View row = getLayoutInflater().inflate(R.layout.item_setting_category, categoriesLayout, false);
            ((TextView) row.findViewById(R.id.category_name)).setText(tabs.get(i).getTabName());
            View moveUp = row.findViewById(R.id.button_move_up);
            // INVISIBLE rather than GONE keeps the space, so the first row lines up with the
            // others.
            moveUp.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
            moveUp.setOnClickListener(v -> moveUp(position));
            categoriesLayout.addView(row);
        }
    }

    /**
     * Swaps the category with the one above it and stores the order as a comma list of ids, e.g.
     * "3,1,5"; the home screen uses it when it is next built.
     */
    private void moveUp(int position) {
        // The position is always 1 or more here, because the first row's button is hidden.
        Collections.swap(tabs, position, position - 1);
        StringBuilder categories = new StringBuilder();
        for (Tab tab : tabs) {
            // The separator is only added after the first id, so there is no leading comma.
            categories.append(categories.length() > 0 ? "," : "").append(tab.getTabId());
        }
        appConfig.setCategoriesList(categories.toString());
        AppConfigDao.update(appConfig);
        // The rows are rebuilt so that each button refers to its row's new index.
        showCategories();
    }

    /**
     * Same country topic as the home screen subscribes; errors from Firebase are only logged.
     */
    private void updateTopicSubscription(boolean enable) {
        try {
            // The topic follows the stored country code.
            String topicName = NewsHelper.getCountryTopic(appConfig.getCountryCode());
            if (enable) {
                FirebaseMessaging.getInstance().subscribeToTopic(topicName);
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
            }
        } catch (Exception e) {
            Log.i("SettingActivity", "Exception on update firebase topic");
        }
    }

    private void submitDomain(String domain) {
        APIPostDomainInterface mPostDomain = NewsHelper.getClient().create(APIPostDomainInterface.class);
        Call<AddDomainResponse> call = mPostDomain.pushDomain(new AddDomainRequest(domain, appConfig.getCountryCode()));
        call.enqueue(new Callback<AddDomainResponse>() {
            @Override
            public void onResponse(Call<AddDomainResponse> call, Response<AddDomainResponse> response) {
                // Only a reply with a body shows the toast, so error replies show nothing.
                if (response.body() != null) {
                    Toast.makeText(SettingActivity.this, getString(android.R.string.ok), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddDomainResponse> call, Throwable e) {
                // A failure is only logged, and the user is not told.
                Log.e("DEBUG", "push domain fail " + e.getMessage());
                call.cancel();
            }
        });
    }
}
