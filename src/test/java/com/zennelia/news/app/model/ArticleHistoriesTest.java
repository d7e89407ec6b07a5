/*
 * ArticleHistories.add puts a new id in front and returns true, and returns false for an id
 * already held.
 */
package com.zennelia.news.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class ArticleHistoriesTest {

    @Test
    public void idsAreAddedOnceNewestFirstAndReadBackAsASet() {
        ArticleHistories histories = new ArticleHistories();
        assertTrue(histories.add(1001));
        assertTrue(histories.add(100));
        assertTrue(histories.add(7));
        assertFalse(histories.add(1001));
        assertFalse(histories.add(7));
        // Added as 1001, 100, 7, the ids read newest first; the repeated adds changed nothing, and
        // convert parses them back into a set of longs.
        assertEquals("7,100,1001", histories.getHistoriesArticle());
        assertEquals(new HashSet<>(Arrays.asList(7L, 100L, 1001L)), histories.convert());
    }
}
