/*
 * Tests FavoritesActivity against favorites written straight through FavoritesArticleDao. The list
 * is reached from the settings screen and shows the newest save first. Tapping a row opens that
 * article in DetailArticleActivity, and each row's remove button drops it until the empty message
 * replaces the list. titles() lays the RecyclerView out at a fixed size so that every row has a
 * view holder to read.
 */
package com.zennelia.news.app.activity.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.activity.setting.SettingActivity;
import com.zennelia.news.app.activity.setting.SettingActivityTest;
import com.zennelia.news.app.db.FavoritesArticleDao;
import com.zennelia.news.app.model.FavoritesArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest extends AppTest {

    /**
     * Saves as the detail screen's save button does.
     */
    private static void save(long id, String title) throws InterruptedException {
        FavoritesArticleDao.update(FavoritesArticle.builder().id(id).title(title).domain("coastpost.example")
                .source("https://coastpost.example/" + id).thumbnail("").timeCrawler(1700000000L).build());
        // The 5 ms pause separates the three saves in time, which the newest-first ordering check
        // relies on.
        Thread.sleep(5);
    }

    private static List<String> titles(RecyclerView list) {
        // Measuring and laying out at 1080 by 1920 binds a view holder for each row, which
        // findViewHolderForAdapterPosition needs in order to return it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void savedArticlesShowNewestFirstOpenAndAreRemoved() throws InterruptedException {
        save(1001, "Harbor ferry adds a night crossing");
        save(1002, "New tram line opens to passengers");
        save(1003, "Library extends weekend opening hours");
        SettingActivity settings = SettingActivityTest.openSettings().get();
        settings.findViewById(R.id.layout_favorites).performClick();
        // next() takes the activity that the click started.
        FavoritesActivity favorites = next(settings, FavoritesActivity.class);
        RecyclerView list = favorites.findViewById(R.id.rc_list_article);
        assertEquals(Arrays.asList("Library extends weekend opening hours", "New tram line opens to passengers",
                "Harbor ferry adds a night crossing"), titles(list));

        // Position 1 is the middle row, article 1002, so the detail screen must show its title.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        DetailArticleActivity detail = next(favorites, DetailArticleActivity.class);
        waitFor(() -> "New tram line opens to passengers".contentEquals(((TextView) detail.findViewById(R.id.title_detail)).getText()));

        // Removing position 0 each time deletes the newest remaining save, 1003 first. The empty
        // message stays hidden while one row is left.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_favorites).performClick();
        assertEquals(Arrays.asList("New tram line opens to passengers", "Harbor ferry adds a night crossing"), titles(list));
        assertFalse(FavoritesArticleDao.isFavorites(1003));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_favorites).performClick();
        assertEquals(Arrays.asList("Harbor ferry adds a night crossing"), titles(list));
        assertEquals(View.GONE, favorites.findViewById(R.id.messages_list_empty).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_favorites).performClick();
        // After the last removal the DAO is empty, and the message takes the place of the hidden
        // list.
        assertTrue(FavoritesArticleDao.load().isEmpty());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.messages_list_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void emptyMessageShowsWhenNothingIsSaved() {
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.messages_list_empty).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.rc_list_article).getVisibility());
    }
}
