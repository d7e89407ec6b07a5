/*
 * Groups app-wide constants in nested static classes: view type codes for article lists, intent
 * extra keys, notification config keys, a Realm default key, and key names for the config cache
 * and the API data. Most are public but not final, so code can reassign them at runtime. Only part
 * of Display is final.
 */
package com.zennelia.news.app.utils;

public class Define {

    public static class Display {
        /**
         * Plain label string used as written.
         */
        public static String API_VERSION = "version 1.2.2";

        /**
         * - Kiểu loại view của Article
         */
        public static int VIEW_LOADING = 1;
        /**
         * The eight view type codes are distinct, 0 through 7, so each item kind maps to one
         * value.
         */
        public static int VIEW_BIG_IMG = 0;
        public static int VIEW_SMALL_IMG = 2;
        public static int VIEW_FAVORITES_LAYOUT = 3;
        public static int VIEW_FEW_IMG = 4;
        public static int VIEW_SMALL_IMG_DISABLE_TEXT = 7;

        public static final int VIEW_MINI_ARTICLE = 5;
        public static final int VIEW_GROUP_ARTICLE = 6;
        /**
         * String prefixes kept apart from the numeric codes.
         */
        public static final String ADS_NATIVE_PREFIX = "native-";
        public static final String ADS_MEDIUM_PREFIX = "medium-";
        /**
         * These display codes are negative, so they cannot collide with the non-negative view
         * types above.
         */
        public static final int BIG_ADS_NATIVE_DISPLAY = -1;
        public static final int BIG_ADS_NORMAL_DISPLAY = -2;
        public static final int SMALL_ADS_NATIVE_DISPLAY = -3;

    }

    public static class IntentKey {
        /**
         * Intent extra keys. The last two use a different prefix from the rest.
         */
        public static String SEND_KEY_PUBLIC_TIME = "intent.send.public.time";
        public static String SEND_KEY_DOMAIN = "intent.send.domain";
        public static String SEND_KEY_GROUP = "intent.send.topic.group";
        public static String SEND_KEY_ID = "intent.send.id";
        public static String SEND_KEY_CAT_ID = "intent.send.cat.id";
        public static String SEND_KEY_URL = "intent.send.url";
        public static String SEND_KEY_CONTENT = "intent.send.content";
        public static String SEND_KEY_TITLE = "intent.send.title";
        public static String SEND_KEY_THUMBNAIL = "intent.send.thumbnail";
        public static String SEND_KEY_VIDEO_ID = "intent.send.video.id";
        public static String SEND_KEY_POSITION = "intent.send.position";
        public static String SEND_KEY_ARTICLES = "com.classical.articles";
        public static String SEND_KEY_ARTICLE_PLACES = "com.classical.news_items";
    }


    public static class NotificationKey {
        /**
         * Key strings for notification-related settings.
         */
        public static String CONFIG_NOTI_NEWS_ID = "config.noti.news_id";
        public static String CONFIG_START_FROM_NOTI = "config.noti.start.from_noti";
    }

    public static class Realm {
        /**
         * Default key name "id" with value 1.
         */
        public static int DEFAULT_KEY_VALUE = 1;
        public static String DEFAULT_KEY_NAME = "id";
    }

    /**
     * The first group is the key names used in the config cache, and the second is the field names
     * read from API data. Each value is a literal key, so changing it changes which key is looked
     * up.
     */
    public static class SERVICE_FILED {

        /*Field tên trường trong cacher*/
        public static String F_TABS = "tabs";
        public static String F_VIDEO_TABS_ENABLE = "vte2";
        public static String F_SOURCES = "sources";
        public static String F_ADS_DETAIL = "ads_d";
        public static String F_ADS_POST = "ads_p";
        public static String F_ADS_FULL = "ads_f";
        public static String F_ADS_FULL_MAX_MIN = "ads_f_m_m";
        public static String F_ADS_VOICE = "ads_v";
        public static String F_ADS_IN_STREAM = "ads_s";
        public static String F_ADS_VIDEO = "ads_vd";
        public static String F_ADS_HOME = "ads_h";
        public static String F_ADS_APP_ID = "app_i";
        public static String F_ADS_FOOTER = "ads_footer";
        public static String F_REDIRECT_APK = "redirect_apk";
        public static String F_COUNTRY = "country";
        public static String F_NAME = "name";

        /*Field tên trường trong các API*/
        public static String F_TITLE = "tte";
        public static String F_DESCRIPTION = "dst";
        public static String F_TIME_CREATE = "tmU";
        public static String F_IMAGE = "img";
        public static String F_CAT_ID = "catId";
        public static String F_CAT_ID_IN_LIST = "ctgId";
        public static String F_DOMAIN = "src";
        public static String F_CONTENT = "ctn";
        public static String F_URL = "url";
        public static String F_ID = "id";
    }

}
