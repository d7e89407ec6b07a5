/*
 * Tests DetailArticleActivity: the body it draws row by row, its header links, the image gallery
 * and download, and the recommendation list with its ad row. Articles arrive in three ways: from
 * the home list; by news id through open(), which can first run the splash so the config is
 * stored; or through show(), which hands a built Article to the activity's click handler. body()
 * turns the body container into short row labels, and article() builds content JSON from plain,
 * bold and image items, so each test can state a layout in one line. Loads finish asynchronously,
 * so the checks poll through waitFor.
 */
package com.zennelia.news.app.activity.details;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.squareup.picasso.PicassoProvider;
import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.MainContentActivity;
import com.zennelia.news.app.activity.SplashActivity;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.adapter.RecArticleAdapter;
import com.zennelia.news.app.model.AdsItem;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.view.FontCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class DetailArticleActivityTest extends AppTest {

    /** Starts the app, which stores the config (base_url), then opens an article by news id as a topic or a notification does. */
    public static ActivityController<DetailArticleActivity> open(String newsId, boolean start) {
        // Without the splash no config is stored; open(..., false) relies on one stored earlier in
        // the same test.
        if (start) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(splash::isFinishing);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailArticleActivity.class);
        // The news id goes in the same extra key that notifications use.
        return Robolectric.buildActivity(DetailArticleActivity.class, intent.putExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, newsId)).setup();
    }

    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view reads as an empty string, so waitFor conditions can poll before the
        // layout exists.
        return view == null ? "" : view.getText().toString();
    }

    static ViewGroup bodyView(Activity activity) {
        // The container is looked up within the title's parent, the layout of the article being
        // shown.
        return ((View) activity.findViewById(R.id.title_detail).getParent()).findViewById(R.id.detail_container);
    }

    /** The body, a row each: "ad", "image", "web" (HTML, VIDEO) or [quote ]font size first-word. */
    public static List<String> body(Activity activity) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < bodyView(activity).getChildCount(); i++) {
            ViewGroup row = (ViewGroup) bodyView(activity).getChildAt(i);
            TextView t = row.findViewById(R.id.text_view);
            // Rows are told apart by what they hold: the ad layout, an image view, no text view (a
            // web row), or else text. A text row with two children is a quote. The font name comes
            // from matching the typeface in FontCache.map and stripping "Roboto-" and ".ttf". For
            // example, Roboto-Bold.ttf at 17 px with text "The city" gives "Bold 17 The".
            rows.add(row.findViewById(R.id.adsmob_layout) != null ? "ad" : row.findViewById(R.id.image_view) != null ? "image"
                    : t == null ? "web" : (row.getChildCount() == 2 ? "quote " : "") + FontCache.map.entrySet().stream()
                    .filter(e -> e.getValue() == t.getTypeface()).findFirst().get().getKey().replaceAll("Roboto-|\\.ttf", "")
                    + " " + Math.round(t.getTextSize()) + " " + t.getText().toString().split(" ")[0]);
        }
        return rows;
    }

    /** An article whose body holds p (plain paragraph), b (bold one), m (red.png) or the named images. */
    static Article article(long id, int catId, String... items) {
        List<String> json = new ArrayList<>();
        for (String item : items) {
            // Single letters other than m become CONTENT items with the text 'p', styled BOL for
            // b. An m or any longer name becomes an IMG item under the img path. So article(1, 0,
            // "p", "m") holds one paragraph and then red.png.
            json.add(item.length() == 1 && !item.equals("m") ? "{'type':'CONTENT','content':'p','style':'" + (item.equals("b") ? "BOL" : "")
                    + "'}" : "{'type':'IMG','content':'http://news.api.example/img/" + (item.equals("m") ? "red" : item) + ".png'}");
        }
        // The content is the list's string form, a JSON array written with single quotes.
        return Article.builder().id(id).catId(catId).title("Article " + id).domain("metrodaily.example").content(json.toString()).build();
    }

    /** Shows another article as a tap on a recommendation does. */
    static void show(DetailArticleActivity detail, Article article) {
        waitFor(() -> text(detail, R.id.domain).length() > 0);      // once the article opened by id has loaded
        // Calls the same handler that a recommendation tap uses.
        detail.click(article);
        waitFor(() -> text(detail, R.id.title_detail).equals(article.getTitle()));
    }

    @Test
    public void articleFromTheListShowsItsBodyAndRecommendationsAndATapReplacesIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        MainContentActivity home = next(splash, MainContentActivity.class);
        RecyclerView list = home.findViewById(R.id.rcTopNews);
        // Waits for the home list to load before tapping its first row.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailArticleActivity detail = next(home, DetailArticleActivity.class);

        assertEquals("City council approves new riverside park plan", text(detail, R.id.title_detail));
        assertEquals("metrodaily.example", text(detail, R.id.source));
        assertEquals("metrodaily.example", text(detail, R.id.domain));
        // Only the date prefix of the time is checked.
        assertTrue(text(detail, R.id.time_up).startsWith("2024/05/20"));
        assertEquals(asList("Bold 17 The", "Regular 17 Work", "image", "Italic 14 The", "Regular 17 The", "ad", "Regular 17 Residents",
                "quote Italic 17 \"This", "Regular 17 The", "Italic 17 Meeting"), body(detail));
        // Read on browser starts a view intent for the article's own URL.
        detail.findViewById(R.id.read_on_browser).performClick();
        assertEquals("https://metrodaily.example/city-council-approves-new-riverside-park-plan",
                shadowOf(detail).getNextStartedActivity().getDataString());

        // the ten newest of category 0 but the one being read, an ad in row 4
        assertFalse(recommended(detail, 10).contains(1001L));
        RecyclerView recs = detail.findViewById(R.id.recycler_view_recommend);
        // The first recommendation is read from the adapter before the tap, so its fields can be
        // compared once the detail redraws.
        Article picked = (Article) ((RecArticleAdapter) recs.getAdapter()).get(0);
        recs.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> text(detail, R.id.title_detail).equals(picked.getTitle()));
        assertEquals(picked.getDomain(), text(detail, R.id.domain));
        assertEquals(picked.getDescription(), text(detail, R.id.description));
        // A recommendation replaces the article inside the same activity; no screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void articleByNewsIdLoadsFromTheServerAndAnUnknownIdLetsTheUserLeave() {
        // The article comes from the server by id; its body is one web row followed by one
        // paragraph.
        DetailArticleActivity detail = open("1003", true).get();
        waitFor(() -> text(detail, R.id.title_detail).equals("Library extends weekend opening hours"));
        assertEquals("valleyherald.example", text(detail, R.id.domain));
        assertEquals(asList("web", "Regular 17 The"), body(detail));

        // Before the article has come, and after it failed, save and share do nothing; no spinner is left.
        DetailArticleActivity unknown = open("4242", false).get();
        // Drops anything started during setup, so the null check below sees only what save and
        // share start.
        shadowOf(unknown).clearNextStartedActivities();
        // Opens the settings sheet through the helper in PopUpSettingDialogTest.
        View sheet = PopUpSettingDialogTest.sheet(unknown, true);
        sheet.findViewById(R.id.layout_book_mark).performClick();
        sheet.findViewById(R.id.layout_share).performClick();
        // Idles for two seconds so the failed request for id 4242 has come back before the checks.
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals(View.GONE, unknown.findViewById(R.id.progressBar).getVisibility());
        // Back still finishes the screen, even though no article loaded.
        unknown.onBackPressed();
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void domainHeaderOpensReadByDomainAndClosesTheDetail() {
        DetailArticleActivity detail = open("1002", true).get();
        waitFor(() -> text(detail, R.id.domain).equals("coastpost.example"));
        // Tapping the domain header opens ReadByDomainActivity for that domain and finishes the
        // detail.
        detail.findViewById(R.id.layoutDomain).performClick();
        assertEquals("coastpost.example", text(next(detail, ReadByDomainActivity.class), R.id.domain));
        assertTrue(detail.isFinishing());
    }

    /** The colour of the gallery page shown, once its image has loaded. */
    static int shownColour(ViewPager2 pager) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Waits until any scroll has settled and the current page's image has been set.
        waitFor(() -> pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE
                && ((ImageView) pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView).getDrawable() != null);
        ImageView page = (ImageView) pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        // The colour at pixel (1, 1) is compared with each image's expected colour.
        return ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * Native graphics decode the real PNG files, so pixel colours can be read.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void imageTapOpensTheGalleryWhichSwipesClosesAndDownloadsTheShownImage() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        DetailArticleActivity detail = open("1005", true).get();
        waitFor(() -> text(detail, R.id.title_detail).startsWith("Volunteers"));
        View main = detail.findViewById(R.id.mainLayout);
        ViewPager2 gallery = detail.findViewById(R.id.view_pager_gallery);
        // Tapping the second body row, an image, hides the main layout and opens the gallery at
        // that image.
        bodyView(detail).getChildAt(1).performClick();
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(0xff4e9a06, shownColour(gallery));          // green.png, the second image
        long start = SystemClock.uptimeMillis();
        // A drag from x 280 to 5 in 25 px steps, 10 ms apart, moves the gallery one page forward.
        gallery.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 280, 200, 0));
        for (int x = 255; x >= 5; x -= 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            int action = x > 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            gallery.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, 200, 0));
        }
        assertEquals(0xffedaa00, shownColour(gallery));          // swiped to amber.png
        detail.findViewById(R.id.btn_close).performClick();
        assertEquals(View.VISIBLE, main.getVisibility());
        bodyView(detail).getChildAt(0).performClick();
        assertEquals(0xffcc0000, shownColour(gallery));          // red.png
        // Back closes an open gallery first instead of finishing the activity.
        detail.onBackPressed();
        assertEquals(View.VISIBLE, main.getVisibility());
        assertFalse(detail.isFinishing());

        // Download first asks for the storage permission; nothing is saved and no toast shows
        // until the result arrives.
        bodyView(detail).getChildAt(2).performClick();
        detail.findViewById(R.id.btn_download).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowToast.getLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The permission result is delivered by hand, with request code 1 and 0, which is
        // PERMISSION_GRANTED.
        detail.onRequestPermissionsResult(1, storage, new int[]{0});
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Image saved to Pictures", ShadowToast.getTextOfLatestToast());
        // The saved image is found through MediaStore by reading its relative path and its file
        // path.
        Cursor saved = detail.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals("Pictures/", saved.getString(0));
        // Masking with 0xfff8f8f8 drops the low three bits of each channel; for example,
        // 0xffedaa00 becomes 0xffe8a800.
        byte[] jpeg = Files.readAllBytes(Paths.get(saved.getString(1)));
        // amber.png, within the few levels JPEG may shift a colour
        assertEquals(0xffe8a800, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(1, 1) & 0xfff8f8f8);
        saved.close();
    }

    @Test
    public void bodyDrawsEachTypeAndTheInStreamAdFollowsTheMiddlePlainParagraphOfALongEnoughBody() {
        // Article 1001 is opened first, so show() has a loaded detail to replace.
        ActivityController<DetailArticleActivity> controller = open("1001", true);
        DetailArticleActivity detail = controller.get();
        Article article = article(7, 0);
        // One item of each type is used, with an unknown style on the paragraph. The expected rows
        // show the paragraph drawn as trimmed plain text (its first word is "Plain"), MAP drawn as
        // nothing, VIDEO as a web row and VIDEO-DES as a small italic line.
        article.setContent("[{'type':'HTML','content':'<p>Hi</p>','style':'https://a.example/7'},{'type':'CONTENT','content':' Plain ',"
                + "'style':'XYZ'},{'type':'MAP','content':'x'},{'type':'VIDEO','content':'http://a.example/v.mp4?t=1#x'},{'type':'VIDEO-DES','content':'Clip'}]");
        show(detail, article);
        assertEquals(asList("web", "Regular 17 Plain", "web", "Italic 14 Clip"), body(detail));
        WebView video = bodyView(detail).getChildAt(2).findViewById(R.id.web_video_view);
        // The video URL, query and fragment included, goes into the page's src attribute
        // unchanged.
        assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("src=\"http://a.example/v.mp4?t=1#x\""));
        // Each resume draws the body again: only the web views shown are kept.
        controller.pause().resume();
        DetailArticleFragment shown = (DetailArticleFragment) detail.getSupportFragmentManager().findFragmentById(R.id.detail_container);
        // After the redraw the manager holds two web views: the HTML row and the video row.
        assertEquals(2, shown.getWebViewManager().size());

        // Each letter is one body item. In ppppbpp the fourth item, a plain p, is followed by the
        // ad, so "ad" is at row 4; pppppp also gets it there. In pppbppp the fourth item is bold
        // and no ad is added; ppppp and ppppmpp get none either.
        String[] bodies = {"pppppp", "ppppp", "ppppmpp", "pppbppp", "ppppbpp"};
        int[] ads = {4, -1, -1, -1, 4};
        for (int i = 0; i < bodies.length; i++) {
            // split("") turns "pppppp" into six one-letter items.
            show(detail, article(i, 0, bodies[i].split("")));
            assertEquals(bodies[i], ads[i], body(detail).indexOf("ad"));
        }
    }

    @Test
    public void galleryHoldsTheShownArticlesImagesOnceEach() {
        ActivityController<DetailArticleActivity> controller = open("1005", true);
        DetailArticleActivity detail = controller.get();
        waitFor(() -> text(detail, R.id.title_detail).startsWith("Volunteers"));
        // The resume redraws the body; the gallery still holds each of the three images once, so
        // tapping the third opens page 2 of 3.
        controller.pause().resume();
        bodyView(detail).getChildAt(2).performClick();
        ViewPager2 gallery = detail.findViewById(R.id.view_pager_gallery);
        assertEquals(2, gallery.getCurrentItem());
        assertEquals(3, gallery.getAdapter().getItemCount());
        detail.onBackPressed();

        // A new article replaces the gallery's pages with its own two images.
        show(detail, article(2, 0, "blue", "teal"));
        assertEquals(2, gallery.getAdapter().getItemCount());
        // Asking for an image that is not in the shown article leaves the gallery closed.
        detail.showGallery("http://news.api.example/img/amber.png");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mainLayout).getVisibility());
        bodyView(detail).getChildAt(1).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.mainLayout).getVisibility());
        // Tapping the new article's second image opens page 1.
        assertEquals(1, gallery.getCurrentItem());
    }

    @Test
    public void recommendationsShowAtMostTwelveRowsWithoutReadOnesWhileMoreThanFiveRemain() {
        List<String> news = new ArrayList<>();
        for (int id = 101; id <= 116; id++) {               // 116 repeats the title of 115
            // Sixteen entries, ids 101 to 116.
            news.add("{'id':" + id + ",'tte':'Story " + Math.min(id, 115) + "','url':'https://a.example/" + id + "','tmU':1}");
        }
        // Seeds the cache under the key for category 77's recommendations.
        ArticleContentCacher.add("recommend_category-77", "{'news':" + news + "}");
        // Marks 101, 102 and 103 as read.
        asList(101L, 102L, 103L).forEach(ArticleContentCacher::addArticle);
        DetailArticleActivity detail = open("1001", true).get();
        show(detail, article(1, 77, "p"));
        // Twelve rows hold one ad and eleven articles, all from 104 to 115; the read ones and 116,
        // whose title repeats, are left out.
        assertTrue(recommended(detail, 12).stream().allMatch(id -> id >= 104 && id <= 115));

        for (long id = 104; id <= 112; id++) {
            ArticleContentCacher.addArticle(id);           // three unread ones would be left: the read ones stay
        }
        // Only 113 to 115 stay unread, three and so not more than five, so read articles fill the
        // list and some id at or below 112 appears.
        show(detail, article(2, 77, "p"));
        assertTrue(recommended(detail, 12).stream().anyMatch(id -> id <= 112));
    }

    /** The ids in the recommendation rows, checking the ad in row 4. */
    static List<Long> recommended(DetailArticleActivity detail, int rows) {
        RecyclerView recs = detail.findViewById(R.id.recycler_view_recommend);
        // Waits for the exact row count, which includes the ad.
        waitFor(() -> recs.getAdapter().getItemCount() == rows);
        RecArticleAdapter adapter = (RecArticleAdapter) recs.getAdapter();
        // Row 4 must be the ad; every other row is read as an Article.
        assertTrue(adapter.get(4) instanceof AdsItem);
        return IntStream.range(0, rows).filter(i -> i != 4).mapToObj(i -> ((Article) adapter.get(i)).getId()).collect(Collectors.toList());
    }
}
