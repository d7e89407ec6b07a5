/*
 * A ClassicalTextView that maps bold text to the Bold font file instead of Medium. The other
 * styles pick the same files as the parent.
 */
package com.zennelia.news.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextContentDetailView extends ClassicalTextView {
    public TextContentDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public TextContentDetailView(Context context) {
        super(context);
    }

    public TextContentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The superclass constructor calls this after initFontName has set fontPreName, so the
     * override chooses the font at creation. For example, android:textStyle="bold" loads
     * Roboto-Bold.ttf.
     */
    @Override
    public Typeface selectTypeface(Context context, int textStyle) {
        switch (textStyle) {
            case Typeface.NORMAL:
                return FontCache.getTypeface(fontPreName + "-Regular.ttf", context);
            case Typeface.BOLD:
                return FontCache.getTypeface(fontPreName + "-Bold.ttf", context);
            case Typeface.ITALIC:
                return FontCache.getTypeface(fontPreName + "-Italic.ttf", context);
            case Typeface.BOLD_ITALIC:
                return FontCache.getTypeface(fontPreName + "-BoldItalic.ttf", context);
            default:
                return FontCache.getTypeface(fontPreName + "-Regular.ttf", context);
        }
    }
}
