/*
 * Models a news article that is stored with Realm, passed between Android components as a
 * Parcelable and listed as an AdapterItem. fromJsonValue(String) parses a response body,
 * fromJsonValue(JsonObject) walks its "news" array, and formJsonValue converts each entry; entries
 * that fail are dropped. writeToParcel and create must handle the same fields in the same order.
 * from copies a FavoritesArticle.
 */
package com.zennelia.news.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Builder
@Data
@AllArgsConstructor
public class Article extends RealmObject implements AdapterItem, Parcelable {
    @PrimaryKey
    private long id;
    private String title;
    private String thumbnail;
    private int type;
    private String url;
    private String domain;
    private String description;
    private long dateTime;
    private int catId;
    private String content;
    /**
     * Set only through the builder in formJsonValue. writeToParcel skips it, so an unparcelled
     * article has it false.
     */
    private boolean isHomePage;
    /**
     * Builds an empty instance and lets create read the fields back in write order.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            Article u = new Article();
            u.create(in);
            return u;
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
    /**
     * Builder.Default makes the builder start from this initializer instead of ignoring it.
     */
    @Builder.Default
    private int numberWords = 0;

    public Article() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares the lower-cased domain with "youtube", so "YouTube" matches. A null domain throws
     * NullPointerException.
     */
    public boolean isYouTube() {
        return this.getDomain().toLowerCase().equals("youtube");
    }

    /**
     * This field order is the wire format that create reads back, and isHomePage is not part of
     * it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(this.id);
        dest.writeString(this.getTitle());
        dest.writeString(this.getThumbnail());
        dest.writeInt(this.getType());
        dest.writeString(this.getUrl());
        dest.writeString(this.getDomain());
        dest.writeString(this.getDescription());
        dest.writeLong(this.getDateTime());
        dest.writeInt(this.getCatId());
        dest.writeString(this.getContent());
        dest.writeInt(this.getNumberWords());
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reordering either side shifts
     * every later value.
     */
    public void create(Parcel dest) {
        this.setType(1);
        this.id = dest.readLong();
        this.setTitle(dest.readString());
        this.setThumbnail(dest.readString());
        this.setType(dest.readInt());
        this.setUrl(dest.readString());
        this.setDomain(dest.readString());
        this.setDescription(dest.readString());
        this.setDateTime(dest.readLong());
        this.setCatId(dest.readInt());
        this.setContent(dest.readString());
        this.setNumberWords(dest.readInt());
    }

    /**
     * id, title, url and the creation time are read without checks, so a missing or unconvertible
     * value throws and the method returns null. Image and domain fall back to "", description to
     * null and catId to 0.
     */
    public static Article formJsonValue(JsonObject jsonObject, boolean isHomePage) {
        try {
            long id = jsonObject.get(Define.SERVICE_FILED.F_ID).getAsLong();
            String title = jsonObject.get(Define.SERVICE_FILED.F_TITLE).getAsString();
            String image = "";
            if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_IMAGE)) {
                image = jsonObject.get(Define.SERVICE_FILED.F_IMAGE).getAsString();
            }
            String domain = "";
            if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_DOMAIN)) {
                domain = jsonObject.get(Define.SERVICE_FILED.F_DOMAIN).getAsString();
            }
            String description = null;
            if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_DESCRIPTION)) {
                description = jsonObject.get(Define.SERVICE_FILED.F_DESCRIPTION).getAsString();
            }
            int catId = 0;
            if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_CAT_ID_IN_LIST)) {
                catId = jsonObject.get(Define.SERVICE_FILED.F_CAT_ID_IN_LIST).getAsInt();
            }
            String url = jsonObject.get(Define.SERVICE_FILED.F_URL).getAsString();
            long dateTime = jsonObject.get(Define.SERVICE_FILED.F_TIME_CREATE).getAsLong();
            String content = null;
            int numberWords = 0;
            List<String> images = new ArrayList<>();
            if (NewsHelper.isValidJsonFiled(jsonObject, Define.SERVICE_FILED.F_CONTENT)) {
                // toString keeps the JSON encoding, so string content keeps its quotes.
                // numberWords counts whitespace-separated tokens: content "a b c" gives 3.
                content = jsonObject.get(Define.SERVICE_FILED.F_CONTENT).toString();
                images = NewsHelper.getImageList(content);
                numberWords = content.split("\\s+").length;
            }
            // type is never passed to the builder, so parsed articles have type 0.
            return Article.builder().thumbnail(image).title(title).id(id).dateTime(dateTime)
                    .domain(domain).description(description).catId(catId).url(url).isHomePage(isHomePage)
                    .content(content)
                    .numberWords(numberWords)
                    .build();
        } catch (Exception e) {
            // Logs the failing JSON and signals failure with null, which fromJsonValue filters
            // out.
            e.printStackTrace();
            System.out.println(jsonObject);
            return null;
        }
    }

    public static List<Article> fromJsonValue(String bodyAsString, boolean isHomePage) {
        // A malformed or non-object body throws from the parser or from getAsJsonObject, and
        // nothing here catches it.
        JsonObject obj = new JsonParser().parse(bodyAsString).getAsJsonObject();
        return fromJsonValue(obj, isHomePage);
    }

    public static List<Article> fromJsonValue(JsonObject jsonObject, boolean isHomePage) {
        List<Article> listArticles = new ArrayList<>();
        // Expects a "news" array at the top level. If that member is absent, get returns null and
        // the loop throws.
        for (JsonElement item : jsonObject.get("news").getAsJsonArray()) {
            Article article = formJsonValue(item.getAsJsonObject(), isHomePage);
            if (article != null) {
                listArticles.add(article);
            }
        }
        return listArticles;
    }

    /**
     * Maps source to url and timeCrawler to dateTime. Description, catId, type and numberWords
     * keep their defaults, and isHomePage stays false.
     */
    public static Article from(FavoritesArticle favoritesArticle) {
        Article article = new Article();
        article.setId(favoritesArticle.getId());
        article.setDomain(favoritesArticle.getDomain());
        article.setUrl(favoritesArticle.getSource());
        article.setTitle(favoritesArticle.getTitle());
        article.setDateTime(favoritesArticle.getTimeCrawler());
        article.setThumbnail(favoritesArticle.getThumbnail());
        article.setContent(favoritesArticle.getContent());
        return article;
    }
}
