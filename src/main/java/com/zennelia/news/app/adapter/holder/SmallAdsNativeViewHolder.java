/*
 * Requests a native ad in the constructor. When the ad arrives, it fills the ads_native
 * TemplateView with a colorContent background and makes the template and two dividers visible. A
 * null id skips all loading, so the row keeps its views as inflated. The id includes
 * ADS_NATIVE_PREFIX, which is removed to get the unit id.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.utils.Define;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class SmallAdsNativeViewHolder extends RecyclerView.ViewHolder {

    public SmallAdsNativeViewHolder(View itemView, Context context, String id) {
        super(itemView);
        // Returns before any ad work, so a row without an id keeps the visibility its layout gives
        // the template and dividers.
        if(id == null){
            return;
        }

        String unitId = id.replace(Define.Display.ADS_NATIVE_PREFIX, "");
        // Resolved once here and captured by the load callback, which uses it as the template
        // background.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.colorContent));
        AdLoader adLoader = new AdLoader.Builder(context, unitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                                .withMainBackgroundColor(colorDrawable).build();
                        // The holder keeps no view fields, so the views are looked up inside the
                        // callback; all three must exist in the layout.
                        TemplateView template = itemView.findViewById(R.id.ads_native);
                        View dividerView01 = itemView.findViewById(R.id.item_divider_01);
                        View dividerView02 = itemView.findViewById(R.id.item_divider_02);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                        // The template and dividers become visible only after the ad is set, so a
                        // row whose ad never loads does not show them here.
                        template.setVisibility(View.VISIBLE);
                        dividerView01.setVisibility(View.VISIBLE);
                        dividerView02.setVisibility(View.VISIBLE);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void displayView(){

    }
}
