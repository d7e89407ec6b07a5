/*
 * Builds a medium-rectangle banner AdView in code, adds it to the row's ads_container and starts
 * loading it, all in the constructor. The unit id arrives with ADS_MEDIUM_PREFIX, which is
 * stripped first. When the ad loads, the adapter is told that all its data changed, so the list
 * rebinds and measures again.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.utils.Define;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BigAdsNormalViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private AdView mAdView;
    private View itemDividerView;

    public BigAdsNormalViewHolder(View itemView, Context context, String unitId, RecyclerView.Adapter adapter) {
        super(itemView);
        unitId = unitId.replace(Define.Display.ADS_MEDIUM_PREFIX, "");
        this.context = context;
        LinearLayout layout = itemView.findViewById(R.id.ads_container);
        mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(unitId);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // notifyDataSetChanged rebinds every visible row, not just this one, each time a
                // banner finishes loading.
                adapter.notifyDataSetChanged();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The AdView is added to the container before loadAd, so it is already in the layout when
        // the request starts.
        layout.addView(mAdView);
        mAdView.loadAd(adRequest);
    }

    public void displayView(){

    }
}
