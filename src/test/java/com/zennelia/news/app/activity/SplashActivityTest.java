/*
 * Checks what SplashActivity does with the server's answer. It stores the app config and opens
 * home with the server's tabs, or shows an update dialog when the config names another package. It
 * falls back to default tabs when the server fails or cannot be reached, and opens an article when
 * started or resumed with a news id extra. Each test idles the main looper through waitFor until
 * the splash finishes or a dialog shows, then reads the started intents back with next().
 * assertArticleOpened and tabTitles are shared with other tests.
 */
package com.zennelia.news.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTest {

    @Test
    public void startLoadsConfigAndOpensHomeWithItsTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);

        MainContentActivity home = next(splash, MainContentActivity.class);
        assertEquals(Arrays.asList("Top Stories", "Video", "World", "Business", "Science", "Audio"), tabTitles(home));
        AppConfig stored = AppConfigDao.load();
        // The ad ids, the ad positions and the country data from the server end up in the stored
        // AppConfig row.
        assertEquals("native-ca-app-pub-3940256099942544/2247696110", stored.getAdsIdHome());
        assertEquals("ca-app-pub-3940256099942544/6300978111", stored.getAdsIdFooter());
        assertEquals("3,9,", stored.getAdsPosition());
        assertTrue(stored.getCountryData().contains("\"country\":\"US\""));
    }

    @Test
    public void newVersionShowsUpdateDialogWhoseOkOpensTheStore() {
        // A redirect_apk value makes the splash show an update dialog instead of opening home; OK
        // opens that package's store page and finishes the splash.
        server.setConfig("redirect_apk", "com.zennelia.news.next");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals(splash.getString(R.string.mess_update_new_version), shadowOf(dialog).getMessage().toString());
        // Nothing is started while the dialog is showing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so idling runs it before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zennelia.news.next", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failingOrUnreachableServerStillOpensHomeWithDefaultTabs() {
        // The server answers every request with a failure; the splash still finishes, and home
        // shows its two built-in tabs.
        server.setFailing(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals(Arrays.asList("Breaking News", "For you"), tabTitles(next(splash, MainContentActivity.class)));

        System.setProperty("http.proxyPort", "1"); // nothing listens there: the connection is refused
        // With the proxy port changed, this second start gets no answer at all and still falls
        // back to the same two tabs.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals(Arrays.asList("Breaking News", "For you"), tabTitles(next(splash, MainContentActivity.class)));
    }

    @Test
    public void notificationExtraOpensHomeThenTheArticle() {
        // Registers Picasso's provider, which gives Picasso its context, before the detail screen
        // loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A newsid extra, such as a notification carries, makes the splash open home and then the
        // article.
        Intent intent = new Intent().putExtra("newsid", "1002");
        assertArticleOpened(Robolectric.buildActivity(SplashActivity.class, intent).setup().get(),
                "New tram line opens to passengers on the south side");

        // A splash that is already running gets the next news id through onNewIntent instead of a
        // new start.
        ActivityController<SplashActivity> running = Robolectric.buildActivity(SplashActivity.class).setup();
        running.pause().newIntent(new Intent().putExtra("newsid", "1003")).resume(); // as the system delivers it
        assertArticleOpened(running.get(), "Library extends weekend opening hours");
    }

    /**
     * Checks the splash started home and then the detail, which shows the article's title.
     */
    public static void assertArticleOpened(SplashActivity splash, String title) {
        waitFor(splash::isFinishing);
        DetailArticleActivity detail = next(splash, DetailArticleActivity.class); // the latest started
        // Home was started before the detail, so it is the next intent read back; after it, no
        // other start may remain.
        next(splash, MainContentActivity.class);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The title appears only after the article loads, so the check polls the view instead of
        // reading it once.
        waitFor(() -> {
            TextView shown = detail.findViewById(R.id.title_detail);
            return shown != null && title.contentEquals(shown.getText());
        });
    }

    /**
     * Collects the pager adapter's page titles in order, so they can be compared with an expected
     * tab list.
     */
    static List<String> tabTitles(MainContentActivity home) {
        PagerAdapter tabs = ((ViewPager) home.findViewById(R.id.home_view_paper)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(String.valueOf(tabs.getPageTitle(i)));
        }
        return titles;
    }
}
