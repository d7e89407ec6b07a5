/*
 * Plays a run of videos one after another in an ExoPlayer view while keeping the screen on. It
 * starts from the article built from the launching Intent's extras and advances through a
 * recommendation list, which comes either from ArticleContentCacher or from a Retrofit request.
 * onCreate wires the views, posts the list load and starts playback. Both the player's STATE_ENDED
 * callback and an upward swipe call next(), which releases the player and then shows either a
 * native ad panel or the next list entry, wrapping to the start. A Handler loop in showProcessBar
 * keeps the position label and seek bar current, and touch events reveal controls that hide
 * themselves after a timeout.
 */
package com.zennelia.news.app.activity.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.BaseNewsActivity;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.action.SimpleGestureFilter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.zennelia.news.app.view.ClassicalTextView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DetailVideoActivity extends BaseNewsActivity implements OnItemClickListener, View.OnTouchListener, SimpleGestureFilter.SimpleGestureListener {
    public static String TAG = DetailVideoActivity.class.getSimpleName();
    /**
     * Category passed to NewsHelper.formatVideoRecommendPage; the recommendation page is always
     * requested at page 0.
     */
    private final int catId = 100;
    private AppConfig appConfig;
    private SimpleExoPlayer exoPlayer;
    private SimpleExoPlayerView exoPlayerView;
    private Player.EventListener listener;
    private ImageButton playButton, pauseButton;
    private ClassicalTextView titleView, channelView;
    private TextView positionView, durationView;
    private SeekBar seekBarView;
    private View infoLayout;
    private ProgressBar progressBar;
    private List<Article> articles = new ArrayList<>();
    private View contentLayout, adsLayout;
    private View footer;
    private ImageView btnCLoseAds;
    private FirebaseAnalytics mFirebaseAnalytics;
    protected Handler mRecLoader = new Handler();
    /**
     * Posted once from onCreate, so executeLoadData runs on the main looper after onCreate returns
     * rather than inside it.
     */
    protected Runnable dataLoaderRunnable = this::executeLoadData;
    private SimpleGestureFilter detector;
    private Article currentArticle;
    /**
     * Index into articles of the entry now playing. It starts from the Intent extra, can be
     * rewritten to -1 by updateRecommendContentView, and next() increments it before reading, so
     * -1 leads to index 0.
     */
    private int currentPosition = 0;
    /**
     * Raised by one in playArticle and checked modulo 4 in next() to decide when the ad panel
     * replaces the next video; next() resets it to 1 after showing an ad.
     */
    private int numVideoWatched = 0;
    /**
     * Milliseconds that showView leaves a view visible before setting it INVISIBLE.
     */
    private int viewTimeOut = 6000;
    private int amountToUpdate = 1;
    /**
     * The seek bar works in units of seekStep milliseconds (100 ms per step), and amountToUpdate *
     * seekStep sets the refresh interval while playing.
     */
    private int seekStep = 100;
    /**
     * Created only in updatePlayerProgress, which startPlayer calls from onResume; the
     * removeCallbacks calls in the listener, the seek bar and onExoStartPlayVideo rely on that
     * having run first.
     */
    private Handler handler;
    /**
     * Progress tick that reschedules itself through handler while exoPlayer is non-null.
     */
    private Runnable runnable = this::showProcessBar;
    UnifiedNativeAdView unifiedNativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Realm.init(getApplicationContext());
        this.appConfig = AppConfigDao.load();
        Intent intent = getIntent();
        this.titleView = findViewById(R.id.title_detail);
        this.channelView = findViewById(R.id.channel);
        ImageView backImageView = findViewById(R.id.button_press_back);
        this.unifiedNativeAdView = findViewById(R.id.native_ad_view);
        this.contentLayout = findViewById(R.id.content_layout);
        this.adsLayout = findViewById(R.id.ads_layout);
        this.btnCLoseAds = findViewById(R.id.btnClose);
        this.footer = findViewById(R.id.layoutFooter);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.infoLayout = findViewById(R.id.layoutInfo);
        this.playButton = findViewById(R.id.video_play);
        this.pauseButton = findViewById(R.id.video_pause);
        this.positionView = findViewById(R.id.video_position);
        this.durationView = findViewById(R.id.video_duration);
        this.seekBarView = findViewById(R.id.video_seekbar);
        this.exoPlayerView = findViewById(R.id.video_view);
        this.progressBar = findViewById(R.id.loading_bar);
        // Rebuilt from the Intent extras; currentPosition below may later be replaced once the
        // recommendation list arrives and contains this article.
        this.currentArticle = fromIntent(intent);
        this.currentPosition = intent.getExtras().getInt(Define.IntentKey.SEND_KEY_POSITION);
        // The list is loaded later, so articles stays empty at first and next() and swipes do
        // nothing until it fills.
        mRecLoader.post(this.dataLoaderRunnable);
        findViewById(R.id.button_redirect).setOnClickListener(view -> {
            if (currentArticle != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentArticle.getUrl())));
            }
        });
        detector = new SimpleGestureFilter(this, this);
        // Shares the current article with its title as subject and its URL as body text.
        findViewById(R.id.button_share).setOnClickListener(view -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            //noinspection SendIntentDefaultTitleOrText
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentArticle.getTitle());
            sendIntent.putExtra(Intent.EXTRA_TEXT, currentArticle.getUrl());
            startActivity(sendIntent);
        });
        // After an ad, numVideoWatched is 1, so this next() call takes the non-ad branch, hides
        // the ad panel and plays the following video.
        this.btnCLoseAds.setOnClickListener(view -> next());
        // The listener must exist before playArticle, which attaches it to the new player.
        createExoListener();
        this.playArticle(currentArticle);
        initControlButton();
        mFirebaseAnalytics = NewsHelper.initFireBaseAnalytics(this);
        NewsHelper.logBehaviorClickVideo(mFirebaseAnalytics);
    }

    private void createExoListener() {
        // Only playback state changes are handled; the other callbacks are empty.
        listener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    // Stops the progress loop before next() releases the player.
                    handler.removeCallbacks(runnable);
                    next();
                } else if (playbackState == Player.STATE_BUFFERING) {
                    // The visible loading bar also blocks showButtonPlay and showButtonPause, so
                    // neither button can reappear while buffering.
                    progressBar.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.GONE);
                }
                if (playbackState == Player.STATE_READY) {
                    // STATE_READY is reported both at first load and on later transitions, so
                    // duration, position label and seek bar max are reset each time.
                    onExoStartPlayVideo();
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

        };
    }

    private void initControlButton() {
        this.playButton.setOnClickListener(view -> {
            // Buttons fade to INVISIBLE through showView, so a tap only acts while the control is
            // actually shown.
            if (DetailVideoActivity.this.playButton.getVisibility() == View.VISIBLE) {
                DetailVideoActivity.this.startPlayer();
                DetailVideoActivity.this.showButtonPause();
            }
        });
        this.pauseButton.setOnClickListener(view -> {
            if (DetailVideoActivity.this.pauseButton.getVisibility() == View.VISIBLE) {
                DetailVideoActivity.this.pausePlayer();
                DetailVideoActivity.this.showButtonPlay();
            }
        });
        seekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress loop while the thumb is dragged so the periodic update does
                // not move it back.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int p = seekBar.getProgress();
                // Progress is in seekStep units and move() converts it to milliseconds.
                move(p);
            }
        });
    }

    private void move(int p) {
        if (this.exoPlayer != null) {
            // Converts bar steps to milliseconds and clamps the result to 0..duration; progress
            // 123 gives 123 * 100 = 12,300 ms.
            long seek = Math.min(Math.max(0, (int) Math.ceil(p * seekStep)), this.exoPlayer.getDuration());
            this.exoPlayer.seekTo(seek);
        }
    }

    /**
     * Pauses by clearing playWhenReady and stops the progress loop; any exception is only printed.
     */
    private void pausePlayer() {
        try {
            if (this.exoPlayer != null) {
                this.exoPlayer.setPlayWhenReady(false);
                this.exoPlayer.getPlaybackState();
            }
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onExoStartPlayVideo() {
        // Any pending tick is removed before posting a new one so that only one update loop runs
        // on this handler.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
        this.progressBar.setVisibility(View.GONE);
        // Duration is in milliseconds; 95,000 ms becomes 95 seconds, shown as 01:35.
        durationView.setText(formatTime(this.exoPlayer.getDuration() / 1000L));
        positionView.setText(formatTime(0));
        // Bar max in 100 ms steps; the same 95,000 ms duration gives a max of 950.
        seekBarView.setMax((int) (this.exoPlayer.getDuration() / seekStep));
    }

    /**
     * Resumes playback and starts a new progress loop on a freshly created handler; exceptions are
     * only printed.
     */
    private void startPlayer() {
        try {
            Log.i(TAG, "Start again ..... ");
            if (this.exoPlayer != null) {
                this.exoPlayer.setPlayWhenReady(true);
                this.exoPlayer.getPlaybackState();
            }
            updatePlayerProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player, then clears the field; once it is null, repeat calls do
     * nothing and showProcessBar stops rescheduling.
     */
    private void destroyPlayer() {
        if (this.exoPlayer != null) {
            this.exoPlayer.stop();
            this.exoPlayer.release();
            this.exoPlayer = null;
        }
    }

    /**
     * Minutes are not wrapped at an hour: 3725 seconds gives 62 and 5, so "62:05".
     */
    private String formatTime(long seconds) {
        int m = (int) (seconds / 60);
        int s = (int) (seconds % 60);
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Rebuilds an Article from the Intent's extras; Bundle returns 0 for missing numeric keys and
     * null for missing strings, and getExtras() itself must be non-null.
     */
    public Article fromIntent(Intent intent) {
        String url = intent.getExtras().getString(Define.IntentKey.SEND_KEY_URL);
        int cat_id = intent.getExtras().getInt(Define.IntentKey.SEND_KEY_CAT_ID);
        long id = intent.getExtras().getLong(Define.IntentKey.SEND_KEY_ID);
        String thumbnail = intent.getExtras().getString(Define.IntentKey.SEND_KEY_THUMBNAIL);
        String title = intent.getExtras().getString(Define.IntentKey.SEND_KEY_TITLE);
        String domain = intent.getExtras().getString(Define.IntentKey.SEND_KEY_DOMAIN);
        long dateTime = intent.getExtras().getLong(Define.IntentKey.SEND_KEY_PUBLIC_TIME);
        String content = intent.getExtras().getString(Define.IntentKey.SEND_KEY_CONTENT);
        Article article = new Article();
        article.setUrl(url);
        article.setCatId(cat_id);
        article.setId(id);
        article.setThumbnail(thumbnail);
        article.setTitle(title);
        article.setDomain(domain);
        article.setDateTime(dateTime);
        article.setContent(content);
        return article;
    }


    /**
     * Builds a new SimpleExoPlayer with an adaptive track selector and an HTTP source using user
     * agent "exoplayer_video", which is read through the default extractors. It binds the player
     * to the view, prepares it and plays as soon as it is ready. Exceptions are only logged.
     */
    public void playByExoVideo(String videoUrl) {
        try {
            Log.i(TAG, "Video url " + videoUrl);
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            this.exoPlayer = ExoPlayerFactory.newSimpleInstance(DetailVideoActivity.this, trackSelector);
            exoPlayer.removeListener(listener);
            DataSource.Factory factory = new DefaultHttpDataSourceFactory("exoplayer_video");
            ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), factory, extractorsFactory, null, null);
            this.exoPlayerView.setPlayer(this.exoPlayer);
            this.exoPlayer.prepare(mediaSource);
            this.exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.e("TAG", "Error : " + e.toString());
        }
    }


    /**
     * Marks the article's id in ArticleContentCacher and pulls the video URL out of its content
     * through NewsHelper. It starts a new player for that URL, then removes and re-adds the
     * listener so it is registered once, fills the title and channel labels, and counts the view.
     */
    public void playArticle(Article articleInfo) {
        ArticleContentCacher.addArticle(articleInfo.getId());
        String videoPath = NewsHelper.getVideoFromContent(articleInfo.getContent());
        this.currentArticle = articleInfo;
        this.playByExoVideo(videoPath);
        try {
            // Guarded because playByExoVideo can fail before exoPlayer is assigned.
            exoPlayer.removeListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.exoPlayer.addListener(listener);
        this.titleView.setText(articleInfo.getTitle());
        this.channelView.setText(articleInfo.getDomain());
        numVideoWatched = numVideoWatched + 1;
    }

    public void next() {
        // Nothing to move to until the recommendation list has loaded.
        if (this.articles.isEmpty()) return;
        // The player is released in both branches, so the ad panel is shown with no player alive.
        this.destroyPlayer();
        // Every fourth video is replaced by a native ad
        if (numVideoWatched % 4 == 0) {
            showAds(appConfig.getAdsIdOnVoice());
            this.adsLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.GONE);
            numVideoWatched = 1;
        } else {
            // Clears the labels and the bar, and shows the loading spinner until STATE_READY hides
            // it.
            resetControlView();
            this.playButton.setVisibility(View.GONE);
            this.pauseButton.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            if (this.adsLayout.getVisibility() == View.VISIBLE) {
                this.adsLayout.setVisibility(View.GONE);
                this.contentLayout.setVisibility(View.VISIBLE);
            }
            // Wraps to the start: with 5 articles, position 4 goes to 0, and position -1 moves to
            // 0.
            if (currentPosition < articles.size() - 1) {
                currentPosition += 1;
            } else {
                currentPosition = 0;
            }
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_replace);
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(animation);
            // Sets the replace animation on the content layout before the new video is played into
            // it.
            this.contentLayout.setAnimation(animationSet);
            this.playArticle(this.articles.get(currentPosition));
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity finishes.
        this.destroyPlayer();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // On the first resume the player created in onCreate already exists, so this only sets it
        // playing and starts the progress loop.
        this.startPlayer();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses playback and stops progress updates while the activity is in the background.
        this.pausePlayer();
        super.onPause();
    }


    @Override
    public void click(Article articleInfo) {
        // Plays the chosen article directly and leaves currentPosition unchanged, so a later
        // next() continues from the list index.
        this.playArticle(articleInfo);
    }

    @Override
    public void onDestroy() {
        this.destroyPlayer();
        super.onDestroy();
    }

    public void updateRecommendContentView(String json) {
        // Rebuilds the list without the article now playing. currentPosition becomes the index of
        // the entry before it in the rebuilt list (-1 when it was first), so the next swipe moves
        // to the article that followed it.
        List<Article> articleList = Article.fromJsonValue(json, true);
        int index = 0;
        articleList = NewsHelper.refactorArticleList(articleList, false);
        this.articles = new ArrayList<>();
        if (currentArticle != null) {
            for (Article article : articleList) {
                // Matching is by id. Trace with ids [7, 9, 3] and current id 9: articles becomes
                // [7, 3] and currentPosition becomes 0, so next() plays index 1, id 3. If the
                // current id is absent, currentPosition keeps its Intent value.
                if (article.getId() != this.currentArticle.getId()) {
                    this.articles.add(article);
                } else {
                    this.currentPosition = index - 1;
                }
                index++;
            }
        } else {
            this.articles.addAll(articleList);
        }
    }

    public void executeLoadData() {
        // The Retrofit instance is built on each call, using the base URL from the stored
        // AppConfig.
        String baseUrl = this.appConfig.getBaseUrl();
        Retrofit retrofit = new Retrofit.Builder()
                .client(NewsHelper.createOkHttpClient())
                .baseUrl(baseUrl).build();
        GeneralConfigInterface service = retrofit.create(GeneralConfigInterface.class);
        String url = NewsHelper.formatVideoRecommendPage(catId, 0);
        // A cached response is used at once and no request is made.
        String content = ArticleContentCacher.load(url);
        if (content == null) {
            service.getAppConfig(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String json = response.body().string();
                            DetailVideoActivity.this.updateRecommendContentView(json);
                            // The raw JSON is cached only after it has been parsed into the list.
                            ArticleContentCacher.add(url, json);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failure is only printed, so the list stays empty and swipes and next()
                    // stay inert.
                    t.printStackTrace();
                }
            });
        } else {
            this.updateRecommendContentView(content);
        }

    }


    @Override
    public void onDomainClick(Article articleInfo) {

    }

    @Override
    public void removeFavorites(Article articleInfo) {

    }

    @Override
    public void report(Article articleInfo) {

    }

    /**
     * Each view shown here hides itself after viewTimeOut. At most one of the play and pause
     * buttons qualifies, depending on isPlaying().
     */
    public void showOnTouch() {
        showView(footer);
        showButtonPlay();
        showButtonPause();
        showView(infoLayout);
    }

    private void showButtonPause() {
        // Shown only while actually playing and not buffering.
        if (this.isPlaying() && progressBar.getVisibility() != View.VISIBLE) {
            this.playButton.setVisibility(View.GONE);
            showView(this.pauseButton);
        }
    }

    private void showButtonPlay() {
        if (!this.isPlaying() && progressBar.getVisibility() != View.VISIBLE) {
            this.pauseButton.setVisibility(View.GONE);
            showView(this.playButton);
        }
    }

    private void showView(final View view) {
        // The hide is scheduled only when the view was hidden, so repeated touches do not extend
        // the timeout. The view disappears viewTimeOut after it first appeared, and it goes
        // INVISIBLE rather than GONE.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            }, viewTimeOut);
        }
    }

    public boolean isPlaying() {
        // True only when the player is READY and set to play; it is false while buffering, paused,
        // ended or released.
        return this.exoPlayer != null && this.exoPlayer.getPlaybackState() == Player.STATE_READY && this.exoPlayer.getPlayWhenReady();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Normal dispatch runs first and its result is returned, so child views still get their
        // events. Every event is then passed to the gesture detector, and the controls are
        // revealed.
        boolean ret = super.dispatchTouchEvent(me);
        detector.onTouchEvent(me);
        showOnTouch();
        return ret;
    }

    @Override
    public void onSwipe(int direction) {
        // Only a swipe up advances, and only when there is a list to index into.
        if (direction == SimpleGestureFilter.SWIPE_UP && this.articles.size() > 0) {
            next();
        }
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Returns the same configured ad id that next() passes to showAds.
     */
    public String getAdsId() {
        return appConfig.getAdsIdOnVoice();
    }

    /**
     * Swaps the content for the ad panel and keeps the native ad view hidden until an ad has
     * loaded.
     */
    public void showAds(String adId) {
        contentLayout.setVisibility(View.GONE);
        adsLayout.setVisibility(View.VISIBLE);
        unifiedNativeAdView.setVisibility(View.GONE);
        // The ad unit id is the configured value with Define.Display.ADS_NATIVE_PREFIX removed.
        String realId = adId.replace(Define.Display.ADS_NATIVE_PREFIX, "");
        AdLoader adLoader = new AdLoader.Builder(this, realId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        TemplateView template = findViewById(R.id.my_template);
                        // The template is filled with a default NativeTemplateStyle before the ad
                        // view is made visible.
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                        unifiedNativeAdView.setVisibility(View.VISIBLE);
                    }
                })
                .build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
        MediaView mediaView = findViewById(R.id.media_view);
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View child) {
                // Image children added to the MediaView get adjustViewBounds, so they keep their
                // aspect ratio inside the view.
                if (child instanceof ImageView) {
                    ImageView imageView = ((ImageView) child);
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    public void updatePlayerProgress() {
        // Each call creates a new Handler on the calling thread's looper and posts the first tick
        // with no delay.
        this.handler = new Handler();
        this.handler.postDelayed(runnable, 0);
    }

    /**
     * Zeroes the labels and the bar so the previous video's values are not shown while the next
     * one loads.
     */
    public void resetControlView() {
        positionView.setText(formatTime(0));
        durationView.setText(formatTime(0));
        seekBarView.setProgress(0);
    }

    public void showProcessBar() {
        if (this.exoPlayer != null) {
            // The position in 100 ms steps, the same unit as the seek bar. At 12,340 ms it is 123,
            // while the label shows 00:12.
            long progress = this.exoPlayer.getCurrentPosition() / seekStep;
            positionView.setText(formatTime(this.exoPlayer.getCurrentPosition() / 1000));
            // While the position is before the end (and the loading bar's max is positive), the
            // seek bar moves and the next tick comes after 1 * 100 = 100 ms. Otherwise the loop
            // only polls once per second.
            if (this.exoPlayer.getCurrentPosition() < this.exoPlayer.getDuration() && progressBar.getMax() > 0) {
                seekBarView.setProgress((int) progress);
                handler.postDelayed(runnable, amountToUpdate * seekStep);
            } else {
                handler.postDelayed(runnable, amountToUpdate * 1000);
            }
        }
    }
}
