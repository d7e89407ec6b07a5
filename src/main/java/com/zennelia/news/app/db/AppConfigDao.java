/*
 * Persists and reads the app's single configuration row in Realm. update upserts an AppConfig by
 * primary key and reports success as a boolean. load reads the row stored under the fixed default
 * key and returns a detached copy, which stays usable after the Realm instance is closed.
 */
package com.zennelia.news.app.db;

import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.Realm;

public class AppConfigDao {

    /**
     * Inserts or replaces by primary key. Returns false when the write or commit throws, and the
     * instance is closed on every path once the transaction has begun.
     */
    public static boolean update(AppConfig appConfig) {
        Realm realm = NewsHelper.getRealInstance();

        realm.beginTransaction();
        try {
            realm.copyToRealmOrUpdate(appConfig);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(realm != null){
                realm.close();
            }
        }
        return true;
    }

    /**
     * Never returns null: a missing row or any read error yields a fresh default AppConfig. The
     * instance is closed either way.
     */
    public static AppConfig load() {
        AppConfig result = null;
        try (Realm realm = NewsHelper.getRealInstance()) {
            AppConfig item = realm.where(AppConfig.class).equalTo(Define.Realm.DEFAULT_KEY_NAME, Define.Realm.DEFAULT_KEY_VALUE).findFirst();
            if (item != null) {
                result = realm.copyFromRealm(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new AppConfig();
        }
        return result;
    }

}
