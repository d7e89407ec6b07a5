/*
 * A text view that picks its typeface from an asset font family when it is built, and can rescale
 * its text relative to its starting size. Each constructor first sets the family prefix, then
 * reads the text style and asks selectTypeface for a file. Subclasses can override selectTypeface.
 * Files load through FontCache, so each one is created only once.
 */
package com.zennelia.news.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class ClassicalTextView extends AppCompatTextView {
    public ClassicalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFontName();
        applyCustomFont(context, attrs);
    }

    public ClassicalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontName();
        applyCustomFont(context, attrs);
    }

    public ClassicalTextView(Context context) {
        super(context);
        initFontName();
        // 0 equals Typeface.NORMAL, so views built in code get the Regular face.
        applyCustomFont(context, 0);
    }

    /**
     * This initializer runs after the superclass constructor returns, so it captures the size
     * already set from XML. The value never changes, which keeps scaling from compounding.
     */
    private float textDefault = this.getTextSize();

    final public static String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    protected String fontPreName;

    /**
     * Sets the size in pixels to the captured size times scale. For example, 40px at 1.5 gives
     * 60px; calling again with 1.5 still gives 60px, and 1 restores 40px.
     */
    public void scaleTextSize(float scale) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textDefault * scale);
    }

    private void applyCustomFont(Context context, int style) {

        Typeface customFont = selectTypeface(context, style);
        setTypeface(customFont);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Reads the raw android:textStyle value and falls back to NORMAL when the attribute is
        // absent.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        applyCustomFont(context, textStyle);
    }

    public void initFontName() {
        fontPreName = "Roboto";
    }

    /**
     * BOLD maps to the Medium file here, and any unknown style falls back to Regular.
     */
    public Typeface selectTypeface(Context context, int textStyle) {
        switch (textStyle) {
            case Typeface.NORMAL:
                return FontCache.getTypeface(fontPreName + "-Regular.ttf", context);
            case Typeface.BOLD:
                return FontCache.getTypeface(fontPreName + "-Medium.ttf", context);
            case Typeface.ITALIC:
                return FontCache.getTypeface(fontPreName + "-Italic.ttf", context);
            case Typeface.BOLD_ITALIC:
                return FontCache.getTypeface(fontPreName + "-BoldItalic.ttf", context);
            default:
                return FontCache.getTypeface(fontPreName + "-Regular.ttf", context);
        }
    }
}
