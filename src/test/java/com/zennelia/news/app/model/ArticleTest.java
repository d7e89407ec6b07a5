/*
 * Article.fromJsonValue reads the "news" array of a list answer and leaves out any entry it cannot
 * build, keeping the others in their order.
 */
package com.zennelia.news.app.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void listEntriesLackingARequiredFieldAreLeftOut() {
        // Entry 2 has no url and entry 3 has a text id; both are dropped, leaving entries 1 and 4.
        List<Article> list = Article.fromJsonValue(new JsonParser().parse("{\"news\":["
                + "{\"id\":1,\"tte\":\"One\",\"url\":\"https://a.example/one\",\"tmU\":5,\"src\":\"a.example\",\"ctgId\":2},"
                + "{\"id\":2,\"tte\":\"No url\",\"tmU\":5},"
                + "{\"id\":\"three\",\"tte\":\"Bad id\",\"url\":\"https://a.example/3\",\"tmU\":5},"
                + "{\"id\":4,\"tte\":\"Four\",\"url\":\"https://b.example/four\",\"tmU\":6}]}").getAsJsonObject(), true);
        assertEquals(2, list.size());
        Article one = list.get(0);
        // Fields map tte to title, src to domain, ctgId to catId and tmU to dateTime; with no
        // image given, the thumbnail is an empty string.
        assertEquals(Arrays.asList(1L, "One", "a.example", 2, "https://a.example/one", 5L, ""), Arrays.asList(one.getId(),
                one.getTitle(), one.getDomain(), one.getCatId(), one.getUrl(), one.getDateTime(), one.getThumbnail()));
        assertEquals(4, list.get(1).getId());
    }
}
