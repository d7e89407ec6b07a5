/*
 * Loads one native ad into a list row as soon as the holder is built. The ad view starts hidden.
 * When the AdLoader callback fires, it fills the TemplateView and then shows the divider and the
 * ad view, so a row whose ad never loads stays collapsed. The id passed in includes
 * ADS_NATIVE_PREFIX, which is stripped to get the ad unit id. A hierarchy listener on the media
 * view makes any image child the SDK adds keep its aspect ratio.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.utils.Define;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class BigAdsNativeViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private View itemDividerView;
    private UnifiedNativeAdView unifiedNativeAdView;

    public BigAdsNativeViewHolder(View itemView, Context context, String id) {
        super(itemView);
        itemDividerView = itemView.findViewById(R.id.item_divider);
        unifiedNativeAdView = itemView.findViewById(R.id.native_ad_view);
        // Stays hidden until the load callback runs, so a failed load shows no empty ad frame.
        unifiedNativeAdView.setVisibility(View.GONE);
        this.context = context;
        // replace removes every occurrence of the prefix, not only a leading one.
        String unitId = id.replace(Define.Display.ADS_NATIVE_PREFIX, "");
        AdLoader adLoader = new AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Styles are set before the ad so the template renders the ad with them.
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        TemplateView template = itemView.findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                        itemDividerView.setVisibility(View.VISIBLE);
                        unifiedNativeAdView.setVisibility(View.VISIBLE);

                    }
                }).build();
        // The request is made only here in the constructor, so a recycled holder keeps the ad it
        // first received.
        adLoader.loadAd(new AdRequest.Builder().build());

        MediaView mediaView = itemView.findViewById(R.id.media_view);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // setAdjustViewBounds lets the added ImageView size itself to its drawable's
                // aspect ratio.
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public void displayView(){

    }
}
