package com.zennelia.news.app.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.action.OnTopicActionListener;
import com.zennelia.news.app.adapter.holder.BasicViewHolder;
import com.zennelia.news.app.adapter.holder.BigAdsNativeViewHolder;
import com.zennelia.news.app.adapter.holder.BigAdsNormalViewHolder;
import com.zennelia.news.app.adapter.holder.GroupArticleViewHolder;
import com.zennelia.news.app.adapter.holder.LoadingViewHolder;
import com.zennelia.news.app.model.AdapterItem;
import com.zennelia.news.app.model.AdsItem;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.ArticleLoading;
import com.zennelia.news.app.model.GroupArticle;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Article list with topic sliders, ad rows and a loading row at the end. The ad unit id's prefix
 * picks the ad row ("native-" a native ad, otherwise a medium banner); ads go at the configured
 * positions only when the list is first filled or its tab is shown. Read articles are drawn dimmed
 * and reported ones are left out.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are mixed: articles, topic groups, ad items and at most one trailing loading row.
     */
    protected List<AdapterItem> articles = new ArrayList<>();
    protected OnItemClickListener mOnItemEventListener;
    protected OnTopicActionListener mOnTopicActionListener;
    protected String adsId;
    protected Set<String> adsPositions;
    protected boolean isNativeBanner;
    protected boolean isFavoritesActivity = false;

    /**
     * adsAppId is the app's ads id; the rows only need the unit id adsId and the positions.
     */
    public ArticleAdapter(OnItemClickListener itemEventListener, String adsAppId, String adsId, Set<String> adsPositions) {
        this(itemEventListener, null, adsAppId, adsId, adsPositions);
    }

    /**
     * Without a topic listener (null) topic groups are not shown, since nothing could open them.
     */
    public ArticleAdapter(OnItemClickListener itemEventListener, OnTopicActionListener topicActionListener,
                          String adsAppId, String adsId, Set<String> adsPositions) {
        this.mOnItemEventListener = itemEventListener;
        this.mOnTopicActionListener = topicActionListener;
        this.adsId = adsId;
        this.adsPositions = adsPositions;
        // The ad kind is fixed at construction, so every ad row of one adapter has the same kind.
        this.isNativeBanner = adsId != null && adsId.startsWith(Define.Display.ADS_NATIVE_PREFIX);
    }

    public void setFavoritesActivity(boolean favoritesActivity) {
        isFavoritesActivity = favoritesActivity;
    }

    /**
     * Adds one loading row at the end unless the last row already is one; the caller redraws.
     */
    public void addLoadingItem() {
        // An empty list also gets a loading row, so a first load can show it alone.
        if (articles.isEmpty() || !(articles.get(articles.size() - 1) instanceof ArticleLoading)) {
            articles.add(new ArticleLoading());
        }
    }

    /**
     * Every loading row is removed, wherever it sits.
     */
    public void removeLoadingItem() {
        Iterator<AdapterItem> iterator = articles.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() instanceof ArticleLoading) {
                iterator.remove();
            }
        }
    }

    public void cleanData() {
        articles.clear();
    }

    /**
     * Appends a page of articles without ads or topics, in place of the loading row.
     */
    public void updateArticles(List<Article> newsList) {
        addArticles(newsList);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of articles, puts each new topic group at its position in the feed and the
     * ads at the configured positions.
     */
    public void updateArticlesWithInitAds(List<Article> newsList, List<GroupArticle> groupArticles) {
        addArticles(newsList);
        List<GroupArticle> groups = new ArrayList<>();
        // Without a topic listener no group is placed at all.
        if (groupArticles != null && mOnTopicActionListener != null) {
            for (GroupArticle group : groupArticles) {
                // A group already in the list, by GroupArticle's equality, is not placed again.
                if (!articles.contains(group)) {
                    groups.add(group);
                }
            }
        }
        placeGroupsAndAds(groups);
        notifyDataSetChanged();
    }

    public void showAds() {
        // No groups are passed, so only ad rows are added, and only at positions that have none
        // yet.
        placeGroupsAndAds(new ArrayList<>());
        notifyDataSetChanged();
    }

    /**
     * Drops the articles reported since they were added.
     */
    public void refreshArticleList() {
        Iterator<AdapterItem> iterator = articles.iterator();
        while (iterator.hasNext()) {
            AdapterItem item = iterator.next();
            // Hidden state is read at call time, so articles reported after they were listed go
            // too.
            if (item instanceof Article && ArticleContentCacher.isHidden((Article) item)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void remove(Article article) {
        // There is no redraw here; the caller notifies.
        articles.remove(article);
    }

    public boolean isEmpty() {
        return articles.isEmpty();
    }

    /**
     * Drops the loading row, then adds the articles that are neither listed yet nor reported.
     */
    private void addArticles(List<Article> newsList) {
        removeLoadingItem();
        // These are the ids already listed, so an article that reappears on a later page is added
        // once.
        HashSet<Long> ids = new HashSet<>();
        for (AdapterItem item : articles) {
            if (item instanceof Article) {
                ids.add(((Article) item).getId());
            }
        }
        for (Article article : newsList) {
            // ids.add returns false for a repeated id, which also drops duplicates within the same
            // page.
            if (!ArticleContentCacher.isHidden(article) && ids.add(article.getId())) {
                articles.add(article);
            }
        }
    }

    /**
     * Puts the groups at their positions (past the end: last) and an ad row at each configured
     * position inside the list that does not hold one yet, lowest position first, so each ends up
     * at its own index.
     */
    private void placeGroupsAndAds(List<GroupArticle> groups) {
        List<Pair<Integer, AdapterItem>> rows = new ArrayList<>();
        if (NewsHelper.isValidAdsId(adsId)) {
            // Positions are stored as strings, and one that is not a number throws
            // NumberFormatException.
            for (String position : adsPositions) {
                rows.add(new Pair<>(Integer.parseInt(position), new AdsItem()));
            }
        }
        for (GroupArticle group : groups) {
            rows.add(new Pair<>(group.getPositionInFeed(), group));
        }
        // Sorting ascending means that inserting a lower row never moves one placed earlier. For
        // example, with ads at 3 and 8, the ad at 8 lands at index 8 of the list that already
        // holds the ad at 3.
        Collections.sort(rows, (a, b) -> a.first - b.first);
        for (Pair<Integer, AdapterItem> row : rows) {
            if (row.second instanceof GroupArticle) {
                // A group past the end goes last instead of throwing.
                articles.add(Math.min(row.first, articles.size()), row.second);
            } else if (row.first < articles.size() && !(articles.get(row.first) instanceof AdsItem)) {
                articles.add(row.first, row.second);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        try {
            // Articles use their id as the item id and other rows the hash of their text. An index
            // out of range gives 0.
            AdapterItem temp = articles.get(position);
            if (temp instanceof Article) {
                return ((Article) temp).getId();
            }
            return temp.toString().hashCode();
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The first row is drawn with a big image and articles with three or more images with three
     * thumbnails; favorites use their own row with a remove button.
     */
    @Override
    public int getItemViewType(int position) {
        AdapterItem child = articles.get(position);
        if (child instanceof AdsItem) {
            return isNativeBanner ? Define.Display.BIG_ADS_NATIVE_DISPLAY : Define.Display.BIG_ADS_NORMAL_DISPLAY;
        }
        if (child instanceof GroupArticle) {
            return Define.Display.VIEW_GROUP_ARTICLE;
        }
        if (child instanceof Article) {
            Article article = (Article) child;
            // Favorites ignore the big-image and thumbnail rules.
            if (isFavoritesActivity)
                return Define.Display.VIEW_FAVORITES_LAYOUT;
            // Only index 0 is drawn big, and an ad or group at index 0 keeps its own type.
            if (position == 0)
                return Define.Display.VIEW_BIG_IMG;
            // The images are counted from the content on every call.
            if (article.getContent() != null && NewsHelper.getImageList(article.getContent()).size() >= 3)
                return Define.Display.VIEW_FEW_IMG;
            return Define.Display.VIEW_SMALL_IMG;
        }
        // This covers ArticleLoading and any other item.
        return Define.Display.VIEW_LOADING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        if (viewType == Define.Display.BIG_ADS_NATIVE_DISPLAY) {
            return new BigAdsNativeViewHolder(inflate(viewGroup, R.layout.item_ads_big_native), context, adsId);
        }
        if (viewType == Define.Display.BIG_ADS_NORMAL_DISPLAY) {
            return new BigAdsNormalViewHolder(inflate(viewGroup, R.layout.item_ads_big_normal), context, adsId, this);
        }
        if (viewType == Define.Display.VIEW_GROUP_ARTICLE) {
            return new GroupArticleViewHolder(inflate(viewGroup, R.layout.item_group_article), context, mOnTopicActionListener);
        }
        if (viewType == Define.Display.VIEW_FAVORITES_LAYOUT) {
            return new BasicViewHolder.FavoritesViewHolder(inflate(viewGroup, R.layout.item_article_favorites), context, mOnItemEventListener);
        }
        if (viewType == Define.Display.VIEW_BIG_IMG) {
            return new BasicViewHolder(inflate(viewGroup, R.layout.item_article_big), context, mOnItemEventListener);
        }
        if (viewType == Define.Display.VIEW_FEW_IMG) {
            return new BasicViewHolder.FewImageViewHolder(inflate(viewGroup, R.layout.item_article_few), context, mOnItemEventListener);
        }
        if (viewType == Define.Display.VIEW_SMALL_IMG) {
            return new BasicViewHolder.SmallImageViewHolder(inflate(viewGroup, R.layout.item_article_small), context, mOnItemEventListener);
        }
        return new LoadingViewHolder(inflate(viewGroup, R.layout.item_loading));
    }

    private View inflate(ViewGroup viewGroup, int layout) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdapterItem child = articles.get(position);
        if (holder instanceof BasicViewHolder) {
            // Only article rows get a BasicViewHolder, so the cast holds. Read state is checked on
            // every bind, so a redraw dims newly read articles.
            Article article = (Article) child;
            ((BasicViewHolder) holder).updateContent(article, position, ArticleContentCacher.isRed(article.getId()));
        } else if (holder instanceof GroupArticleViewHolder) {
            ((GroupArticleViewHolder) holder).updateContent((GroupArticle) child);
        }
        // Ad rows load their ad when created, and the loading row has nothing to draw.
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }
}
