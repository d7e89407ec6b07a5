/*
 * Keeps the user's favorite articles in Realm, keyed by article id. update stamps the save time
 * before upserting, and load returns every favorite as a detached copy ordered by that stamp.
 * isFavorites and remove look an entry up by the same key field.
 */
package com.zennelia.news.app.db;

import com.zennelia.news.app.model.FavoritesArticle;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class FavoritesArticleDao {

    public static boolean isFavorites(long articleId) {
        Realm realm = NewsHelper.getRealInstance();
        // True only when a row with this id exists; the instance is closed before returning.
        boolean favorite = realm.where(FavoritesArticle.class).equalTo(Define.Realm.DEFAULT_KEY_NAME, articleId).findFirst() != null;
        realm.close();
        return favorite;
    }

    public static boolean update(FavoritesArticle article) {
        Realm realm = NewsHelper.getRealInstance();

        realm.beginTransaction();
        try {
            // The time is set on the caller's object before it is copied, so saving an existing
            // favorite again moves it to the end of load's ordering.
            article.setTime(System.currentTimeMillis());
            realm.copyToRealmOrUpdate(article);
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

    public static List<FavoritesArticle> load() {
        List<FavoritesArticle> result = null;
        List<FavoritesArticle> data = new ArrayList<>();

        Realm realm = NewsHelper.getRealInstance();
        RealmResults<FavoritesArticle> allItems = realm.where(FavoritesArticle.class)
                .findAll().sort("time");
        if (allItems != null) {
            result = realm.copyFromRealm(allItems);
        }
        realm.close();

        if (result != null) {
            data.addAll(result);
        }

        return data;
    }

    public static void remove(long articleId) {
        Realm realm = NewsHelper.getRealInstance();
        FavoritesArticle item = realm.where(FavoritesArticle.class).equalTo(Define.Realm.DEFAULT_KEY_NAME, articleId).findFirst();
        if (item != null) {
            // Joins a transaction already open on this instance instead of starting a second one.
            // An id with no row does nothing.
            if (!realm.isInTransaction()) realm.beginTransaction();
            item.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

}
