/*
 * Stateless AdapterItem that declares no fields or methods of its own.
 */
package com.zennelia.news.app.model;

public class AdsItem implements AdapterItem {
}
