/*
 * Shows one news article in a replaceable DetailArticleFragment. The article comes either from
 * intent extras or, when a news id extra is present, from a server response fetched after a short
 * delay. Every article change goes through switchFragment, which updates the shared article and
 * isBookMark fields, empties the image gallery and swaps in a new fragment. Public methods let
 * other callers share the article, toggle its saved state, redraw it, and fill and open a
 * full-screen image gallery. Opening the gallery hides mainLayout; back first shows it again, then
 * may show a rating dialog, and only after that leaves the screen.
 */
package com.zennelia.news.app.activity.details;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.BaseNewsActivity;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.adapter.GalleryImageAdapter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.db.FavoritesArticleDao;
import com.zennelia.news.app.http.GeneralConfigInterface;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.ArticleElement;
import com.zennelia.news.app.model.FavoritesArticle;
import com.zennelia.news.app.rate.RatingDialog;
import com.zennelia.news.app.rate.RatingUtils;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.FileUtils;
import com.zennelia.news.app.utils.NewsHelper;
import com.zennelia.news.app.utils.WebViewUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.realm.Realm;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements OnItemClickListener so that a tapped item can replace the shown article through
 * click.
 */
public class DetailArticleActivity extends BaseNewsActivity implements OnItemClickListener  {

    private ImageView settingImageView;
    private ImageView buttonBack;
    private TextView domainTextView;

    private DetailArticleFragment newsFragment;
    private ProgressBar progressBar;
    private RatingDialog ratingDialog = null;
    private AppConfig appConfig;
    /**
     * Whether the shown article is in favorites; switchFragment reads it from the DAO and onSave
     * flips it.
     */
    private boolean isBookMark = false;

    private String newsId;
    private Article article;
    private FirebaseAnalytics firebaseAnalytics;
    private RelativeLayout mainLayout;

