/*
 * Parses one JSON message with short keys such as "tte", "ctn" and "tmU" into an article's fields.
 * parser sets a field only when isValid finds its key present and not JSON null, so absent keys
 * leave the previous or default value.
 */
package com.zennelia.news.app.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import lombok.Data;

@Data
public class ArticleElement {
    private long id;
    private int categoryId;
    private String source;
    private String title;
    private String urlImage;
    private String description;
    private String url;
    public int isExistVideo;
    /**
     * Stays 0 when "tmU" is absent.
     */
    long timePublish = 0;
    private String content;
    /**
     * Defaults to 1. parser never touches it; only settExit changes it.
     */
    private int tExit = 1;

    /**
     * The message must be a JSON object; parse errors propagate to the caller.
     */
    public ArticleElement(String message) throws JsonParseException {
        parser(new JsonParser().parse(message).getAsJsonObject());
    }

    public boolean isValid(JsonObject jsonObject, String pKey) {
        return jsonObject.has(pKey) && !jsonObject.get(pKey).isJsonNull();
    }

    public void parser(JsonObject jsonObject) throws JsonParseException {
        if (isValid(jsonObject, "id")) {
            id = jsonObject.get("id").getAsLong();
        }
        if (isValid(jsonObject, "ctgId")) {
            categoryId = jsonObject.get("ctgId").getAsInt();
        }
        if (isValid(jsonObject, "src")) {
            source = jsonObject.get("src").getAsString();
        }
        if (isValid(jsonObject, "tte")) {
            // The title is trimmed; other strings are kept as sent.
            title = jsonObject.get("tte").getAsString().trim();
        }
        if (isValid(jsonObject, "img")) {
            urlImage = jsonObject.get("img").getAsString();
        }
        if (isValid(jsonObject, "dst")) {
            description = jsonObject.get("dst").getAsString();
        }
        if (isValid(jsonObject, "ctn")) {
            // As in Article, toString keeps the JSON form, so string content keeps its quotes and
            // an array stays serialized.
            content = jsonObject.get("ctn").toString();
        }
        if (isValid(jsonObject, "url")) {
            url = jsonObject.get("url").getAsString();
        }
        if (isValid(jsonObject, "v_exist")) {
            isExistVideo = jsonObject.get("v_exist").getAsInt();
        }
        if (isValid(jsonObject, "tmU")) {
            timePublish = jsonObject.get("tmU").getAsLong();
        }
    }

    public int gettExit() {
        return tExit;
    }

    public void settExit(int tExit) {
        this.tExit = tExit;
    }
}
