/*
 * Unit tests of ArticleAdapter, built directly with no activity. They feed it generated articles,
 * topic groups and ad positions, then compare the labels from ArticleFragmentTest.rows. A listener
 * that ignores topic actions is enough, since no views are clicked.
 */
package com.zennelia.news.app.adapter;

import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.rows;
import static org.junit.Assert.assertEquals;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.activity.action.OnTopicActionListener;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.GroupArticle;
import com.zennelia.news.app.model.MiniArticle;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.NewsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleAdapterTest extends AppTest {

    private static final OnTopicActionListener TOPICS = new OnTopicActionListener() {
        public void readTopic(GroupArticle group) {
        }

        public void readArticle(MiniArticle article) {
        }
    };

    /**
     * Builds articles with ids from `from` to `to` inclusive, each titled by its id.
     */
    private static List<Article> articles(int from, int to) {
        List<Article> list = new ArrayList<>();
        for (int id = from; id <= to; id++) {
            list.add(Article.builder().id(id).title("Title " + id).build());
        }
        return list;
    }

    @Test
    public void groupsAndAdsGoAtTheirPositionsAndTheIdPrefixPicksTheAdRow() {
        // Positions "9,3," place ad rows at indexes 3 and 9, while 40 lies past the end and adds
        // no row. "Early" (5) takes index 5, and "Late" (30) lies past the end, so it is appended
        // last at index 15. The "medium-unit" id gives medium ad rows, and "native-unit" below
        // gives native ones.
        ArticleAdapter adapter = new ArticleAdapter(null, TOPICS, "app", "medium-unit", NewsHelper.reformatPosition("9,3,40,"));
        adapter.updateArticlesWithInitAds(articles(1, 12), Arrays.asList(
                new GroupArticle("Late", 30, new ArrayList<>()), new GroupArticle("Early", 5, new ArrayList<>())));
        List<String> rows = new ArrayList<>(Arrays.asList("1", "2", "3", "medium ad", "4", "topic", "5", "6", "7",
                "medium ad", "8", "9", "10", "11", "12", "topic"));
        assertEquals(rows, rows(adapter));
        // Selecting the tab again adds no ads; a next page comes without ads and without the listed ones.
        adapter.showAds();
        // Article 12 is already listed, so only 13 is added, after the last topic row.
        adapter.updateArticles(articles(12, 13));
        rows.add("13");
        assertEquals(rows, rows(adapter));

        // A single position 2 puts one native ad between articles 2 and 3, and null groups add no
        // topic rows.
        ArticleAdapter natives = new ArticleAdapter(null, TOPICS, "app", "native-unit", NewsHelper.reformatPosition("2"));
        natives.updateArticlesWithInitAds(articles(1, 3), null);
        assertEquals(Arrays.asList("1", "2", "native ad", "3"), rows(natives));
    }

    @Test
    public void theLoadingRowIsOneAndReportedArticlesLeaveForGood() {
        ArticleAdapter adapter = new ArticleAdapter(null, TOPICS, "app", "", new HashSet<>());
        // A second addLoadingItem adds nothing: there is still just one loading row.
        adapter.addLoadingItem();
        adapter.addLoadingItem();
        assertEquals(Arrays.asList("loading"), rows(adapter));
        // Article 2 is reported before the update, so it is never listed. The loading row is gone
        // once the articles arrive.
        ArticleContentCacher.report(articles(2, 2).get(0));
        adapter.updateArticles(articles(1, 3));
        assertEquals(Arrays.asList("1", "3"), rows(adapter));
        // Article 3 is reported after it was listed. refreshArticleList then drops it but keeps 1,
        // and the next update appends 4.
        ArticleContentCacher.report(articles(3, 3).get(0));
        adapter.refreshArticleList();
        adapter.updateArticles(articles(4, 4));
        assertEquals(Arrays.asList("1", "4"), rows(adapter));
    }
}