    private ProgressBar downloadBar;
    /**
     * The activity is created on the main thread, so this handler posts to the main looper;
     * getContent schedules mArticleRunnable on it.
     */
    private Handler mHandler = new Handler();
    private Runnable mArticleRunnable = new Runnable() {
        public void run() {
            loadDetail();
        }
    };
    /**
     * Image URLs in gallery page order. addImageToGallery and resetGallery change this list and
     * galleryImageAdapter together, so an index here is also a pager position, which
     * getPositionInGallery and saveImage rely on.
     */
    private List<String> arrayImage = new ArrayList<>();
    private ImageView btnGalleryClose;
    private ImageView btnGalleryDownload;
    private GalleryImageAdapter galleryImageAdapter;
    private ViewPager2 galleryImageViewPaper;
    /**
     * Set by showGallery to the page it found, or -1 when the URL is not in the gallery.
     */
    private int currentGalleryPosition = 0;
    private Target saveTarget;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_article);

        // Realm must be initialised with a context before any Realm instance is opened in the
        // process.
        Realm.init(getApplicationContext());

        mainLayout = findViewById(R.id.mainLayout);
        galleryImageAdapter = new GalleryImageAdapter(this);

        domainTextView = findViewById(R.id.domain);
        settingImageView = findViewById(R.id.setting_button);
        buttonBack = findViewById(R.id.button_press_back);

        // Loaded before the extras are read, because loadDetail takes its base URL from it.
        appConfig = AppConfigDao.load();

        Intent intent = getIntent();
        // With no extras, no article is set and no fragment is added; share and save then do
        // nothing.
        if(intent.getExtras() != null) {
            // A missing key yields the null default, which selects the extras branch below.
            newsId = intent.getExtras().getString(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, null);
            // A news id takes priority, and every other extra is ignored. The article stays null,
            // and share and save do nothing, until loadDetail's response arrives.
            if(newsId != null){
                getContent();
            }else {
                String url = intent.getExtras().getString(Define.IntentKey.SEND_KEY_URL);
                // getInt and getLong return 0 for a missing key, so an absent category id, id or
                // publish time becomes 0 in the built article.
                int catId = intent.getExtras().getInt(Define.IntentKey.SEND_KEY_CAT_ID);
                long id = intent.getExtras().getLong(Define.IntentKey.SEND_KEY_ID);

                String thumbnail = intent.getExtras().getString(Define.IntentKey.SEND_KEY_THUMBNAIL);
                String title = intent.getExtras().getString(Define.IntentKey.SEND_KEY_TITLE);
                String domain = intent.getExtras().getString(Define.IntentKey.SEND_KEY_DOMAIN);

                long dateTime = intent.getExtras().getLong(Define.IntentKey.SEND_KEY_PUBLIC_TIME);
                String content = intent.getExtras().getString(Define.IntentKey.SEND_KEY_CONTENT);

                Article item = new Article();
                item.setUrl(url);
                item.setCatId(catId);
                item.setId(id);
                item.setThumbnail(thumbnail);
                item.setTitle(title);
                item.setDomain(domain);
                item.setDateTime(dateTime);
                item.setContent(content);
                article = item;

                switchFragment(item);
            }
        }

        progressBar = findViewById(R.id.progressBar);
        // Hidden from the start; the network callbacks hide it again when a load fails.
        progressBar.setVisibility(View.GONE);
        // May hold no dialog; onBackPressed checks it for null before asking matchRule.
        ratingDialog = RatingUtils.init(this);

        settingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSetting();
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Does nothing until an article is set, so a tap during a pending load is ignored.
        findViewById(R.id.layoutDomain).setOnClickListener(v ->{
            if(article != null){
                Intent intentReadByDomain = new Intent(DetailArticleActivity.this, ReadByDomainActivity.class);
                intentReadByDomain.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
                intentReadByDomain.putExtra(Define.IntentKey.SEND_KEY_URL, article.getUrl());
                intentReadByDomain.putExtra(Define.IntentKey.SEND_KEY_CAT_ID, article.getCatId());
                // This screen always sends an empty video id.
                intentReadByDomain.putExtra(Define.IntentKey.SEND_KEY_VIDEO_ID, "");
                intentReadByDomain.putExtra(Define.IntentKey.SEND_KEY_ID, article.getId());
                startActivity(intentReadByDomain);
                // Finishing here means back from the domain list does not return to this article.
                finish();
            }
        });

        firebaseAnalytics = NewsHelper.initFireBaseAnalytics(this);

    }

    /**
     * Single entry for showing an article; a null item leaves the current fragment, article and
     * gallery untouched.
     */
    private void switchFragment(Article item) {
        if(item == null) return;

        ArticleContentCacher.addArticle(item.getId());

        // Gallery images belong to the previous article's body, so the list and adapter are
        // emptied before the new fragment can add its own.
        resetGallery();

        article = item;
        domainTextView.setText(item.getDomain());
        // Bookmark state is looked up by article id, so onSave and onDrawSaveArticle reflect the
        // article just switched to.
        isBookMark = FavoritesArticleDao.isFavorites(item.getId());
        // A new fragment is created on each call, and replace drops the previous one from
        // detail_container.
        newsFragment = new DetailArticleFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The whole article is passed as a Parcelable under SEND_KEY_ARTICLE_PLACES for the
        // fragment to render.
        bundle.putParcelable(Define.IntentKey.SEND_KEY_ARTICLE_PLACES, item);
        // The commit allows state loss, as the delayed network callback can land after the state
        // has been saved; the article is then still shown.
        try {
            newsFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.detail_container, newsFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // mainLayout is hidden only while the gallery is open, so the first back closes the
        // gallery and keeps the screen.
        if(mainLayout.getVisibility() != View.VISIBLE){
            mainLayout.setVisibility(View.VISIBLE);
        }else {
            // With the main layout visible, a due rating dialog is shown in place of leaving; the
            // next back checks matchRule again.
            if(ratingDialog != null && ratingDialog.matchRule()){
                ratingDialog.show();
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Sends the title as subject and the URL as plain text through an implicit ACTION_SEND intent.
     */
    public void showShare(){
        if (article == null) return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
        sendIntent.putExtra(Intent.EXTRA_TEXT, article.getUrl());
        startActivity(sendIntent);
    }

    /**
     * Toggles the saved state and redraws the given icon and label. For example, with isBookMark
     * true the entry is removed by id, the icon becomes ic_book_mark, the label reads "save", and
     * the flag turns false; a second tap stores the entry again and reverses all three.
     */
    public void onSave(ImageView imageView, TextView saveTextView){
        if (article == null) return;
        if(isBookMark){
            FavoritesArticleDao.remove(this.article.getId());
            imageView.setImageResource(R.mipmap.ic_book_mark);
            saveTextView.setText(getString(R.string.setting_label_save));
            isBookMark = false;
        }else {
            // The URL is stored as source and dateTime as timeCrawler; update is then used to
            // store the new entry.
            FavoritesArticle favoritesArticle = FavoritesArticle.builder()
                    .id(this.article.getId())
                    .source(this.article.getUrl())
                    .title(this.article.getTitle())
                    .thumbnail(this.article.getThumbnail())
                    .domain(this.article.getDomain())
                    .timeCrawler(this.article.getDateTime())
                    .content(this.article.getContent())
                    .build();

            saveTextView.setText(getString(R.string.setting_label_saved));
            FavoritesArticleDao.update(favoritesArticle);
            imageView.setImageResource(R.mipmap.ic_book_marked);
            isBookMark = true;
        }
    }

    /**
     * Only redraws the icon and label from isBookMark, with no favorites lookup and no article
     * check.
     */
    public void onDrawSaveArticle(ImageView imageView, TextView saveTextView){
        if(!isBookMark){
            imageView.setImageResource(R.mipmap.ic_book_mark);
            saveTextView.setText(getString(R.string.setting_label_save));
        }else {
            saveTextView.setText(getString(R.string.setting_label_saved));
            imageView.setImageResource(R.mipmap.ic_book_marked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        WebViewUtils.resumeWebView(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Besides the shared helper, each web view the fragment reports is paused directly.
        WebViewUtils.pauseWebView(this);

        try {
            if (newsFragment != null) {
                List<WebView> webViewManager = newsFragment.getWebViewManager();
                // WebView.onPause is called by reflection; any exception ends the loop and is only
                // logged under the WEBVIEW tag.
                for (WebView webview : webViewManager) {
                    Class.forName("android.webkit.WebView")
                            .getMethod("onPause").invoke(webview);
                    Log.i("WEBVIEW", "Stop web view element ");
                }
            }
        }catch(ClassNotFoundException e) {
            Log.e("WEBVIEW",e.getMessage());
        }catch(NoSuchMethodException e) {
            Log.e("WEBVIEW",e.getMessage());
        }catch(InvocationTargetException e) {
            Log.e("WEBVIEW",e.getMessage());
        }catch(IllegalAccessException e) {
            Log.e("WEBVIEW",e.getMessage());
        }catch(Exception e) {
            Log.e("WEBVIEW",e.getMessage());
        }

    }

    @Override
    public void click(Article item) {
        // Replaces the shown article in place and logs an analytics event through the helper.
        switchFragment(item);
        NewsHelper.logBehaviorRecommend(firebaseAnalytics);
    }

    public void showDialogSetting() {
        // Opens the settings popup built for this activity.
        PopUpSettingDialog.newInstance(this).show(getSupportFragmentManager(), "add_photo_dialog_fragment");
    }

    @Override
    public void onDomainClick(Article item) {
    }

    @Override
    public void removeFavorites(Article item) {
    }

    @Override
    public void report(Article item) {
    }

    public void getContent(){
        // Posting defers loadDetail by 100 ms until after onCreate has returned, so progressBar
        // and the other views are assigned before the callbacks touch them.
        mHandler.postDelayed(mArticleRunnable, 100);
    }

    public void loadDetail() {
        // Retrofit rejects a base URL that does not end in "/", so the stored base URL must end
        // with one.
        String baseUrl = appConfig.getBaseUrl();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();
        Log.i("DEBUG", "Request to : " + baseUrl + "fb--"+ newsId);

        GeneralConfigInterface getCacheInterface = retrofit.create(GeneralConfigInterface.class);
        // The request key is "fb--" plus the news id, e.g. id "123" gives "fb--123". No converter
        // factory is added, so the raw ResponseBody is read and parsed here.
        getCacheInterface.getAppConfig("fb--" + newsId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or an empty body goes to the else branch, and no article is
                // shown.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body once; a read failure is caught below and
                        // leaves the screen without an article.
                        String jsonString = response.body().string();
                        ArticleElement jsonContent = new ArticleElement(jsonString);
                        Article item = new Article();
                        item.setUrl(jsonContent.getUrl());
                        item.setCatId(jsonContent.getCategoryId());
                        item.setId(jsonContent.getId());
                        item.setTitle(jsonContent.getTitle());
                        item.setDomain(jsonContent.getSource());
                        item.setDateTime(jsonContent.getTimePublish());
                        item.setContent(jsonContent.getContent());

                        // Retrofit delivers callbacks on the main thread on Android, so
                        // switchFragment can touch views and commit the fragment directly.
                        switchFragment(item);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println(response.message());
                    System.out.println("Fail : " + response.errorBody());
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void drawScaleFont() {
        // Rebuilds the fragment for the current article so it is drawn again; with no article set,
        // switchFragment returns at once.
        switchFragment(article);
    }

    public void addImageToGallery(String url) {
        // The fragment draws the body again on each resume; an image already held is not added twice.
        if (arrayImage.contains(url)) return;
        arrayImage.add(url);
        galleryImageAdapter.addImage(url);
    }

    public void resetGallery() {
        // The list and adapter are cleared together so indexes stay matched, and any running
        // download indicator is hidden.
        arrayImage.clear();
        hiddenDownloadProgress();
        galleryImageAdapter.reset();
    }

    /**
     * Finds and wires each gallery view only on its first call, so repeated calls from showGallery
     * add no duplicate listeners.
     */
    public void initGallery() {
        if(downloadBar == null) {
            downloadBar = findViewById(R.id.progress_download);
        }

        if (btnGalleryClose == null) {
            btnGalleryClose = findViewById(R.id.btn_close);
            // Closing goes through onBackPressed, which shows mainLayout again.
            btnGalleryClose.setOnClickListener(view -> onBackPressed());
        }

        if(btnGalleryDownload == null) {
            btnGalleryDownload = findViewById(R.id.btn_download);
            btnGalleryDownload.setOnClickListener(view -> {
                // Request code 1 here is the case onRequestPermissionsResult handles; with
                // permission already granted the current image is saved at once.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {
                    saveImage();
                }
            });
        }

        hiddenDownloadProgress();

        if (galleryImageViewPaper == null) {
            galleryImageViewPaper = findViewById(R.id.view_pager_gallery);
            // The pager and the list share one adapter instance, so pages appear as
            // addImageToGallery adds them.
            galleryImageViewPaper.setAdapter(galleryImageAdapter);
        }
    }

    /**
     * Opens the gallery at the page for url. For example, with images [a, b, c] and url b, the
     * position is 1 and page 1 is shown; with an unknown url the position is -1 and the gallery
     * stays closed.
     */
    public void showGallery(String url){
        initGallery();
        int position = getPositionInGallery(url);
        currentGalleryPosition = position;

        // The range check keeps the -1 result, or a stale index, from reaching the pager.
        if(currentGalleryPosition >= 0 && currentGalleryPosition < arrayImage.size()) {
            showGalleryAtPosition(currentGalleryPosition);
        }
    }

    private void showGalleryAtPosition(int position) {
        // Hiding the main layout leaves the gallery pager visible; onBackPressed reverses this.
        mainLayout.setVisibility(View.GONE);
        galleryImageViewPaper.setCurrentItem(position);
    }

    /**
     * Linear scan returning the first index whose URL equals src, or -1 when none does.
     */
    private int getPositionInGallery(String src) {
        for (int i=0; i<arrayImage.size(); ++i){
            String item = arrayImage.get(i);
            if(item.equals(src)){
                return i;
            }
        }
        return -1;
    }

    public void hiddenDownloadProgress() {
        if(null != downloadBar) {
            downloadBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1, the gallery download request, is handled; other codes are ignored.
        switch (requestCode) {
            case 1: {
                // The results array can be empty when the request is cancelled, so its length is
                // checked before index 0 is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    saveImage();

                }
            }
        }
    }

    public void saveImage(){
        // The pager's current page indexes arrayImage directly, as both follow the same order.
        String src = arrayImage.get(galleryImageViewPaper.getCurrentItem());

        downloadBar.setVisibility(View.VISIBLE);
        // The target is held here, as Picasso keeps only a weak reference to it; the download bar
        // is hidden again once the image is saved or has failed.
        Picasso.get().load(src)
                .into(saveTarget = new Target() {
                      @Override
                      public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                          FileUtils.onBtnSavePng(DetailArticleActivity.this, bitmap);
                          hiddenDownloadProgress();
                      }

                      @Override
                      public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                          hiddenDownloadProgress();
                      }

                      @Override
                      public void onPrepareLoad(Drawable placeHolderDrawable) {
                      }
                });
    }
}
