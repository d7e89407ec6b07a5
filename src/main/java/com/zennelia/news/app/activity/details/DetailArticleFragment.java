/*
 * Shows one article passed in the fragment arguments and a list of recommended articles below it.
 * onCreateView binds the header views, the recommendation list and the detail banner ad. onResume
 * rebuilds the body from the article's JSON content array, turning each entry into a text, HTML,
 * image or video view by its type field. HTML and video views are backed by WebViews, which are
 * kept in webViewManager so they can be paused, resumed and destroyed with the fragment. After the
 * body is built, onResume posts executeLoadData, which fills the recommendation list from a cached
 * or freshly fetched JSON page for the article's category.
 */
package com.zennelia.news.app.activity.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.BaseNewsFragment;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.adapter.RecArticleAdapter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.DateRemain;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.zennelia.news.app.view.ClassicalTextView;
import com.zennelia.news.app.view.HtmlView;
import com.zennelia.news.app.view.Image;
import com.zennelia.news.app.view.Text;
import com.zennelia.news.app.view.Video;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Needs arguments holding the article parcelable under the article key. The host must implement
 * OnItemClickListener, because onAttach runs before onCreateView, where the adapter is built with
 * that listener.
 */
public class DetailArticleFragment extends BaseNewsFragment {
    /**
     * Keys and type values of the content JSON: each entry has "type", may have "style", and has
     * "content"; for example {"type":"CONTENT","style":"BQ","content":"..."} renders as a block
     * quote.
     */
    public static final String F_TYPE = "type";
    public static final String F_HTML = "HTML";
    public static final String F_IMG = "IMG";
    public static final String F_IMG_DES = "IMG-DES";
    public static final String F_CONTENT = "CONTENT";
    public static final String F_VIDEO = "VIDEO";
    public static final String F_VIDEO_DES = "VIDEO-DES";
    public static final String F_STYLE = "style";
    public static final String F_STYLE_B = "BOL";
    public static final String F_STYLE_I = "I";
    public static final String F_STYLE_BQ = "BQ";
    public static final String F_SUB_CONTENT = "content";
    private static final int SWIPE_THRESHOLD = 200;
    private Article currentArticle;
    private ClassicalTextView title;
    private ClassicalTextView source;
    private ClassicalTextView timeUp;
    private LinearLayout detailContainer;
    private LinearLayout adsContainer;
    private ClassicalTextView description;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * is used only to post dataLoaderRunnable.
     */
    protected Handler mRecLoader = new Handler();
    private RecyclerView recRecyclerView;
    private RecArticleAdapter articleAdapter;
    private OnItemClickListener onListRecommendInteractionListener;
    /**
     * Font scale setting from AppConfig, mapped by getScaleTextSize.
     */
    private int scaleType = 1;
    /**
     * Category of the shown article, set at the end of onCreateView and used to build the
     * recommendation page request.
     */
    private int catId = 0;
    private List<Article> articles = new ArrayList<>();
    private TextView readOnBrowser;
    /**
     * WebViews created for HTML and VIDEO entries; destroyed and cleared at the start of each
     * onResume before the body is rebuilt.
     */
    private List<WebView> webViewManager = new ArrayList<>();
    private AppConfig appConfig;
    private float downX = 0.0F;
    private float upX = 0.0F;

    public DetailArticleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() returns null when no arguments were set, so creating this fragment
        // without them throws here.
        currentArticle = getArguments().getParcelable(Define.IntentKey.SEND_KEY_ARTICLE_PLACES);
        View view = inflater.inflate(R.layout.fragment_detail_news, container, false);
        title = view.findViewById(R.id.title_detail);
        source = view.findViewById(R.id.source);
        timeUp = view.findViewById(R.id.time_up);
        detailContainer = view.findViewById(R.id.detail_container);
        adsContainer = view.findViewById(R.id.ads_container);
        description = view.findViewById(R.id.description);
        // Config is read once per view creation; font scale, ad ids, base URL and the in-stream
        // length limit all come from this snapshot.
        appConfig = AppConfigDao.load();
        scaleType = appConfig.getFontScale();

