/*
 * Stores and reads a single ArticleHistories row in Realm under the fixed default key, with update
 * upserting it and load returning a detached copy.
 */
package com.zennelia.news.app.db;

import com.zennelia.news.app.model.ArticleHistories;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.Realm;

public class HistoryArticleDao {


    /**
     * Upserts by primary key. Returns false if the copy or commit throws, and the instance is
     * closed either way.
     */
    public static boolean update(ArticleHistories item) {
        Realm realm = NewsHelper.getRealInstance();

        realm.beginTransaction();
        try {
            realm.copyToRealmOrUpdate(item);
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

    public static ArticleHistories load() {
        ArticleHistories result = null;

        Realm realm = NewsHelper.getRealInstance();
        ArticleHistories item = realm.where(ArticleHistories.class)
                .equalTo(Define.Realm.DEFAULT_KEY_NAME, Define.Realm.DEFAULT_KEY_VALUE).findFirst();

        if (item != null) {
            result = realm.copyFromRealm(item);
        }
        realm.close();

        // A missing row yields a new, empty ArticleHistories, so callers never get null.
        if (result == null) {
            result = new ArticleHistories();
        }

        return result;
    }

}
