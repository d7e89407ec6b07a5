/*
 * Realm-stored record of a favorited article; Lombok supplies accessors, equals/hashCode, both
 * constructors and a builder.
 */
package com.zennelia.news.app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class FavoritesArticle extends RealmObject {

    /**
     * Realm primary key, so id must be unique among stored favorites.
     */
    @PrimaryKey
    private long id;
    private String title;
    private String source;
    private String thumbnail;
    private boolean isYouTubeSource;
    private long time;
    private String domain;
    private long timeCrawler;
    private String content;

}
