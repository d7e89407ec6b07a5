/*
 * Holds process-wide, in-memory article state: page content by URL with a ten-minute lifetime, ids
 * of read articles, and ids of reported articles that are to be hidden. Every field is static, so
 * the state lasts as long as the process and is shared by all callers.
 */
package com.zennelia.news.app.utils;

import com.zennelia.news.app.model.Article;

import java.util.HashMap;
import java.util.HashSet;

public class ArticleContentCacher {


    /**
     * 600000 ms, or ten minutes.
     */
    static long TIME_CACHE = 600000;

    /*MAP cache bài viết trong 10 phút*/
     static HashMap<String,ArticleContent> articleContentHashMap = new HashMap<>();
     /*SET bài đã đọc*/
     static HashSet<Long> articleRedSet = new HashSet<>();
     /*SET bài đã report*/
    private static HashSet<Long> reportArticleSet = new HashSet<>();

    public static void addArticle(long articleId){
        try {
            // Once more than 50 ids are held, the whole set is emptied before the new id is added.
            // At most 51 are kept, and older read marks are lost all at once.
            if(articleRedSet.size()>50){
                articleRedSet.clear();
            }
            articleRedSet.add(articleId);
        }catch (Exception e){
            e.printStackTrace();
            articleRedSet = new HashSet<>();
        }
    }
    public static HashSet<Long> getArticleRedSet(){
        if(articleRedSet == null){
            articleRedSet = new HashSet<>();
        }
        return articleRedSet;
    }
    public static void report(Article article){
        if(reportArticleSet == null){
            reportArticleSet = new HashSet<>();
        }
        reportArticleSet.add(article.getId());
    }
    /**
     * True only for ids that were passed to report during this process.
     */
    public static boolean isHidden(Article article){
        if(reportArticleSet == null){
            reportArticleSet = new HashSet<>();
        }
        return reportArticleSet.contains(article.getId());
    }

    public static boolean isRed(long articleId){
        if(articleRedSet == null){
            articleRedSet = new HashSet<>();
            return false;
        }
        return articleRedSet.contains(articleId);
    }

    /**
     * Returns null on a miss, on expiry or on an exception. An entry added at minute 0 is served
     * at minute 9, and at minute 11 it is removed and null is returned. Entries are removed only
     * when read, so entries that are never read again stay in the map.
     */
    public static String load(String urlArticle) {
        try {
            ArticleContent content = articleContentHashMap.get(urlArticle);
            if(content == null){
                return null;
            }
            else if(System.currentTimeMillis() - content.timeLoaded < TIME_CACHE){
                return content.content;
            }else{
                //Remove cacher
                articleContentHashMap.remove(urlArticle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any entry for the same URL and restarts its clock.
     */
    public static void add(String urlArticle,String contents) {
        ArticleContent content = new ArticleContent();
        content.timeLoaded = System.currentTimeMillis();
        content.content = contents;
        articleContentHashMap.put(urlArticle,content);
    }

    /**
     * Its private fields are reachable from the enclosing class because it is nested.
     */
    public static class ArticleContent{
         private long timeLoaded;
         private String content;
    }
}
