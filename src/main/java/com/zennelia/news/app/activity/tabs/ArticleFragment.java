/*
 * Shows one category's articles as a paged, pull-to-refresh list and feeds the results into an
 * ArticleAdapter that also places ads. onCreateView loads AppConfig, builds the list and attaches
 * a scroll listener. It then starts loadArticleContent, which checks the network and posts the
 * loader. loadHomePage sends an HTTP request; its callback parses the JSON, drops blacklisted
 * domains, and either replaces or appends the adapter's data. The flags isOnLoadingProcess,
 * isLoadMoreAvai and currentPage are shared by the scroll listener, refresh, retry and the
 * callback, and together they keep page requests in order. Item, domain, topic and report actions
 * from the adapter open other activities or post a report.
 */
package com.zennelia.news.app.activity.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.action.OnTopicActionListener;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.activity.topic.TopicActivity;
import com.zennelia.news.app.adapter.ArticleAdapter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.APIPostReportArticleInterface;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AddDomainResponse;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.ArticleReport;
import com.zennelia.news.app.model.BlackListDomain;
import com.zennelia.news.app.model.GroupArticle;
import com.zennelia.news.app.model.MiniArticle;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.zennelia.news.app.utils.PicassoTrustAll;
import com.github.okdroid.checkablechipview.CheckableChipView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ArticleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnTopicActionListener {
    /**
     * Set from the arguments in onCreateView; when it is 0, every successful load goes through the
     * ads-initialising branch in loadHomePage instead of appending.
     */
    protected int catId = 0;
    protected final int DEFAULT_CURRENT_PAGE = 1;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView listArticleRecycle;
    protected ArticleAdapter articleAdapter;
    /**
     * Runs loads and refreshes on the looper of the thread that creates the fragment; onPause
     * removes only the loader runnable, so a pending refresh still runs.
     */
    protected Handler mHandler = new Handler();
    protected Runnable dataLoaderRunnable = this::executeLoadData;
    protected Runnable dataRefreshRunnable = this::executeRefresh;
    /**
     * A new page is requested once the last visible position is within this many items of the end;
     * with 40 items and last visible item 35, 40 <= 35 + 5 triggers a load.
     */
    protected int VISIBLE_THRESHOLD = 5;
    protected int lastVisibleItem;
    protected int totalItemCount;
    /**
     * Set by executeLoadData and cleared on every callback path, which stops the scroll listener
     * from firing a second request for the same page while one is in flight.
     */
    protected boolean isOnLoadingProcess = false;
    /**
     * Bumped before each scroll-triggered request and reset by refresh; getURL builds the request
     * from it, and failures show the message layout only while it is still the first page.
     */
    protected int currentPage = DEFAULT_CURRENT_PAGE;
    /**
     * Cleared when a page returns fewer than 20 articles or any request fails; only refresh and
     * the try-again button turn it back on.
     */
    protected boolean isLoadMoreAvai = true;
    /**
     * Set by onTabSelected when the adapter is still empty, so the next successful load rebuilds
     * the list with ads even in a category other than 0.
     */
    protected boolean loadDataAndCreateAds = false;
    private LinearLayout messagesLayout = null;
    private TextView messageValue = null;
    private TextView tryAgainButton = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    protected AppConfig appConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read first because getURL and the analytics call below both depend on it; the fragment's
        // arguments must carry the category id.
        catId = getCatId();
        View rowView = inflater.inflate(R.layout.fragment_list_article, container, false);
        listArticleRecycle = rowView.findViewById(R.id.rcTopNews);
        swipeRefreshLayout = rowView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listArticleRecycle.setLayoutManager(layoutManager);
        // Loaded before the adapter is built because the ad ids, base URL and domain blacklist
        // used later all come from this config.
        appConfig = AppConfigDao.load();
        String adsIdList = appConfig.getAdsIdHome();
        articleAdapter = initArticleAdapter(appConfig.getAdsAppId(), adsIdList, appConfig.getAdsPosition());
        articleAdapter.setHasStableIds(true);
        listArticleRecycle.setAdapter(articleAdapter);
        // The cast holds because a LinearLayoutManager was set on the list a few lines above.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) listArticleRecycle.getLayoutManager();
        listArticleRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!isOnLoadingProcess && isLoadMoreAvai && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)) {
                    // The page is advanced before the request, so if page 3 fails, currentPage
                    // stays at 3 and no failure message is shown, since that path checks for the
                    // first page.
                    ++currentPage;
                    executeLoadData();
                }
            }
        });
        // The message views must be bound before loadArticleContent, which writes to them when
        // offline.
        initMessagesLayout(rowView);
        loadArticleContent();

        mFirebaseAnalytics = NewsHelper.initFireBaseAnalytics(getActivity());
        NewsHelper.logBehaviorOpenTab(mFirebaseAnalytics, String.valueOf(catId));
        return rowView;
    }

    /**
     * Try again hides the message, re-enables paging and repeats the network check; currentPage is
     * not reset, so the page that failed is requested again.
     */
    public void initMessagesLayout(View rowView) {
        messagesLayout = rowView.findViewById(R.id.notify_messages_layout);
        messageValue = rowView.findViewById(R.id.text_notify_messages);
        tryAgainButton = rowView.findViewById(R.id.button_try_again);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messagesLayout.setVisibility(View.GONE);
                isLoadMoreAvai = true;
                loadArticleContent();
            }
        });
    }

    /**
     * Overridable factory: the placement string goes through NewsHelper.reformatPosition before it
     * reaches the adapter.
     */
    protected ArticleAdapter initArticleAdapter(String adsId, String adsIdList, String placement) {
        return new ArticleAdapter(this, this, adsId, adsIdList, NewsHelper.reformatPosition(placement));
    }

    protected int getCatId() {
        return getArguments().getInt(Define.IntentKey.SEND_KEY_CAT_ID);
    }

    /**
     * Does nothing before onCreateView has built the adapter; with no items yet, ad creation waits
     * for the first successful load rather than running on an empty list.
     */
    public void onTabSelected() {
        if (articleAdapter != null) {
            if (articleAdapter.getItemCount() == 0) {
                loadDataAndCreateAds = true;
            } else {
                articleAdapter.showAds();
            }
        }
    }


    /**
     * When offline, the list is hidden at once but the message only appears after 2000 ms; when
     * online, the loader is posted with zero delay, so it runs on a later turn of the handler.
     */
    public void loadArticleContent() {
        if (!NewsHelper.isActive(getActivity())) {
            messageValue.setText(getResources().getText(R.string.show_network_notify));
            listArticleRecycle.setVisibility(View.GONE);
            messagesLayout.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               messagesLayout.setVisibility(View.VISIBLE);
                                           }
                                       },
                    2000);
        } else {
            messagesLayout.setVisibility(View.GONE);
            listArticleRecycle.setVisibility(View.VISIBLE);
            mHandler.postDelayed(dataLoaderRunnable, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a queued loader so it cannot start while paused; an HTTP call already enqueued
        // still completes and updates the adapter.
        mHandler.removeCallbacks(dataLoaderRunnable);
    }

    /**
     * Paging state is reset first so getURL asks for page 1; the spinner is stopped on the next
     * frame while the old articles stay visible, and loadHomePage(true) clears them only when the
     * response arrives.
     */
    public void executeRefresh() {
        currentPage = DEFAULT_CURRENT_PAGE;
        isLoadMoreAvai = true;
        articleAdapter.addLoadingItem();
        listArticleRecycle.post(new Runnable() {
            @Override
            public void run() {
                articleAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        loadHomePage(true);
    }

    /**
     * The loading flag is raised before the request so further scroll events do nothing until a
     * callback clears it.
     */
    public void executeLoadData() {
        isOnLoadingProcess = true;
        messagesLayout.setVisibility(View.GONE);
        loadHomePage(false);
    }


    @Override
    public void onRefresh() {
        // The refresh is deferred by 200 ms through the handler instead of running inside the
        // listener call.
        mHandler.postDelayed(dataRefreshRunnable, 200);

    }

    /**
     * Forwards the article's fields to the detail screen with an empty video id, then records the
     * id in ArticleContentCacher and redraws every row.
     */
    @Override
    public void click(Article article) {
        Intent i = new Intent(getActivity(), DetailArticleActivity.class);
        i.putExtra(Define.IntentKey.SEND_KEY_URL, article.getUrl());
        i.putExtra(Define.IntentKey.SEND_KEY_CAT_ID, article.getCatId());
        i.putExtra(Define.IntentKey.SEND_KEY_VIDEO_ID, "");
        i.putExtra(Define.IntentKey.SEND_KEY_ID, article.getId());
        i.putExtra(Define.IntentKey.SEND_KEY_TITLE, article.getTitle());
        i.putExtra(Define.IntentKey.SEND_KEY_THUMBNAIL, article.getThumbnail());
        i.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
        i.putExtra(Define.IntentKey.SEND_KEY_PUBLIC_TIME, article.getDateTime());
        i.putExtra(Define.IntentKey.SEND_KEY_CONTENT, article.getContent());
        startActivity(i);
        ArticleContentCacher.addArticle(article.getId());
        articleAdapter.notifyDataSetChanged();

    }

    @Override
    public void removeFavorites(Article article) {

    }

    /**
     * Builds a report dialog with three chips; confirming sends the checked reasons, records the
     * report locally and refreshes the adapter's list, while cancelling only closes the dialog.
     */
    @Override
    public void report(final Article article) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setInverseBackgroundForced(true);
        LayoutInflater factory = LayoutInflater.from(getContext());
        View dialogView = factory.inflate(R.layout.dialog_report_article, (ViewGroup) getView(), false);
        builder.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.reportTitle);
        title.setText(article.getTitle());
        ImageView thumbnail = dialogView.findViewById(R.id.thumbnail);
        // An empty thumbnail URL is turned into null so the default image is shown instead of
        // loading an empty path.
        PicassoTrustAll.getInstance(getContext()).load(article.getThumbnail().isEmpty() ? null : article.getThumbnail())
                .error(R.mipmap.default_img_video).placeholder(R.mipmap.default_img_video).fit().centerCrop().into(thumbnail);
        final CheckableChipView c1 = dialogView.findViewById(R.id.c1);
        final CheckableChipView c2 = dialogView.findViewById(R.id.c2);
        final CheckableChipView c3 = dialogView.findViewById(R.id.c3);

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                try {
                    // Keys "1" to "3" map to the three chips, and only checked chips are added, so
                    // with none checked the report carries an empty JSON object.
                    JsonObject object = new JsonObject();
                    if (c1.isChecked()) {
                        object.addProperty("1", c1.getText().toString());
                    }
                    if (c2.isChecked()) {
                        object.addProperty("2", c2.getText().toString());
                    }
                    if (c3.isChecked()) {
                        object.addProperty("3", c3.getText().toString());
                    }
                    submitReport(article.getUrl(),
                            getActivity().getString(R.string.app_name), article.getDomain(), object.toString());
                    ArticleContentCacher.report(article);
                    articleAdapter.refreshArticleList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Opens the per-domain reader for the article's domain, again with an empty video id.
     */
    @Override
    public void onDomainClick(Article article) {
        Intent i = new Intent(getActivity(), ReadByDomainActivity.class);
        i.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
        i.putExtra(Define.IntentKey.SEND_KEY_URL, article.getUrl());
        i.putExtra(Define.IntentKey.SEND_KEY_CAT_ID, article.getCatId());
        i.putExtra(Define.IntentKey.SEND_KEY_VIDEO_ID, "");
        i.putExtra(Define.IntentKey.SEND_KEY_ID, article.getId());
        startActivity(i);
    }

    /**
     * Builds the blacklist from the config string on each call and returns a new list that keeps
     * the original order, leaving the input list unchanged.
     */
    public List<Article> filter(List<Article> articles) {
        BlackListDomain blackListDomain = BlackListDomain.fromString(appConfig.getDomainBlackList());
        List<Article> list = new ArrayList<>();
        for (Article article : articles) {
            if (!blackListDomain.isBlackList(article.getDomain()))
                list.add(article);
        }
        return list;
    }

    /**
     * The page URL comes from the category and the current page, so currentPage must be set before
     * loadHomePage runs.
     */
    protected String getURL() {
        return NewsHelper.formatPage(catId, currentPage);
    }

    /**
     * Shows a loading row, builds a fresh Retrofit client for the configured base URL and fetches
     * the current page; results are applied in the callback.
     */
    public void loadHomePage(final boolean refresh) {
        articleAdapter.addLoadingItem();
        articleAdapter.notifyDataSetChanged();
        String baseUrl = appConfig.getBaseUrl();
        Retrofit retrofit = new Retrofit.Builder().client(NewsHelper.createOkHttpClient()).baseUrl(baseUrl)
                .build();
        GeneralConfigInterface generalConfigInterface = retrofit.create(GeneralConfigInterface.class);
        Call<ResponseBody> mCall = generalConfigInterface.getAppConfig(getURL());
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String jsonString = response.body().string();
                        JsonElement jsonElement = new JsonParser().parse(jsonString);
                        JsonObject json = jsonElement.getAsJsonObject();
                        List<Article> list = Article.fromJsonValue(json, true);
                        // Topic groups are optional: a parse failure here is printed and null is
                        // passed on, so the articles still load.
                        List<GroupArticle> groupArticles = null;
                        try {
                            groupArticles = GroupArticle.fromJsonObject(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The page size is checked on the raw list before refactoring and
                        // filtering; a page of 12 articles stops paging, but 20 articles that
                        // filter down to 15 do not.
                        if (list.size() < 20)
                            isLoadMoreAvai = false;
                        list = NewsHelper.refactorArticleList(list, false);
                        list = filter(list);
                        isOnLoadingProcess = false;
                        if (refresh)
                            articleAdapter.cleanData();
                        // Replaces the content with ads on the first load, on refresh or after
                        // onTabSelected asked for it; otherwise the new articles are appended to
                        // the existing list.
                        if (catId == 0 || refresh || loadDataAndCreateAds) { // First load
                            articleAdapter.updateArticlesWithInitAds(list, groupArticles);
                            loadDataAndCreateAds = false;
                        } else { // Load more
                            articleAdapter.updateArticles(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isOnLoadingProcess = false;
                        isLoadMoreAvai = false;
                        articleAdapter.removeLoadingItem();
                        articleAdapter.notifyDataSetChanged();
                        if (currentPage == DEFAULT_CURRENT_PAGE) {
                            showDialogNotiDataFail();
                        }
                    }
                } else {
                    isOnLoadingProcess = false;
                    isLoadMoreAvai = false;
                    articleAdapter.removeLoadingItem();
                    articleAdapter.notifyDataSetChanged();
                    if (currentPage == DEFAULT_CURRENT_PAGE) {
                        showDialogNotiDataFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isOnLoadingProcess = false;
                isLoadMoreAvai = false;
                articleAdapter.removeLoadingItem();
                articleAdapter.notifyDataSetChanged();
                if (currentPage == DEFAULT_CURRENT_PAGE) {
                    // An IllegalStateException thrown while showing the message is caught and
                    // printed so the rest of the callback still finishes.
                    try {
                        showDialogNotiDataFail();
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                }
                t.printStackTrace();
            }
        });
    }

    /**
     * The application context is taken before enqueueing, so the activity must still be attached
     * when this is called; a toast appears only when the response has a body.
     */
    public void submitReport(final String url, String source, String domain, String fail_info) {

        final Context context = getActivity().getApplicationContext();
        Retrofit retrofit = NewsHelper.getClient();
        APIPostReportArticleInterface mPostArticleReport = retrofit.create(APIPostReportArticleInterface.class);
        ArticleReport articleReport = new ArticleReport(domain, source, url, fail_info);
        Call<AddDomainResponse> call = mPostArticleReport.pushDomain(articleReport);
        call.enqueue(new Callback<AddDomainResponse>() {
            @Override
            public void onResponse(Call<AddDomainResponse> call, Response<AddDomainResponse> response) {
                AddDomainResponse resource = response.body();
                if (resource != null) {
                    Log.i("DEBUG", "Response : " + resource);
                    Toast.makeText(context, context.getString(android.R.string.ok), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AddDomainResponse> call, Throwable e) {
                Log.e("DEBUG", "loginResponse 1 -->  + fail" + e.getMessage());
                // The failed call is cancelled and only logged; no message reaches the user.
                call.cancel();
            }
        });
    }

    /**
     * Opens the detail screen in its notification mode, passing the article id as a string instead
     * of the URL and fields used by click.
     */
    @Override
    public void readArticle(MiniArticle article) {
        Intent i = new Intent(getActivity(), DetailArticleActivity.class);
        i.putExtra(Define.NotificationKey.CONFIG_START_FROM_NOTI, true);
        i.putExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, String.valueOf(article.getId()));
        startActivity(i);
        NewsHelper.logBehaviorOpenArticleFromTopic(mFirebaseAnalytics);
    }

    /**
     * Passes the whole group to the topic screen as an extra and logs the event after starting it.
     */
    @Override
    public void readTopic(GroupArticle article) {
        Intent i = new Intent(getActivity(), TopicActivity.class);
        i.putExtra(Define.IntentKey.SEND_KEY_GROUP, article);
        startActivity(i);
        NewsHelper.logBehaviorShowTopicList(mFirebaseAnalytics);
    }

    /**
     * The failure shows as an inline message that replaces the list, not as a dialog; the
     * try-again button hides it and reloads.
     */
    public void showDialogNotiDataFail() {
        messageValue.setText(R.string.show_load_fail_notify);
        messagesLayout.setVisibility(View.VISIBLE);
        listArticleRecycle.setVisibility(View.GONE);
    }
}
