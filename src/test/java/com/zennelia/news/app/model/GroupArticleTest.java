/*
 * GroupArticle.fromJsonObject reads the "topics" array into groups of short articles; unlike an
 * article list, one entry it cannot read fails the whole call.
 */
package com.zennelia.news.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;

public class GroupArticleTest {

    private static JsonObject topics(String entries) {
        return new JsonParser().parse("{\"topics\":[" + entries + "]}").getAsJsonObject();
    }

    @Test
    public void topicsAreReadAndOneBadEntryFailsTheList() {
        // topicName, p and prvLst become the name, the feed position and the short articles.
        String good = "{\"topicName\":\"Transit\",\"p\":5,\"prvLst\":[{\"id\":7,\"title\":\"Seven\",\"thumbnail\":\"\","
                + "\"time\":9,\"domain\":\"a.example\"}]}";
        List<GroupArticle> groups = GroupArticle.fromJsonObject(topics(good));
        assertEquals("Transit", groups.get(0).getTopicName());
        assertEquals(5, groups.get(0).getPositionInFeed());
        // MiniArticle takes title, thumbnail, time, id and domain in that order and compares equal
        // field by field.
        assertEquals(new MiniArticle("Seven", "", 9, 7, "a.example"), groups.get(0).getMiniArticleList().get(0));

        // The second topic has no "p", so the call throws instead of skipping that entry.
        assertThrows(RuntimeException.class,
                () -> GroupArticle.fromJsonObject(topics(good + ",{\"topicName\":\"No place\",\"prvLst\":[]}")));
    }
}
