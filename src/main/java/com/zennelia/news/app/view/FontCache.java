/*
 * Keeps one Typeface per asset path, so each font file is read from assets once per process. The
 * map is public and static, and every caller shares it.
 */
package com.zennelia.news.app.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    public static HashMap<String, Typeface> map = new HashMap<>();

    public static Typeface getTypeface(String fontName, Context context) {
        // Recreates the map if the public field has been set to null.
        if (map == null) {
            map = new HashMap<>();
        }
        if (map.containsKey(fontName)) {
            return map.get(fontName);
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontName);
        map.put(fontName, typeface);
        return typeface;
    }
}
