/*
 * Tests SettingActivity, opened as a user reaches it: from the splash screen through the home
 * menu. The notification switch stores its flag and queues a Firebase topic subscribe or
 * unsubscribe. The night-mode switch stores its flag and changes the configuration at once. Moving
 * categories up reorders the home tabs, tapping a source toggles it in the domain block list, and
 * a suggested domain is posted with the country unless it is blank. openSettings() is also used by
 * other test classes, and topicQueue() reads the queue Firebase keeps in shared preferences.
 */
package com.zennelia.news.app.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.MainContentActivity;
import com.zennelia.news.app.activity.SplashActivity;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.BlackListDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTest {

    /**
     * Starts the app and opens settings from the home screen's menu, as a user does.
     */
    public static ActivityController<SettingActivity> openSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must finish before the home screen is taken; next() then returns the activity
        // the splash launched.
        waitFor(splash::isFinishing);
        MainContentActivity home = next(splash, MainContentActivity.class);
        home.findViewById(R.id.menu).performClick();
        // The intent the menu fired is fed back into buildActivity, so the settings screen starts
        // with exactly what home sent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /**
     * Firebase queues the topic operations it could not send yet: ",S!topic" or ",U!topic".
     */
    private static String topicQueue() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
    }

    private static boolean isNight(Context context) {
        // Masks uiMode down to its night bits, so only UI_MODE_NIGHT_YES counts as night.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void switchesStoreTheirFlagAndApplyAtOnce() {
        ActivityController<SettingActivity> screen = openSettings();
        // Opening settings has already queued a subscribe to the country topic. Each switch click
        // then appends the opposite operation, so the end of the queue shows the last two.
        assertTrue(topicQueue().endsWith(",S!news-country-sus"));
        screen.get().findViewById(R.id.switch_notification).performClick();
        assertFalse(AppConfigDao.load().isEnableNotification());
        assertTrue(topicQueue().endsWith(",S!news-country-sus,U!news-country-sus"));
        screen.get().findViewById(R.id.switch_notification).performClick();
        assertTrue(AppConfigDao.load().isEnableNotification());
        assertTrue(topicQueue().endsWith(",U!news-country-sus,S!news-country-sus"));

        assertFalse(isNight(screen.get()));
        screen.get().findViewById(R.id.switch_night_mode).performClick();
        assertTrue(AppConfigDao.load().isEnableNightMode());
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, the switch is looked up again from the current views; it must be
        // checked, and the configuration must be night.
        SwitchCompat night = screen.get().findViewById(R.id.switch_night_mode);
        assertTrue(isNight(screen.get()) && night.isChecked());
        night.performClick();
        assertFalse(AppConfigDao.load().isEnableNightMode());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isNight(screen.get()));
    }

    @Test
    public void categoryOrderShowsOnHomeWhenItOpensAgain() {
        SettingActivity settings = openSettings().get();
        ViewGroup rows = settings.findViewById(R.id.layout_categories);
        // Two moves: first row 3 moves up, then row 1. The resulting order is stored as category
        // ids, 1,100,5,2,35.
        rows.getChildAt(3).findViewById(R.id.button_move_up).performClick();
        rows.getChildAt(1).findViewById(R.id.button_move_up).performClick();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.category_name)).getText().toString());
        }
        assertEquals(Arrays.asList("World", "Video", "Science", "Business", "Listen"), names);
        assertEquals("1,100,5,2,35", AppConfigDao.load().getCategoriesList());

        MainContentActivity home = Robolectric.buildActivity(MainContentActivity.class).setup().get();
        PagerAdapter tabs = ((ViewPager) home.findViewById(R.id.home_view_paper)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(String.valueOf(tabs.getPageTitle(i)));
        }
        // Home puts Top Stories first and then the stored order, with the Listen category shown as
        // the Audio tab.
        assertEquals(Arrays.asList("Top Stories", "World", "Video", "Science", "Business", "Audio"), titles);
    }

    @Test
    public void blockedSourceIsLeftOutOfTheListsUntilUnblocked() {
        SettingActivity settings = openSettings().get();
        TextView source = (TextView) ((ViewGroup) settings.findViewById(R.id.layout_sources)).getChildAt(0);
        assertEquals("metrodaily.example", source.getText().toString());
        // Tapping a source row toggles it: the first tap blocks it, and a second tap unblocks it
        // and leaves the stored list empty.
        source.performClick();
        assertTrue(BlackListDomain.fromString(AppConfigDao.load().getDomainBlackList()).isBlackList("metrodaily.example"));

        // metrodaily.example's articles of category 0 in news.json
        List<Long> metroDaily = Arrays.asList(1001L, 1005L, 1010L, 1015L, 1020L, 1025L);
        MainContentActivity home = Robolectric.buildActivity(MainContentActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rcTopNews);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // getItemId gives article ids, so no row of the newly built home list may belong to
            // the blocked source.
            assertFalse(metroDaily.contains(list.getAdapter().getItemId(i)));
        }

        source.performClick();
        assertEquals("", AppConfigDao.load().getDomainBlackList());
    }

    @Test
    public void suggestedSourceIsPostedWithTheCountryAndAnEmptyOneIsNot() throws InterruptedException {
        SettingActivity settings = openSettings().get();
        EditText domain = settings.findViewById(R.id.edit_suggest_domain);
        // A blank entry sends nothing. With no toast to wait for, a short sleep and an idle give
        // any stray post time to arrive.
        domain.setText("  ");
        settings.findViewById(R.id.button_send_domain).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.posted("domain").isEmpty());

        domain.setText("dailyplanet.example");
        settings.findViewById(R.id.button_send_domain).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // A real domain is posted as JSON with country US, the field is cleared, and a toast is
        // shown.
        assertEquals(Arrays.asList("{\"domain\":\"dailyplanet.example\",\"country\":\"US\"}"), server.posted("domain"));
        assertEquals("", domain.getText().toString());
    }
}
