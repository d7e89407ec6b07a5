/*
 * Lists stories from one category page by page and reads them aloud with Android text-to-speech.
 * Scrolling to the bottom of the nested scroll view calls startServiceLoadData, which adds a
 * loading row and requests the next page through Retrofit; a good response goes to
 * updatePodCastData, which rebuilds articles from the adapter rows and, on the first page,
 * prepares a TTSReader for the story at currentIndex. The play, previous and next buttons, row
 * clicks and onFinishReader move currentIndex and reach onPlay, which replaces the reader each
 * time; the reader's callbacks drive the play icon and, through mVoiceHandler, the seek bar.
 * isLoading, currentPage and loadMoreAvailable gate paging, and isPlayNext decides whether a new
 * reader starts at once or waits for the play button.
 */
package com.zennelia.news.app.activity.tabs;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.adapter.PodCastArticleAdapter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.service.TTSReader;
import com.zennelia.news.app.service.TTSReaderListener;
import com.zennelia.news.app.utils.NewsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PodCastFragment extends Fragment implements OnItemClickListener, TTSReaderListener {

    public static String TAG = "PodCastFragment";
    /**
     * The message "what" code that mVoiceHandler acts on; messages with any other code are
     * ignored.
     */
    private static final int HANDLER_UPDATE_SEEK_BAR = 1;
    public static int DEFAULT_PAGE = 1;

    private PodCastArticleAdapter articleAdapter;
    private RecyclerView articleRecycle;
    private AppConfig appConfig;
    private TextView storiesTitleView;
    private ImageView buttonPlay, buttonNext, buttonPrevious;
    private NestedScrollView nestedScrollView;
    private SeekBar voiceSeekBar;
    private ObjectAnimator animation;
    private View podCastControllerLayout;

    //Reader;
    private TextToSpeech textToSpeech;
    private Article currentArticle;
    private List<Article> articles = new ArrayList<>();
    private TTSReader ttsReader;
    /**
     * Index into articles of the story being read; every navigation path changes it before calling
     * playStory or onPlay.
     */
    private volatile int currentIndex;
    /**
     * Stays false until a user action or auto-advance, so the reader built for the first page is
     * prepared but not started.
     */
    private boolean isPlayNext = false;

    /**
     * Category whose pages are requested through NewsHelper.formatPage.
     */
    private final int defaultCatId = 35;
    /**
     * Refreshed from the layout manager on each bottom-reaching scroll and compared to decide
     * whether another page is needed.
     */
    int visibleItemCount = 0, totalItemCount = 0, pastVisiblesItems = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_podcast, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        articleRecycle = view.findViewById(R.id.recycler_view_recommend);
        storiesTitleView = view.findViewById(R.id.playingTitleView);
        buttonPlay = view.findViewById(R.id.button_play);
        buttonNext = view.findViewById(R.id.button_next);
        buttonPrevious = view.findViewById(R.id.button_previous);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        podCastControllerLayout = view.findViewById(R.id.podCastControllerLayout);
        appConfig = AppConfigDao.load();

        LinearLayoutManager articleLayoutManager = new LinearLayoutManager(getContext());
        articleRecycle.setLayoutManager(articleLayoutManager);
        articleRecycle.setHasFixedSize(true);
        articleAdapter = new PodCastArticleAdapter(this, appConfig.getAdsIdOnVoice());
        articleRecycle.setAdapter(articleAdapter);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // True only when scrolling down and the view has reached its last child's end;
                    // for example, with a child 3000 px tall and a view 1000 px tall, scrollY must
                    // be at least 2000.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {

                        visibleItemCount = articleRecycle.getLayoutManager().getChildCount();
                        totalItemCount = articleRecycle.getLayoutManager().getItemCount();
                        pastVisiblesItems = ((LinearLayoutManager) articleRecycle.getLayoutManager()).findFirstVisibleItemPosition();

                        // isLoading is set inside the posted runnable and cleared once the
                        // request has ended, well or not.
                        if (!isLoading) {
                            // With 5 visible rows and the first visible at position 15, 5 + 15 >=
                            // 20 total rows, so a 20-row list asks for the next page.
                            if (loadMoreAvailable
                                    && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                startServiceLoadData();
                            }
                        }
                    }
                }
            }
        });

        initSpeaker();
        buttonPlay.setOnClickListener(v -> {
            // Nothing to play until the first article has been loaded.
            if (ttsReader == null)
                return;
            // A reader that was never started begins from the start; a running one is toggled
            // between pause and resume.
            if (!ttsReader.isRunning())
                ttsReader.start();
            else resumePauseMedia();
        });
        buttonPrevious.setOnClickListener(v -> {
            // Bounds keep currentIndex inside articles; at either end the button does nothing.
            if (currentIndex > 0) {
                currentIndex--;
                isPlayNext = true;
                playStory(0);
            }
        });

        buttonNext.setOnClickListener(v -> {
            if (currentIndex < articles.size() - 1) {
                currentIndex++;
                isPlayNext = true;
                playStory(0);
            }
        });

        voiceSeekBar = view.findViewById(R.id.voice_seekbar);
        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the finger is lifted, using the last progress value
                // reported while dragging.
                if (ttsReader != null)
                    ttsReader.seek(progressChangedValue);
            }
        });
        startServiceLoadData();

        NewsHelper.logBehaviorOpenTab(NewsHelper.initFireBaseAnalytics(getActivity()), "cat-podcast");
    }

    /**
     * Paging state shared by the scroll listener, the loader and the response handlers.
     */
    protected boolean isLoading = false;
    protected int currentPage = DEFAULT_PAGE;
    protected boolean loadMoreAvailable = true;

    public void startServiceLoadData() {
        // The loading row is shown at once, before the request starts.
        articleAdapter.addOnLoading();
        Handler handler = new Handler();
        // The no-argument Handler posts to the looper of the calling thread, and the 1 ms delay
        // lets the loading row appear before isLoading is set and the request begins.
        handler.postDelayed(() -> {
            isLoading = true;
            executeLoadPodCastList();
        }, 1);
    }

    public void executeLoadPodCastList() {
        String baseUrl = appConfig.getBaseUrl();
        // A new Retrofit client is built on every page load from the base URL in the stored app
        // config.
        Retrofit retrofit = new Retrofit.Builder()
                .client(NewsHelper.createOkHttpClient())
                .baseUrl(baseUrl)
                .build();
        String url = NewsHelper.formatPage(defaultCatId, currentPage);
        GeneralConfigInterface appConfigInterface = retrofit.create(GeneralConfigInterface.class);
        Call<ResponseBody> call = appConfigInterface.getAppConfig(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String stringResult = response.body().string();
                        updatePodCastData(stringResult);
                        // currentPage advances only after a page is parsed, so a failed request
                        // leaves it unchanged and the next scroll asks for the same page again.
                        currentPage++;
                    } catch (IOException e) {
                        e.printStackTrace();
                        articleAdapter.updateArticles();
                        isLoading = false;
                    }
                } else {
                    // The adapter is refreshed with no arguments, which drops the loading row, here
                    // and in onFailure.
                    System.out.println("Fail in service recommend : " + response.errorBody());
                    articleAdapter.updateArticles();
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                articleAdapter.updateArticles();
                isLoading = false;
            }
        });
    }


    private void resumePauseMedia() {
        if (ttsReader.isPlaying()) {
            ttsReader.pause();
            Log.d(TAG, "Pause playing media.");
        } else {
            ttsReader.resume();
            Log.d(TAG, "Resume playing media.");
        }
    }

    public void updatePodCastData(String podCastArticles) {
        // Each page is reworked, shuffled and listed below the rows already shown before a story is
        // picked; articles holds every listed story in row order, so currentIndex is a row.
        List<Article> page = Article.fromJsonValue(podCastArticles, true);
        List<Article> listed = NewsHelper.refactorArticleList(page, true);
        Collections.shuffle(listed);
        articleAdapter.updateArticles(listed);
        articleAdapter.updateAds();
        // Only Article rows are copied, so other rows such as ads or the loading row are skipped.
        articles = new ArrayList<>();
        for (int i = 0; i < articleAdapter.getItemCount(); i++) {
            if (articleAdapter.get(i) instanceof Article)
                articles.add((Article) articleAdapter.get(i));
        }
        if (articles.size() > 0) {
            currentArticle = articles.get(currentIndex);
            int currentTextLength = storiesTitleView.getText().length();
            // A title under 10 characters is taken to mean no story has been shown yet; once a
            // title is showing, later pages leave the current story alone.
            if (currentTextLength < 10) {
                onPlay(currentArticle);
            }
            podCastControllerLayout.setVisibility(View.VISIBLE);
        }
        // Paging stops when the server returns an empty page, judged on the raw page rather than
        // the reworked list.
        if (page.isEmpty()) {
            loadMoreAvailable = false;
        }
        isLoading = false;
    }


    public void initSpeaker() {
        textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    String language = getResources().getString(R.string.language_code);
                    String currentCountry = "US";
                    String currentLanguage = "en";
                    if (language != null) {
                        // The language_code resource must have the form language_country, for
                        // example "en_US" giving language "en" and country "US".
                        String[] languageArr = language.split("_");
                        currentLanguage = languageArr[0];
                        currentCountry = languageArr[1];
                        textToSpeech.setLanguage(new Locale(currentLanguage, currentCountry));
                    } else {
                        textToSpeech.setLanguage(Locale.ENGLISH);
                    }
                    textToSpeech.setSpeechRate(1);
                    textToSpeech.setPitch(1);

                    Set<String> voiceFeatures = new HashSet<>();
                    voiceFeatures.add("male");
                    String voiceName = getResources().getString(R.string.voice_name);
                    if (voiceName != null) {
                        // Voice arguments in order are name, locale, quality, latency, whether
                        // network is needed, and features; the same locale as above is used.
                        Voice v = new Voice(voiceName, new Locale(currentLanguage, currentCountry), 500, 300, true, voiceFeatures);
                        try {
                            textToSpeech.setVoice(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e(TAG, "Can't set voice.");
                    }
                    Log.i(TAG, textToSpeech.getDefaultEngine());
                }
            }
        }, "com.google.android.tts");
    }

    public void onPlayArticle() {
        if (currentArticle != null)
            onPlay(currentArticle);
    }

    public void onPlay(Article article) {
        storiesTitleView.setText(article.getTitle());
        // The old reader is reset before a new one replaces it, so two readers never hold the
        // shared TextToSpeech at once.
        if (ttsReader != null)
            ttsReader.reset();
        // Each reader gets the shared engine, the article body and this fragment as its listener
        // for the reader callbacks below.
        ttsReader = new TTSReader(textToSpeech, article.getContent(), this);
        if (isPlayNext)
            ttsReader.start();
    }

    /**
     * Posting through mHandler lets onDestroy cancel a pending story; the buttons pass 0 and
     * auto-advance passes 5000 ms.
     */
    private void playStory(int delay) {
        currentArticle = articles.get(currentIndex);
        mHandler.postDelayed(mDetailRunnable, delay);
    }

    private final Handler mHandler = new Handler();
    private final Runnable mDetailRunnable = this::onPlayArticle;

    //TTS Read
    @Override
    public void onStartReader() {
        storiesTitleView.setText(currentArticle.getTitle());
        buttonPlay.setImageResource(R.mipmap.icon_pause);
    }

    /**
     * Runs on the thread that created the fragment, so the seek bar is animated there whatever
     * thread reports progress.
     */
    private final Handler mVoiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_UPDATE_SEEK_BAR) {
                int updatedProgress = msg.arg1;
                // Progress 0 means a new reading began, so the bar jumps to 0 with no animation.
                if (updatedProgress == 0) {
                    voiceSeekBar.refreshDrawableState();
                    animation = ObjectAnimator.ofInt(voiceSeekBar, "progress", 0, 0);
                    animation.setDuration(0);
                } else if (updatedProgress > 0 && updatedProgress > voiceSeekBar.getProgress()) {
                    // Large forward jumps animate more slowly: from 10 to 40 the gap is 30, so it
                    // takes 5000 ms, while 10 to 25 takes 2000 ms.
                    if ((updatedProgress - voiceSeekBar.getProgress()) > 20) {
                        animation = ObjectAnimator.ofInt(voiceSeekBar, "progress",
                                voiceSeekBar.getProgress(), updatedProgress);
                        animation.setDuration(5000);
                    } else {
                        animation = ObjectAnimator.ofInt(voiceSeekBar, "progress",
                                voiceSeekBar.getProgress(), updatedProgress);
                        animation.setDuration(2000);
                    }
                } else {
                    animation = ObjectAnimator.ofInt(voiceSeekBar, "progress",
                            voiceSeekBar.getProgress(), updatedProgress);
                    animation.setDuration(2000);
                }
                animation.setInterpolator(new DecelerateInterpolator());
                animation.start();
            }
        }
    };

    @Override
    public void onProgressReader(int progress, String text) {
        // The text sent in obj is not read by mVoiceHandler; only arg1 is used.
        Message message = mVoiceHandler.obtainMessage();
        message.what = HANDLER_UPDATE_SEEK_BAR;
        message.arg1 = progress;
        message.obj = text;
        mVoiceHandler.sendMessage(message);
    }

    @Override
    public void onPauseReader() {
        buttonPlay.setImageResource(R.mipmap.icon_play);
    }

    @Override
    public void onResumeReader() {
        buttonPlay.setImageResource(R.mipmap.icon_pause);
    }

    @Override
    public void onFinishReader() {
        // Auto play next story when playing finished.
        if (currentIndex < articles.size() - 1) {
            currentIndex++;
            isPlayNext = true;
            playStory(5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen only pauses the reader, so the story can resume from the same point.
        if (ttsReader != null)
            ttsReader.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the reader asks for the next story, so the pending story is removed after it.
        if (ttsReader != null)
            ttsReader.stop();
        mHandler.removeCallbacks(mDetailRunnable);
        // The shared engine is shut down after the reader stops and pending stories are removed.
        if (textToSpeech != null)
            textToSpeech.shutdown();
        isPlayNext = false;
    }


    @Override
    public void click(Article article) {
        currentArticle = article;
        // The clicked row's position in articles becomes the index, so previous and next move from
        // the clicked story.
        currentIndex = articles.indexOf(article);
        // The adapter is told the story has been opened before it starts playing.
        articleAdapter.addArticleRed(currentArticle.getId());
        // A clicked story starts immediately because onPlay sees isPlayNext set.
        isPlayNext = true;
        onPlay(article);
    }


    /**
     * These list actions do nothing in this tab.
     */
    @Override
    public void onDomainClick(Article article) {

    }

    @Override
    public void removeFavorites(Article article) {

    }

    @Override
    public void report(Article article) {

    }

}
