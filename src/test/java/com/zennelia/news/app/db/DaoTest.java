/*
 * Exercises the three DAOs under Robolectric: articles are written with ArticleDao.update and read
 * back page by page with loadHome, the reading history round-trips as an ArticleHistories string,
 * and favorites are saved, listed, checked and removed by id.
 */
package com.zennelia.news.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.ArticleHistories;
import com.zennelia.news.app.model.FavoritesArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoTest extends AppTest {

    @Test
    public void articleDaoStoresArticlesAndLoadsTheHomeOnesPageByPage() {
        List<Article> articles = new ArrayList<>();
        // Every tenth id (10, 20, 30, 40, 50) is not a home article, so 45 of the 50 count for
        // loadHome.
        for (int id = 1; id <= 50; id++) {
            articles.add(Article.builder().id(id).title("Story " + id).isHomePage(id % 10 != 0).build());
        }
        assertTrue(ArticleDao.update(articles));
        // Writing id 1 again replaces the stored row instead of adding one, as the updated title
        // read back below shows.
        assertTrue(ArticleDao.update(Arrays.asList(Article.builder().id(1).title("Story 1, updated").isHomePage(true).build())));

        // loadHome(n) gives the first n + 1 pages of 20 home articles: 20, then 40, then all 45
        // once the pages run past the end.
        assertEquals(20, ArticleDao.loadHome(0).size());
        assertEquals("Story 1, updated", ArticleDao.loadHome(0).get(0).getTitle());
        assertEquals(40, ArticleDao.loadHome(1).size());
        List<Article> all = ArticleDao.loadHome(2);
        assertEquals(45, all.size());
        for (Article article : all) {
            assertTrue(article.isHomePage());
        }
    }

    @Test
    public void historyIsStoredAndReadBackNewestFirst() {
        ArticleHistories histories = HistoryArticleDao.load();
        assertTrue(histories.convert().isEmpty());
        histories.add(1001);
        histories.add(1002);
        assertTrue(HistoryArticleDao.update(histories));

        ArticleHistories stored = HistoryArticleDao.load();
        // Ids added as 1001 then 1002 are stored newest first.
        assertEquals("1002,1001", stored.getHistoriesArticle());
        assertEquals(new HashSet<>(Arrays.asList(1001L, 1002L)), stored.convert());
    }

    @Test
    public void favoritesLoadInSaveOrderAndRemoveByIdOnly() throws InterruptedException {
        // Id 1 is saved twice; the pause puts each save at a later moment, so the order read back
        // follows the saves.
        for (long id : new long[]{1, 2, 3, 1}) {
            FavoritesArticleDao.update(FavoritesArticle.builder().id(id).title("Saved " + id).build());
            Thread.sleep(5);
        }
        List<String> titles = new ArrayList<>();
        for (FavoritesArticle article : FavoritesArticleDao.load()) {
            titles.add(article.getTitle());
        }
        // The second save of id 1 moves it to the end and does not duplicate it.
        assertEquals(Arrays.asList("Saved 2", "Saved 3", "Saved 1"), titles);

        FavoritesArticleDao.remove(2);
        // Removing an id that was never saved changes nothing.
        FavoritesArticleDao.remove(99);
        assertFalse(FavoritesArticleDao.isFavorites(2));
        assertTrue(FavoritesArticleDao.isFavorites(3));
        assertEquals(2, FavoritesArticleDao.load().size());
    }
}
