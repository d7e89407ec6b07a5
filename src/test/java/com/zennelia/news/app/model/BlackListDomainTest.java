/*
 * BlackListDomain stores each blocked domain as its String.hashCode followed by a comma, and
 * fromString rebuilds the set from that form, so membership survives a round trip.
 */
package com.zennelia.news.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlackListDomainTest {

    @Test
    public void blockedDomainsSurviveTheStoredFormUntilRemoved() {
        BlackListDomain blackList = BlackListDomain.fromString(null);
        // A null stored form gives an empty list, which formats as an empty string.
        assertEquals("", blackList.format());
        blackList.add("metrodaily.example");
        blackList.add("coastpost.example");

        BlackListDomain stored = BlackListDomain.fromString(blackList.format());
        assertTrue(stored.isBlackList("metrodaily.example") && stored.isBlackList("coastpost.example"));
        assertFalse(stored.isBlackList("techwire.example"));
        stored.remove("metrodaily.example");
        // After one removal the stored form is just the remaining domain's hash and its comma.
        assertEquals("coastpost.example".hashCode() + ",", stored.format());
    }
}
