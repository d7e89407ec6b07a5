/*
 * Holds one topic group of the feed: a topic name, the feed position where it appears, and its
 * short article previews. fromJsonObject builds every group from a response's topics array and
 * hands each preview to MiniArticle.fromJsonObject. Groups pass between Android components as
 * Parcelables, written and read field by field in the same order.
 */
package com.zennelia.news.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GroupArticle implements AdapterItem, Parcelable {
    private String topicName;
    private int positionInFeed;
    /**
     * Initialized here so the no-argument constructor used by fromJsonObject yields a list that
     * previews can be appended to.
     */
    private List<MiniArticle> miniArticleList = new ArrayList<>();

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side
     * misaligns the parcel.
     */
    protected GroupArticle(Parcel in) {
        topicName = in.readString();
        positionInFeed = in.readInt();
        miniArticleList = in.createTypedArrayList(MiniArticle.CREATOR);
    }

    public static final Creator<GroupArticle> CREATOR = new Creator<GroupArticle>() {
        @Override
        public GroupArticle createFromParcel(Parcel in) {
            return new GroupArticle(in);
        }

        @Override
        public GroupArticle[] newArray(int size) {
            return new GroupArticle[size];
        }
    };

    /**
     * Returns one group per element of topics, in array order, and an empty array gives an empty
     * list. A missing key makes get return null, so the next call throws.
     */
    public static List<GroupArticle> fromJsonObject(JsonObject jsonObject) {
        List<GroupArticle> groupArticleList = new ArrayList<>();
        JsonArray groupArticleArray = jsonObject.get("topics").getAsJsonArray();
        for (JsonElement groupArticleJson : groupArticleArray) {
            GroupArticle groupArticle = new GroupArticle();
            JsonObject groupArticleObject = groupArticleJson.getAsJsonObject();

            groupArticle.topicName = groupArticleObject.get("topicName").getAsString();
            groupArticle.positionInFeed = groupArticleObject.get("p").getAsInt();

            JsonArray miniArticleJson = groupArticleObject.get("prvLst").getAsJsonArray();
            for (JsonElement miniJson : miniArticleJson) {
                MiniArticle miniArticle = new MiniArticle();
                miniArticle.fromJsonObject(miniJson.getAsJsonObject());
                groupArticle.miniArticleList.add(miniArticle);
            }

            groupArticleList.add(groupArticle);
        }

        return groupArticleList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicName);
        dest.writeInt(positionInFeed);
        dest.writeTypedList(miniArticleList);
    }
}
