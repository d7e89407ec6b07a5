/*
 * AppConfig.catToList splits a comma list of category ids into integers in their order; a trailing
 * comma adds nothing, and an empty or null string gives an empty list.
 */
package com.zennelia.news.app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class AppConfigTest {

    @Test
    public void catToListGivesTheIdsInTheirOrder() {
        assertEquals(Arrays.asList(1, 100, 5, 2, 35), AppConfig.catToList("1,100,5,2,35"));
        assertEquals(Arrays.asList(3, 9), AppConfig.catToList("3,9,"));
        assertEquals(Collections.emptyList(), AppConfig.catToList(""));
        assertEquals(Collections.emptyList(), AppConfig.catToList(null));
    }
}
