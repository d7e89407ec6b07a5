/*
 * Stores downloaded articles in Realm and pages through those flagged for the home screen. update
 * bulk-upserts a list, and loadHome returns detached copies that stay usable after the instance is
 * closed.
 */
package com.zennelia.news.app.db;

import android.util.Log;

import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.NewsHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class ArticleDao {

    public static List<Article> loadHome(int page) {
        List<Article> data = null;
        Realm realm = NewsHelper.getRealInstance();


        Log.i("DEBUG", "Total item in db : " + realm.where(Article.class).findAll().size());


        // item per pager 20
        int lastItem = (page+1)*20;


        RealmResults<Article> result = realm.where(Article.class)
                    .equalTo("isHomePage", true)
                    .limit(lastItem)
                    .findAll();

        if(result!= null){
            data = realm.copyFromRealm(result);
        }
        realm.close();

        return data;
    }

    public static boolean update(List<Article> data) {
        Realm realm = NewsHelper.getRealInstance();

        realm.beginTransaction();
        try {
            realm.insertOrUpdate(data);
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
}
