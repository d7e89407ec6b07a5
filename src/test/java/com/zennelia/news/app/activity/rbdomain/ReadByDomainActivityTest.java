/*
 * Tests ReadByDomainActivity, reached by tapping a row's domain on the home screen's first tab.
 * The screen shows that domain and lists its articles from every category, with native ad rows
 * between them. Scrolling to the last row makes the list ask for another page; because the first
 * page is short, the loading row must go away and the rows must stay the same.
 */
package com.zennelia.news.app.activity.rbdomain;

import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.openHome;
import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.row;
import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.rows;
import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.tab;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadByDomainActivityTest extends AppTest {

    @Test
    public void aTapOnADomainListsThatSourceAndPagingEndsOnAShortPage() {
        MainContentActivity home = openHome(() -> { });
        RecyclerView top = tab(home, 0).getView().findViewById(R.id.rcTopNews);
        waitFor(() -> top.getAdapter().getItemCount() > 1);

        row(top, 0).findViewById(R.id.domain).performClick();
        ReadByDomainActivity byDomain = next(home, ReadByDomainActivity.class);
        assertEquals("metrodaily.example", ((TextView) byDomain.findViewById(R.id.domain)).getText().toString());
        RecyclerView list = byDomain.findViewById(R.id.rcTopNews);
        // domain-<"metrodaily.example".hashCode()>-page-1: its nine articles of all categories.
        List<String> page = Arrays.asList("1001", "3501", "1005", "native ad", "3503", "1010", "3505", "1015",
                "1020", "native ad", "1025");
        waitFor(() -> rows(list.getAdapter()).equals(page));
        // Reaching the last row prompts a next-page request. Waiting until no loading row remains
        // lets that request finish before the rows are compared.
        row(list, page.size() - 1);
        waitFor(() -> !rows(list.getAdapter()).contains("loading"));
        assertEquals(page, rows(list.getAdapter()));
    }
}
