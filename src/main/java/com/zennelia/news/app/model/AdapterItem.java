/*
 * Marker interface with no members, implemented by Article and AdsItem.
 */
package com.zennelia.news.app.model;

public interface AdapterItem {
}
