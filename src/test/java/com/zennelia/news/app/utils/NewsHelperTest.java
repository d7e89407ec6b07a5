/*
 * NewsHelper.refactorArticleList drops an article whose title matches an earlier one ignoring case
 * and spacing; with true it also drops short articles, here the 5-word one, while the 40-word one
 * stays.
 */
package com.zennelia.news.app.utils;

import static org.junit.Assert.assertEquals;

import com.zennelia.news.app.model.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsHelperTest {

    @Test
    public void refactorKeepsTheFirstOfATitleAndTopicsNeedMoreThanThirtyWords() {
        Article first = Article.builder().id(1).title("City Park opens").numberWords(5).build();
        Article copy = Article.builder().id(2).title("city park  OPENS").numberWords(40).build();
        Article other = Article.builder().id(3).title("Harbor cleanup").numberWords(40).build();
        List<Article> list = Arrays.asList(first, copy, other);
        assertEquals(Arrays.asList(first, other), NewsHelper.refactorArticleList(list, false));
        assertEquals(Arrays.asList(other), NewsHelper.refactorArticleList(list, true));
    }
}
