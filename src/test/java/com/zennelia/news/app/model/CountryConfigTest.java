/*
 * CountryConfig.fromJsonValue turns the country JSON into tabs, ad ids, source domains and an
 * update flag; these tests pin its defaults and the input it rejects.
 */
package com.zennelia.news.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountryConfigTest {

    @Test
    public void videoTabGoesSecondWhenEnabledAndMissing() {
        String tabs = "'tabs':[{'catId':0,'name':'Top'},{'catId':1,'name':'World'}";
        // With no vte2 field the video tab, id 100, is still added, and it goes second.
        assertEquals(Arrays.asList(0, 100, 1), ids(parse("{" + tabs + "]}")));
        assertEquals(Arrays.asList(0, 100, 1), ids(parse("{'vte2':true," + tabs + "]}")));
        assertEquals(Arrays.asList(0, 1), ids(parse("{'vte2':false," + tabs + "]}")));
        // A tab 100 already listed is not added again and keeps its listed place.
        assertEquals(Arrays.asList(0, 1, 100), ids(parse("{'vte2':true," + tabs + ",{'catId':100,'name':'Clips'}]}")));
    }

    @Test
    public void fullScreenAdsPairIsMinThenMaxAndBadPairsKeepDefaults() {
        // The "min,max" pair gives 2 and 9.
        CountryConfig config = parse("{'ads_f_m_m':'2,9'}");
        assertEquals(2, config.getAdsIdFullMin());
        assertEquals(9, config.getAdsIdFullMax());
        // A single number, a non-numeric part or an empty string leaves the defaults 4 and 7; the
        // bad value serves as the assertion message.
        for (String bad : new String[]{"5", "a,b", "3,x", ""}) {
            config = parse("{'ads_f_m_m':'" + bad + "'}");
            assertEquals(bad, 4, config.getAdsIdFullMin());
            assertEquals(bad, 7, config.getAdsIdFullMax());
        }
    }

    @Test
    public void badInputGivesOnlyTheTwoDefaultTabs() {
        // The last case is a real object whose only tab lacks a name: its country and ads_h are
        // dropped too, so one bad tab discards the whole object.
        for (String bad : new String[]{null, "", "[1,2]", "not json {", "{'country':'US','ads_h':'native-x','tabs':[{'catId':3}]}"}) {
            CountryConfig config = parse(bad);
            assertEquals(bad, Arrays.asList(0, 1), ids(config));
            assertEquals(bad, "", config.getAdsIdHome());
            assertFalse(bad, config.isValid());
        }
        // A country with an empty tab list is not valid either.
        assertFalse(parse("{'country':'US','tabs':[]}").isValid());
    }

    @Test
    public void sourcesSkipEntriesShorterThanTwoCharacters() {
        // The empty entry and the one-character "x" are skipped, as is the empty piece after the
        // trailing comma.
        assertEquals(Arrays.asList("a.example", "b.example"), parse("{'sources':'a.example,,x,b.example,'}").getDomainsAvailable());
    }

    @Test
    public void updateNeededOnlyForRedirectLongerThanTenCharacters() {
        assertFalse(parse("{}").needUpdate());
        assertFalse(parse("{'redirect_apk':''}").needUpdate());
        // "com.app.ab" is 10 characters, one short; the 11-character name below is enough.
        assertFalse(parse("{'redirect_apk':'com.app.ab'}").needUpdate());
        assertTrue(parse("{'redirect_apk':'com.app.abc'}").needUpdate());
    }

    private static CountryConfig parse(String json) {
        // Single quotes become double ones so the JSON literals stay readable; null is passed
        // through as null.
        return CountryConfig.fromJsonValue(json == null ? null : json.replace('\'', '"'));
    }

    private static List<Integer> ids(CountryConfig config) {
        List<Integer> ids = new ArrayList<>();
        for (Tab tab : config.getTabs()) {
            ids.add(tab.getTabId());
        }
        return ids;
    }
}
