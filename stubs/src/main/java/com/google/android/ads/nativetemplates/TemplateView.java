/*
 * Stand-in for Google's native ads templates (com.google.android.ads.nativetemplates
 * .TemplateView): the templates are not published in any repository. A frame for layouts that
 * shows a loaded native ad as a plain template: its headline and body in a UnifiedNativeAdView,
 * over the style's background colour.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.getMainBackgroundColor() != null) {
            setBackground(styles.getMainBackgroundColor());
        }
    }

    /**
     * Unlike the library's templates, no icon, media view, rating or call to action is shown.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        TextView headline = new TextView(getContext());
        headline.setText(nativeAd.getHeadline());
        TextView body = new TextView(getContext());
        body.setText(nativeAd.getBody());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(headline);
        column.addView(body);
        UnifiedNativeAdView adView = new UnifiedNativeAdView(getContext());
        adView.addView(column);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setNativeAd(nativeAd);
        removeAllViews();
        addView(adView);
    }
}
