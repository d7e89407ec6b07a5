/*
 * Robolectric tests of the article tabs on the home screen, run through the real splash and home
 * activities against the test news server held by AppTest. Static helpers turn an adapter into row
 * labels (article ids or row kinds), scroll to a row and wait for its view, run the splash and
 * then a setup step before home opens, and fetch a tab fragment from the pager. Other test classes
 * import these helpers. Each test waits for the rows to settle before it asserts, then scrolls,
 * refreshes, reports or taps, and checks the rows, dialogs, intents or posted bodies that follow.
 */
package com.zennelia.news.app.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.MainContentActivity;
import com.zennelia.news.app.activity.SplashActivity;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.BlackListDomain;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.PicassoTrustAll;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The tests use the server field, cutOff, waitFor and next inherited from AppTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest extends AppTest {

    /**
     * These are the rows expected on page 1 of tab 0 when no domain is blocked: 19 articles (1012
     * is absent), native ads at indexes 3 and 9, and topic rows at 5 and 12. Tests compare whole
     * lists against it, so any change in ad or topic placement must be made here too. The first
     * test shows that these indexes stay fixed when blocked articles are dropped and the article
     * ids shift around them.
     */
    static final List<String> PAGE_1 = Arrays.asList("1001", "1002", "1003", "native ad", "1004", "topic", "1005",
            "1006", "1007", "native ad", "1008", "1009", "topic", "1010", "1011", "1013", "1014", "1015", "1016",
            "1017", "1018", "1019", "1020");

    /**
     * Holds the home activity opened by the current test, which is the starting point passed to
     * next when a tap opens another screen.
     */
    private MainContentActivity home;

    /**
     * The rows of a list: an article by its id, another row by its kind.
     */
    public static List<String> rows(RecyclerView.Adapter<?> adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The four non-article view types are checked first, and any other type falls through
            // to the adapter's item id. That id is what the tests compare with article ids such as
            // "1001", so a native ad type gives "native ad" and an article row gives its id.
            int type = adapter.getItemViewType(i);
            rows.add(type == Define.Display.BIG_ADS_NATIVE_DISPLAY ? "native ad"
                    : type == Define.Display.BIG_ADS_NORMAL_DISPLAY ? "medium ad"
                    : type == Define.Display.VIEW_GROUP_ARTICLE ? "topic"
                    : type == Define.Display.VIEW_LOADING ? "loading" : String.valueOf(adapter.getItemId(i)));
        }
        return rows;
    }

    /**
     * The view of a row, scrolled to.
     */
    public static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a scroll, and the holder appears after a layout pass, so
        // the method waits until one exists for that adapter position before it reads the holder's
        // itemView.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the splash screen (it stores the config), then the given step, then opens home.
     */
    public static MainContentActivity openHome(Runnable beforeHome) {
        // setup() takes the splash through create, start and resume, and the wait ends once it is
        // finishing. Only then does beforeHome run, so a config change made there (as in the first
        // test) is stored before home is built.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        beforeHome.run();
        return next(splash, MainContentActivity.class);
    }

    /**
     * This relies on getItem returning the fragment the pager actually shows, so tests can read
     * its articleAdapter and views directly. The cast fails for a non-article tab, such as index
     * 1, which VideoFragmentTest reads as a VideoFragment.
     */
    public static ArticleFragment tab(MainContentActivity home, int index) {
        ViewPager pager = home.findViewById(R.id.home_view_paper);
        return (ArticleFragment) ((ContentViewPaperAdapter) pager.getAdapter()).getItem(index);
    }

    private static void scrollToEnd(ArticleFragment tab) {
        // Scrolling to the last position asks for the next page. Idling the main looper lets
        // posted work run so a loading row can appear. The wait ends once no "loading" row is
        // left, whether the page arrived, came back short or failed.
        tab.listArticleRecycle.scrollToPosition(tab.articleAdapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !rows(tab.articleAdapter).contains("loading"));
    }

    private static String message(ArticleFragment tab) {
        // The layout is hidden until the tab has something to report, so the method waits for it
        // to become visible before reading the text. The tests compare that text with the offline
        // or load-failure string resources.
        View layout = tab.getView().findViewById(R.id.notify_messages_layout);
        waitFor(() -> layout.getVisibility() == View.VISIBLE);
        return ((TextView) layout.findViewById(R.id.text_notify_messages)).getText().toString();
    }

    @Test
    public void firstTabShowsPageOneAndATapOpensTheArticle() {
        home = openHome(() -> {
            // This step runs between splash and home: it loads the config the splash stored, adds
            // one domain to the blacklist and saves the formatted list back, so home starts with
            // that domain blocked.
            AppConfig config = AppConfigDao.load();
            BlackListDomain blocked = new BlackListDomain();
            blocked.add("techwire.example");
            config.setDomainBlackList(blocked.format());
            AppConfigDao.update(config);
        });
        ArticleFragment top = tab(home, 0);
        // More than one row means a page has arrived, not just a single loading row.
        waitFor(() -> top.articleAdapter.getItemCount() > 1);

        // 1012 repeats the title of 1005; techwire.example (1006, 1011, 1016) is blocked.
        assertEquals(Arrays.asList("1001", "1002", "1003", "native ad", "1004", "topic", "1005", "1007", "1008",
                "native ad", "1009", "1010", "topic", "1013", "1014", "1015", "1017", "1018", "1019", "1020"),
                rows(top.articleAdapter));
        // Position 0 is article 1001. Its title is read before the tap so it can be compared with
        // the detail intent.
        TextView title = row(top.listArticleRecycle, 0).findViewById(R.id.title);
        assertEquals("City council approves new riverside park plan", title.getText().toString());

        // Tapping the row starts the article detail screen, and its intent carries the id as a
        // long extra and the title as shown in the list.
        row(top.listArticleRecycle, 0).performClick();
        DetailArticleActivity detail = next(home, DetailArticleActivity.class);
        assertEquals(1001, detail.getIntent().getLongExtra(Define.IntentKey.SEND_KEY_ID, 0));
        assertEquals(title.getText(), detail.getIntent().getStringExtra(Define.IntentKey.SEND_KEY_TITLE));
        // Once the main looper is idle, the row is looked up again because its holder may have
        // been rebound. The opened article's title is then expected in the colorTextLevel_02
        // colour.
        shadowOf(Looper.getMainLooper()).idle();
        title = row(top.listArticleRecycle, 0).findViewById(R.id.title);
        assertEquals(home.getColor(R.color.colorTextLevel_02), title.getCurrentTextColor());
    }

    @Test
    public void scrollingLoadsPagesUntilAShortOneAndRefreshReloadsPageOne() {
        ArticleFragment top = tab(home = openHome(() -> { }), 0);
        // The full PAGE_1, with its ads and topics, must be present first, so that the first
        // scrollToEnd asks for page 2.
        waitFor(() -> rows(top.articleAdapter).equals(PAGE_1));

        // Page 2 adds five articles and no ad or topic rows: 23 + 5 = 28 rows.
        List<String> twoPages = new ArrayList<>(PAGE_1);
        twoPages.addAll(Arrays.asList("1021", "1022", "1023", "1024", "1025"));
        scrollToEnd(top);
        assertEquals(twoPages, rows(top.articleAdapter));
        // Page 2 is shorter than page 1, so a second scroll to the end adds nothing and the rows
        // stay the same.
        scrollToEnd(top);
        assertEquals(twoPages, rows(top.articleAdapter));

        // Refresh is triggered from the top and brings the rows back to page 1 alone. Paging then
        // starts over, so the next scroll to the end appends the same page 2 again.
        top.listArticleRecycle.scrollToPosition(0);
        top.onRefresh();
        waitFor(() -> rows(top.articleAdapter).equals(PAGE_1));
        scrollToEnd(top);
        assertEquals(twoPages, rows(top.articleAdapter));
    }

    @Test
    public void anotherTabShowsItsPageAndGetsAdsWhenSelected() {
        home = openHome(() -> { });
        ViewPager pager = home.findViewById(R.id.home_view_paper);
        // Showing page 1 makes the ViewPager create its neighbours, so tab 2 is built and loads
        // before it is selected. The wait also covers its adapter still being null.
        pager.setCurrentItem(1, false);
        ArticleFragment world = tab(home, 2);
        List<String> page = Arrays.asList("1101", "1102", "1103", "1104", "1105", "1106");
        waitFor(() -> world.articleAdapter != null && rows(world.articleAdapter).equals(page));

        // Selecting the tab inserts a native ad at index 3, and the assertion follows with no
        // wait, so the row is already there when setCurrentItem returns.
        pager.setCurrentItem(2, false);
        assertEquals(Arrays.asList("1101", "1102", "1103", "native ad", "1104", "1105", "1106"),
                rows(world.articleAdapter));
    }

    @Test
    public void offlineAndServerFailureShowTheirMessagesAndTryAgainLoads() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is cleared before home opens, so the first load finds no connection.
        // The tab then shows the network message and has no rows.
        ArticleFragment top = tab(home = openHome(() -> shadowOf(network).setActiveNetworkInfo(null)), 0);
        assertEquals(home.getString(R.string.show_network_notify), message(top));
        assertEquals(0, top.articleAdapter.getItemCount());

        // With Wi-Fi connected again but the server set to fail, Try again reaches the server and
        // gets an error. The tab shows the load-failure message instead and hides the list.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.setFailing(true);
        top.getView().findViewById(R.id.button_try_again).performClick();
        assertEquals(home.getString(R.string.show_load_fail_notify), message(top));
        assertEquals(View.GONE, top.listArticleRecycle.getVisibility());

        // Once the server answers again, Try again loads page 1 and paging goes on as usual: 23
        // rows plus 5 from page 2 makes 28.
        server.setFailing(false);
        top.getView().findViewById(R.id.button_try_again).performClick();
        waitFor(() -> rows(top.articleAdapter).equals(PAGE_1));
        scrollToEnd(top);
        assertEquals(PAGE_1.size() + 5, top.articleAdapter.getItemCount());
    }

    @Test
    public void reportNoChangesNothingAndYesPostsTheReasonsAndDropsTheArticle() {
        ArticleFragment top = tab(home = openHome(() -> { }), 0);
        waitFor(() -> rows(top.articleAdapter).equals(PAGE_1));
        // Row 1 is article 1002. Its close button opens the report dialog, and pressing the
        // negative button dismisses it and leaves PAGE_1 as it was.
        row(top.listArticleRecycle, 1).findViewById(R.id.btnClose).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(PAGE_1, rows(top.articleAdapter));

        row(top.listArticleRecycle, 1).findViewById(R.id.btnClose).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New tram line opens to passengers on the south side",
                ((TextView) report.findViewById(R.id.reportTitle)).getText().toString());
        ImageView thumbnail = report.findViewById(R.id.thumbnail);
        // Picasso draws a loaded image as a PicassoDrawable, its error image as a plain one.
        waitFor(() -> String.valueOf(thumbnail.getDrawable()).contains("PicassoDrawable"));
        // Chips c1 to c3 carry these labels in this order, and the posted reason map is keyed by
        // chip number.
        List<String> reasons = new ArrayList<>();
        for (int chip : new int[]{R.id.c1, R.id.c2, R.id.c3}) {
            reasons.add(((TextView) report.findViewById(chip)).getText().toString());
        }
        assertEquals(Arrays.asList("Content not shown", "Misleading title", "Offensive content"), reasons);
        // Only chips 1 and 3 are selected before Yes, so the posted reasons should hold just those
        // two entries.
        report.findViewById(R.id.c1).performClick();
        report.findViewById(R.id.c3).performClick();
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The toast "OK" marks that the answer came back. The reason field arrives as a JSON
        // string, not a nested object, which is why it is compared as text.
        waitFor(() -> "OK".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.posted("report").size());
        JsonObject body = new JsonParser().parse(server.posted("report").get(0)).getAsJsonObject();
        assertEquals("{\"1\":\"Content not shown\",\"3\":\"Offensive content\"}", body.get("reason").getAsString());
        // Yes also takes 1002 out of the list. Ad and topic rows are not placed again, so the
        // native ad moves up one index along with the articles after it.
        List<String> left = new ArrayList<>(PAGE_1);
        left.remove("1002");
        assertEquals(left, rows(top.articleAdapter));

        // An article without a picture: the dialog shows the error image, and the report is sent.
        row(top.listArticleRecycle, left.indexOf("1010")).findViewById(R.id.btnClose).performClick();
        report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Museum announces free entry on the first Sunday of each month",
                ((TextView) report.findViewById(R.id.reportTitle)).getText().toString());
        // getCreatedFromResId on the shadow shows that the drawable came from the
        // default_img_video mipmap.
        assertEquals(R.mipmap.default_img_video,
                shadowOf(((ImageView) report.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId());
        report.findViewById(R.id.c2).performClick();
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast from the first report can still be the latest one, so this step waits on the
        // count of posted bodies instead. The second body names the article's domain and only chip
        // 2.
        waitFor(() -> server.posted("report").size() == 2);
        body = new JsonParser().parse(server.posted("report").get(1)).getAsJsonObject();
        assertEquals("metrodaily.example", body.get("domain").getAsString());
        assertEquals("{\"2\":\"Misleading title\"}", body.get("reason").getAsString());
        left.remove("1010");
        waitFor(() -> rows(top.articleAdapter).equals(left));
    }

    @Test
    public void failedPagesLeaveNoLoadingRowAndAnswersLandingAfterTheTabIsGoneAreHandled() throws IOException {
        ArticleFragment top = tab(home = openHome(() -> { }), 0);
        waitFor(() -> rows(top.articleAdapter).equals(PAGE_1));
        // cutOff() runs once page 1 is shown, so the next page request fails. The list must then
        // end as exactly PAGE_1, with no loading row left behind.
        cutOff();
        scrollToEnd(top);
        assertEquals(PAGE_1, rows(top.articleAdapter));

        // The tab is gone (just after Yes is handled) before the report's answer and a failed first page come back.
        server = NewsServer.start();
        row(top.listArticleRecycle, 1).findViewById(R.id.btnClose).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The removal is posted instead of run now, so it is queued behind the Yes click's work on
        // the main looper. When it runs, commitNow detaches the fragment at once.
        new Handler(Looper.getMainLooper()).post(() -> home.getSupportFragmentManager().beginTransaction().remove(top).commitNow());
        // The test only needs these steps to finish: the report's toast still appears, and after a
        // second cutOff a refresh on the detached tab ends with no loading row.
        waitFor(() -> "OK".equals(ShadowToast.getTextOfLatestToast()));
        cutOff();
        top.executeRefresh();
        waitFor(() -> !rows(top.articleAdapter).contains("loading"));
    }

    @Test
    public void aThumbnailFromAServerWithAnUntrustedCertificateIsNotLoaded() throws Exception {
        // The JDK's keytool makes a key pair with a self-signed certificate for localhost in a
        // temporary PKCS12 store. waitFor blocks until keytool exits, so the store is complete
        // before it is loaded.
        Path keys = Files.createTempDirectory("tls").resolve("keys.p12");
        new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "news",
                "-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", keys.toString(), "-storepass", "changeit").start().waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(Files.newInputStream(keys), "changeit".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "changeit".toCharArray());
        // The TLS context only presents that key, so the server needs no trust managers. Port 0
        // binds the server to a free loopback port.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        byte[] png = getClass().getResourceAsStream("/newsserver/img/red.png").readAllBytes();
        // Every path answers 200 with the bytes of the bundled red.png, so a load that succeeded
        // would yield a bitmap.
        https.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        https.start();
        String url = "https://localhost:" + https.getAddress().getPort() + "/red.png";
        // Picasso's get() is synchronous and is not allowed on the main thread, so it runs on its
        // own executor. The Future then carries its bitmap or its exception.
        Future<Bitmap> image = Executors.newSingleThreadExecutor().submit(
                () -> PicassoTrustAll.getInstance(RuntimeEnvironment.getApplication()).load(url).get());
        // A returned bitmap fails the test. The expected outcome is an ExecutionException whose
        // cause is an IOException, and the server is stopped in either case.
        try {
            image.get();
            fail("loaded from a server whose certificate nothing vouches for");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        } finally {
            https.stop(0);
        }
    }
}
