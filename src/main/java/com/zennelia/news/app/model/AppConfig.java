package com.zennelia.news.app.model;

import com.zennelia.news.app.utils.Define;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The single stored settings row: server URLs and locale, the country config with its ad ids, and
 * the user's choices (category order, blocked sources, night mode, notifications, font scale).
 */
@Data
public class AppConfig extends RealmObject {
    // Every instance gets the same fixed primary key, so one row holds all settings.
    @PrimaryKey
    private int id = Define.Realm.DEFAULT_KEY_VALUE;
    private String baseUrl;
    private String overViewUrl;
    private String countryLanguage;
    private String countryCode;
    // Raw JSON of the country config, parsed with CountryConfig.fromJsonValue
    private String countryData;
    // ads
    private String adsIdHome = "";
    /**
     * Ad ids start empty, not null.
     */
    private String adsAppId = "";
    private String adsIdOnVoice = "";
    private String adsIdFullScreen = "";
    private String adsIdVideo = "";
    private String adsIdDetail = "";
    private String adsIdInStream = "";
    private String adsIdFooter = "";
    // Comma-separated list positions of the ads, split by NewsHelper.reformatPosition
    private String adsPosition = "";
    private int adsIdFullMax = 7;
    private int adsIdFullMin = 4;
    // An article needs more elements than this to get an in-stream ad
    private int adsStreamLengthAccepted = 5;
    private boolean showVideoTabs = true;
    // Comma-separated category ids in the user's tab order
    private String categoriesList;
    // Comma-separated hash codes of blocked domains, see BlackListDomain
    private String domainBlackList;
    private boolean enableNightMode;
    private boolean enableNotification = true;
    // 0 small, 1 normal, 2 large
    private int fontScale = 1;

    /**
     * Gives the ids of a comma-separated list in their order; null gives an empty list.
     */
    public static List<Integer> catToList(String categories) {
        // For example, "3,1,5" gives [3, 1, 5] and "3,,5" gives [3, 5]. A part that is not a
        // number throws NumberFormatException.
        List<Integer> result = new ArrayList<>();
        if (categories != null) {
            for (String cat : categories.split(",")) {
                // Empty parts come from an empty string or from doubled commas.
                if (!cat.isEmpty())
                    result.add(Integer.parseInt(cat));
            }
        }
        return result;
    }
}