        //for recommend
        articleAdapter = new RecArticleAdapter(onListRecommendInteractionListener,
                true, appConfig.getAdsIdOnVoice());
        recRecyclerView = view.findViewById(R.id.recycler_view_recommend);
        // Both scroll directions are disabled, and nested scrolling is turned off below, so the
        // recommendation list itself never scrolls.
        recRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Return false if scrolling in the vertical direction is undesired.
                return false;
            }
            @Override
            public boolean canScrollHorizontally() {
                // Return false if scrolling in the horizontal direction is undesired.
                return false;
            }
        });
        recRecyclerView.setNestedScrollingEnabled(false);
        recRecyclerView.setHasFixedSize(true);
        // Stable ids let RecyclerView keep item views matched to items across the
        // notifyDataSetChanged calls in updateRecommendContentView.
        articleAdapter.setHasStableIds(true);
        recRecyclerView.setAdapter(articleAdapter);
        readOnBrowser = view.findViewById(R.id.read_on_browser);
        // Opens the article URL in whatever app handles ACTION_VIEW for it.
        readOnBrowser.setOnClickListener(clickView -> {
            String url = currentArticle.getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        });
        // The banner is added only when the detail ad id passes isValidAdsId; a
        // NullPointerException from the config is logged so the view is still returned.
        try {
            if (NewsHelper.isValidAdsId(appConfig.getAdsIdDetail())) {
                initDetailAds(appConfig.getAdsIdDetail());
            }
        }catch(NullPointerException e) { e.printStackTrace();}
        catId = currentArticle.getCatId();
        return view;
    }

    @Override
    public void onPause(){
        // After the framework pause, pauseWebView is called; resumeWebView in onResume is its
        // counterpart.
        super.onPause();
        pauseWebView();
    }

    @Override
    public void onResume() {
        // onResume rebuilds the whole body from the article JSON each time, so the container is
        // cleared first; without this, each resume would append a second copy of the content. The
        // WebViews removed with it are destroyed and no longer tracked.
        detailContainer.removeAllViews();
        for (WebView webView : webViewManager) webView.destroy();
        webViewManager.clear();
        // Computed once and applied to the header views and to every text entry built by
        // setContent.
        float scaleSize = getScaleTextSize();
        readOnBrowser.setText(currentArticle.getUrl());
        title.setText(currentArticle.getTitle());
        title.scaleTextSize(scaleSize);
        source.setText(currentArticle.getDomain());
        source.scaleTextSize(scaleSize);

        DateRemain dateRemain = DateRemain.convert(currentArticle.getDateTime());
        timeUp.setText(dateRemain.format(getContext()));
        timeUp.scaleTextSize(scaleSize);
        // Without a description the view keeps the visibility set in the layout.
        if (currentArticle.getDescription() != null) {
            description.setText(currentArticle.getDescription());
            description.scaleTextSize(scaleSize);
            description.setVisibility(View.VISIBLE);
        }
        // A JSON error stops the body at the failing entry; views already added stay, and the rest
        // of onResume still runs.
        try {
            if (currentArticle.getContent() != null) {
                setContent(currentArticle.getContent(), scaleSize);
            }
        }catch(Exception e){ e.printStackTrace();}
        // resumeWebView comes after the body is rebuilt so it covers the WebViews created just
        // above.
        super.onResume();
        resumeWebView();
        // Posted rather than called, so the recommendation load runs on a later turn of the looper
        // after onResume returns; every resume posts it again, reloading and reshuffling the list.
        mRecLoader.post(dataLoaderRunnable);
    }

    /**
     * A malformed string throws JSONException, which onResume catches.
     */
    private void setContent(String json, float scaleSize) throws JSONException {
        JSONArray events = new JSONArray(json);
        setContent(events, scaleSize);
    }

    /**
     * Entries are handled in array order, one view each (plus at most one in-stream ad), so the
     * container follows the array order. Types that match no case are skipped; a missing "type"
     * key throws.
     */
    private void setContent(JSONArray jsonArray, float scaleSize) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String type = jsonObject.getString(F_TYPE);
            switch (type) {
                case F_HTML:
                    try {
                        HtmlView htmlView = new HtmlView(getContext());
                        // A widget script tag is appended after each HTML fragment's markup before
                        // it is loaded.
                        String urlWidget = "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>";
                        htmlView.showHtml(jsonObject.getString(F_SUB_CONTENT)
                                + urlWidget, jsonObject.getString(F_STYLE)).getView();
                        detailContainer.addView(htmlView.getView());
                        // Tracked so the next onResume can destroy it.
                        webViewManager.add(htmlView.getWebView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case F_CONTENT:
                    String style = jsonObject.getString(F_STYLE);
                    if (style != null) {
                        if (style.equals(F_STYLE_B)) {
                            Text text = new Text(getContext(), R.layout.text_content_bold)
                                    .setText(jsonObject.getString(F_SUB_CONTENT).trim(), scaleSize);
                            detailContainer.addView(text.getView());
                        } else if (style.equals(F_STYLE_I)) {
                            Text text = new Text(getContext(), R.layout.text_content_i)
                                    .setText(jsonObject.getString(F_SUB_CONTENT).trim(), scaleSize);
                            detailContainer.addView(text.getView());
                        } else if (style.equals(F_STYLE_BQ)) {
                            Text text = new Text(getContext(), R.layout.text_content_block_qoute)
                                    .setText(jsonObject.getString(F_SUB_CONTENT).trim(), scaleSize);
                            detailContainer.addView(text.getView());
                        } else {
                            Text text = new Text(getContext())
                                    .setText(jsonObject.getString(F_SUB_CONTENT).trim(), scaleSize);
                            detailContainer.addView(text.getView());
                            try {
                                // Only a plain-style entry can place the ad. Example: with 10
                                // entries and an accepted length of 6, i must be 10/2 = 5, 5 < 9
                                // holds, 10 > 6 holds, and entry 6 must also be CONTENT; the ad
                                // then follows entry 5. With one entry, i = 0 = 1/2 but 0 < 0
                                // fails, so no ad.
                                if (NewsHelper.isValidAdsId(appConfig.getAdsIdInStream()) && i == (jsonArray.length() / 2)
                                        && (i < (jsonArray.length() - 1)) && (jsonArray.length() > appConfig.getAdsStreamLengthAccepted()) && jsonArray.getJSONObject(i + 1).getString(F_TYPE).equals(F_CONTENT)) {
                                    LayoutInflater inflater = LayoutInflater.from(getContext());
                                    View ad = inflater.inflate(R.layout.ad_instream_adbmob_layout, detailContainer, false);
                                    LinearLayout adsLayout = ad.findViewById(R.id.adsmob_layout);
                                    // The ad wrapper is hidden by initInStreamFormat and shown
                                    // only once an ad loads.
                                    initInStreamFormat(appConfig.getAdsIdInStream(), adsLayout, ad);
                                    detailContainer.addView(ad);
                                }
                            }catch(Exception e){ Log.i("ADS", e.getMessage());}
                        }
                    }
                    break;
                // Image and video captions share one description layout.
                case F_IMG_DES:
                case F_VIDEO_DES:
                    //get content
                    Text text = new Text(getContext(), R.layout.text_description)
                            .setText(jsonObject.getString(F_SUB_CONTENT).trim(), scaleSize);
                    detailContainer.addView(text.getView());
                    break;
                case F_IMG:
                    String imageUrl = jsonObject.getString(F_SUB_CONTENT);
                    Image image = new Image(getContext()).setImage(imageUrl);
                    View viewAtPosition = image.getView();
                    detailContainer.addView(viewAtPosition);
                    // Only under DetailArticleActivity are images registered in the gallery, in
                    // body order, and made tappable to open the gallery at that URL.
                    if(getActivity() instanceof DetailArticleActivity) {
                        ((DetailArticleActivity) getActivity()).addImageToGallery(imageUrl);
                        viewAtPosition.setOnClickListener(clickView -> {
                            ((DetailArticleActivity) getActivity()).showGallery(imageUrl);
                        });
                    }
                    // Returning false leaves the touch unconsumed, so the click listener above
                    // still fires.
                    viewAtPosition.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            Log.d("test", "ontouch " + motionEvent.getX());
                            return false;
                        }
                    });
                    break;
                case F_VIDEO:
                    try {
                        Video video = new Video(getContext());
                        // The video's WebView is tracked like the HTML ones so it is paused,
                        // resumed and destroyed with the fragment.
                        video.setVideo(jsonObject.getString(F_SUB_CONTENT)).getView();
                        detailContainer.addView(video.getView());
                        webViewManager.add(video.getVideoView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host fails fast with a RuntimeException carrying the context's string form.
        if (context instanceof OnItemClickListener) {
            onListRecommendInteractionListener = (OnItemClickListener) context;
        } else {
            throw new RuntimeException(context.toString());
        }
    }

    /**
     * 0 gives 0.8, 2 gives 1.6, and any other value, including the default 1, gives 1.0.
     */
    private float getScaleTextSize(){
        switch (scaleType) {
            case 0:
                return 0.8f;
            case 2:
                return 1.6f;
        }
        return 1.0f;
    }

    /**
     * Method reference, so each post of this runnable runs executeLoadData.
     */
    protected Runnable dataLoaderRunnable = this::executeLoadData;

    /**
     * The page-0 recommendation path for catId serves both as cache key and request path. A cache
     * hit fills the list at once; a miss enqueues an async request, and only a successful response
     * with a body fills the list and is cached. Failures are only logged, leaving the list as it
     * was.
     */
    public void executeLoadData() {
        String baseUrl = appConfig.getBaseUrl();

        // A new client and Retrofit instance are built on every call.
        OkHttpClient client = NewsHelper.createOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder().client(client)
                .baseUrl(baseUrl).build();
        GeneralConfigInterface gci = retrofit.create(GeneralConfigInterface.class);
        String urlParam = NewsHelper.formatRecommendPage(catId, 0);
        String data = ArticleContentCacher.load(urlParam);
        if (data == null) {
            Call<ResponseBody> call = gci.getAppConfig(urlParam);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // On Android, Retrofit delivers enqueue callbacks on the main thread,
                            // so the adapter can be updated here; the body is read once and cached
                            // after the view is updated.
                            String jsonData = response.body().string();
                            updateRecommendContentView(jsonData);
                            ArticleContentCacher.add(urlParam, jsonData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } else {
            updateRecommendContentView(data);
        }
    }

    /**
     * Parses the JSON, reshapes the list with refactorArticleList, shuffles it, drops articles in
     * the read set and refreshes ad slots. Errors in the last two steps are logged, and
     * notifyDataSetChanged still runs once at the end.
     */
    public void updateRecommendContentView(String jsonData) {
        articles = Article.fromJsonValue(jsonData, true);
        articles = NewsHelper.refactorArticleList(articles, false);
        articleAdapter.updateArticles(articles);
        articleAdapter.shuffle();
        try {
            articleAdapter.removeReadArticle(ArticleContentCacher.getArticleRedSet());
            articleAdapter.updateAds();
        }catch(Exception e){e.printStackTrace();}
        articleAdapter.notifyDataSetChanged();
    }
    /**
     * Builds a medium-rectangle AdView for the given unit id. The wrapper view is hidden first and
     * shown only in onAdLoaded, so a failed load leaves no empty slot in the body.
     */
    public void initInStreamFormat(String adsIdInStream, LinearLayout linearLayout, View view) {
        view.setVisibility(View.GONE);
        AdView mAdView;
        mAdView = new AdView(getContext());
        mAdView.setAdUnitId(adsIdInStream);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        // Only onAdLoaded does work; it attaches the AdView and reveals the wrapper.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                try{
                    linearLayout.addView(mAdView);
                    view.setVisibility(View.VISIBLE);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                        .build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Loads a medium-rectangle banner for the detail unit id and places it as the only child of
     * adsContainer, then returns it.
     */
    public AdView initDetailAds(String adsIdDetail) {
        AdView mAdView = new AdView(getContext());
        mAdView.setAdUnitId(adsIdDetail);
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking banners.
        adsContainer.removeAllViews();
        adsContainer.addView(mAdView);
        adsContainer.setVisibility(View.VISIBLE);
        return mAdView;
    }

    /**
     * Returns the live list, not a copy; its contents are replaced at each onResume.
     */
    public List<WebView> getWebViewManager(){
        return webViewManager;
    }
}
