/*
 * Shows an AdMob banner at the bottom of a screen and keeps it hidden until an ad arrives. When
 * the view is created, it starts the Mobile Ads SDK and hides the container. Only if
 * AdsUtils.adsFooterBanner holds a unit id does it set the request configuration and post the
 * banner load to the container's queue. The banner replaces whatever the container held, and the
 * container becomes visible only in onAdLoaded.
 */
package com.zennelia.news.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennelia.news.app.R;
import com.zennelia.news.app.utils.AdsUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;

/**
 * A fragment containing a banner ad.
 */
public class GoogleBannerAdsFragment extends Fragment {

  /**
   * Copied from AdsUtils.adsFooterBanner in onViewCreated and read later by loadBanner.
   */
  protected String googleAdsBannerUnitId;

  protected FrameLayout adContainerView;

  protected Context mContext;
  public GoogleBannerAdsFragment(Context mContext){
    this.mContext = mContext;
  }
  public GoogleBannerAdsFragment() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup viewGroup,
      @Nullable Bundle savedInstanceState) {
    return layoutInflater.inflate(R.layout.fragment_google_banner_ads2, viewGroup, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The completion callback is empty, so the load below does not wait for initialization to
    // finish.
    MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {}
    });

      adContainerView = view.findViewById(R.id.ad_view_container);
      // Kept gone so that no empty space shows when no unit id is set or no ad loads.
      adContainerView.setVisibility(View.GONE);

      Log.i("DEBUG","Ads id ***** " + AdsUtils.adsFooterBanner );


      if(AdsUtils.adsFooterBanner != null){
        googleAdsBannerUnitId = AdsUtils.adsFooterBanner;
        displayGoogleBannerAds();
      }
  }

  private void displayGoogleBannerAds() {
    // Set your test devices. Check your logcat output for the hashed device ID to
    // get test ads on a physical device. e.g.
    // "Use RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDEF012345"))
    // to get test ads on this device."
    MobileAds.setRequestConfiguration(
      new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("ABCDEF012345"))
        .build());

    // Runs loadBanner later on the UI thread, after the work already queued for the container.
    adContainerView.post(() ->loadBanner());
  }

  private void loadBanner() {
      try {
        // Create a new ad view.
        AdView adView = new AdView(getActivity());
        adView.setAdUnitId(googleAdsBannerUnitId);

      // Start loading the ad in the background.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        adView.setAdSize(getAdSize());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
          @Override
          public void onAdLoaded() {
            adContainerView.setVisibility(View.VISIBLE);
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  /**
   * Public and non-final, so a subclass can request another size; loadBanner applies it to each
   * new view.
   */
  public AdSize getAdSize() {
    return AdSize.SMART_BANNER;
  }

}
