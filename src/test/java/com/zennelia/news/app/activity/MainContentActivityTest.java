/*
 * Drives the home screen through the splash screen, as the launcher would. Each test first stores
 * a category order, a night-mode choice and a notification choice in the AppConfig row. It then
 * starts SplashActivity, waits until it finishes and builds MainContentActivity from the intent
 * the splash started. The checks cover tab order, back presses, the menu, the footer banner, night
 * theming with tab contrast, the messaging topic queue, and the ad row a tab's list gains when the
 * tab is selected.
 */
package com.zennelia.news.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.setting.SettingActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.fragments.GoogleBannerAdsFragment;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.utils.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainContentActivityTest extends AppTest {

    @Test
    public void homeOrdersTabsByUserListBackGoesToFirstTabMenuOpensSettings() {
        // The user list "5,2" moves two categories, shown as Science then Business, right after
        // Top Stories. The other tabs keep the order they have without a list, which
        // SplashActivityTest shows as Top Stories, Video, World, Business, Science, Audio.
        MainContentActivity home = startHome("5,2", false, true).get();
        assertEquals(Arrays.asList("Top Stories", "Science", "Business", "Video", "World", "Audio"),
                SplashActivityTest.tabTitles(home));

        ViewPager pager = home.findViewById(R.id.home_view_paper);
        // A back press from any tab but the first only returns to tab 0 and keeps the screen; a
        // second back press on tab 0 finishes it.
        pager.setCurrentItem(3);
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        home.findViewById(R.id.menu).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Fragment banner = home.getSupportFragmentManager().findFragmentByTag("footer_banner");
        assertTrue(banner instanceof GoogleBannerAdsFragment);
        // After setup the banner fragment already holds its AdView, but its container is still
        // GONE.
        ViewGroup container = (ViewGroup) banner.getView(); // ad_view_container, holding the banner
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void nightModeFollowsStoredConfigAndTabsStayReadable() {
        // Night mode stored in the config sets the app-wide default night mode, so the home screen
        // is built with a night configuration.
        ActivityController<MainContentActivity> night = startHome(null, true, true);
        MainContentActivity home = night.get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, home.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        TextView tab = (TextView) ((SmartTabLayout) home.findViewById(R.id.view_pager_tab)).getTabAt(0);
        int background = ((ColorDrawable) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
        // 4.5 is the WCAG AA minimum contrast ratio for normal text; the first tab's text colour
        // is checked against the background of the content root's first child.
        assertTrue(ColorUtils.calculateContrast(tab.getCurrentTextColor(), background) > 4.5);

        // The night screen is destroyed, as the system would do, before the day start sets the
        // default mode back.
        night.pause().stop().destroy();
        home = startHome(null, false, true).get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, home.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void countryTopicSubscribedOnlyWithNotificationsOn() {
        // With notifications off, nothing is queued in the messaging topic preferences; with them
        // on, one entry for the country topic is queued.
        MainContentActivity home = startHome(null, false, false).get();
        assertEquals("", topicQueue(home));
        home = startHome(null, false, true).get();
        assertEquals(",S!news-country-sus", topicQueue(home));
    }

    @Test
    public void selectingTabAddsAdsToItsFilledList() {
        MainContentActivity home = startHome(null, false, true).get();
        ViewPager pager = home.findViewById(R.id.home_view_paper);
        pager.setCurrentItem(1); // the World tab beside it is made and filled without ads
        Fragment world = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        // Six rows means the World tab's articles have loaded with no ad rows yet.
        waitFor(() -> world.getView() != null && adapter(world).getItemCount() == 6);

        // Selecting the tab adds one ad row, so 6 becomes 7, and the big native ad sits at
        // position 3.
        pager.setCurrentItem(2);
        assertEquals(7, adapter(world).getItemCount());
        assertEquals(Define.Display.BIG_ADS_NATIVE_DISPLAY, adapter(world).getItemViewType(3));
    }

    /**
     * The tab fragment's view must already exist, since its list is looked up as rcTopNews inside
     * that view.
     */
    private static RecyclerView.Adapter<?> adapter(Fragment tab) {
        return ((RecyclerView) tab.getView().findViewById(R.id.rcTopNews)).getAdapter();
    }

    /**
     * Reads the topic operations that the messaging library queues in its own shared preferences;
     * an empty string means nothing is queued.
     */
    private static String topicQueue(MainContentActivity home) {
        return home.getSharedPreferences("com.google.android.gms.appid", 0).getString("topic_operation_queue", "");
    }

    /**
     * Stores the user's choices, then starts the app as the launcher does and gives its home screen.
     */
    private ActivityController<MainContentActivity> startHome(String categories, boolean nightMode, boolean notifications) {
        // The stored row is loaded, its three choices overwritten and written back before the
        // splash reads it. A null categories value means no user order.
        AppConfig config = AppConfigDao.load();
        config.setCategoriesList(categories);
        config.setEnableNightMode(nightMode);
        config.setEnableNotification(notifications);
        AppConfigDao.update(config);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash finishes once it has handled the server's answer and started home.
        waitFor(splash.get()::isFinishing);
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainContentActivity.class.getName(), intent.getComponent().getClassName());
        splash.pause().stop().destroy(); // as the system does with a finished screen
        // A change of night mode recreates the screen once, as on a device, before it is shown.
        ActivityController<MainContentActivity> home = Robolectric.buildActivity(MainContentActivity.class, intent)
                .create().start().postCreate(null).resume();
        // Runs the work posted on the main thread, including any recreation from a night-mode
        // change, before the screen is made visible.
        shadowOf(Looper.getMainLooper()).idle();
        return home.visible();
    }
}
