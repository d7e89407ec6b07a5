/*
 * Lightweight article preview shown inside a topic group. It is filled from JSON by
 * fromJsonObject, passed between components as a Parcelable, and expanded into a full Article
 * through toArticle.
 */
package com.zennelia.news.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class MiniArticle implements AdapterItem, Parcelable {
    private String title;
    private String thumbnail;
    private long time;
    private long id;
    private String domain;

    /**
     * Must read in the same order writeToParcel writes: title, thumbnail, time, id, domain.
     */
    protected MiniArticle(Parcel in) {
        title = in.readString();
        thumbnail = in.readString();
        time = in.readLong();
        id = in.readLong();
        domain = in.readString();
    }

    public static final Creator<MiniArticle> CREATOR = new Creator<MiniArticle>() {
        @Override
        public MiniArticle createFromParcel(Parcel in) {
            return new MiniArticle(in);
        }

        @Override
        public MiniArticle[] newArray(int size) {
            return new MiniArticle[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeLong(time);
        dest.writeLong(id);
        dest.writeString(domain);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites this object's fields in place rather than returning a new one; all five keys must
     * be present, or a null from get causes an exception.
     */
    public void fromJsonObject(JsonObject jsonObject) {
        this.title = jsonObject.get("title").getAsString();
        this.thumbnail = jsonObject.get("thumbnail").getAsString();
        this.id = jsonObject.get("id").getAsLong();
        this.domain = jsonObject.get("domain").getAsString();
        this.time = jsonObject.get("time").getAsLong();
    }

    /**
     * Copies the preview fields into an Article, mapping time to dateTime; other Article fields
     * keep the builder's defaults.
     */
    public Article toArticle() {
        return Article.builder().id(this.id).domain(this.domain).dateTime(this.time).title(this.title).thumbnail(this.thumbnail).build();
    }
}
