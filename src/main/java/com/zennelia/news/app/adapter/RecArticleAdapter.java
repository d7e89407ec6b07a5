/*
 * Backs a RecyclerView of recommended articles with one mixed list of Article, AdsItem and
 * ArticleLoading entries, plus a set of ids the user has read. Callers fill the list with
 * updateArticles, which appends new articles after the current ones and drops repeated ids.
 * Callers may then prune read items, shuffle the list and insert an ad slot. Of these steps, only
 * updateArticles and the add methods notify the view. getItemViewType picks a layout for each
 * entry and checks read state through ArticleContentCacher, and at most the first 12 entries are
 * shown.
 */
package com.zennelia.news.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.adapter.holder.BasicViewHolder;
import com.zennelia.news.app.adapter.holder.LoadingViewHolder;
import com.zennelia.news.app.adapter.holder.SmallAdsNativeViewHolder;
import com.zennelia.news.app.model.AdapterItem;
import com.zennelia.news.app.model.AdsItem;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.ArticleLoading;
import com.zennelia.news.app.model.DateRemain;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.PicassoTrustAll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RecArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    /**
     * Positions index straight into this list, so any insertion, such as an ad, shifts every later
     * row down by one.
     */
    protected List<AdapterItem> articles = new ArrayList<>();
    /**
     * Read ids. setArticleHistories swaps in the caller's set itself, so the caller's later
     * additions are seen too.
     */
    protected HashSet<Long> articleHistories = new HashSet<>();
    protected boolean onTextArticle = false;
    protected OnItemClickListener mOnItemEventListener;
    /**
     * When null, updateAds inserts no ad rows.
     */
    protected String adsId;


    public RecArticleAdapter(OnItemClickListener itemEventListener, boolean onTextArticle, String adsId) {
        this.mOnItemEventListener = itemEventListener;
        this.onTextArticle = onTextArticle;
        this.adsId = adsId;
    }

    /**
     * Records an id as read and redraws every row so holders that check articleHistories can
     * restyle it; adding an id already present changes nothing in the set.
     */
    public void addArticleRed(long id) {
        articleHistories.add(id);
        notifyDataSetChanged();
    }

    public void addOnLoading() {
        // The placeholder is appended at the end. The next updateArticles call drops it, because
        // that method keeps only Article entries.
        articles.add(new ArticleLoading());
        notifyDataSetChanged();
    }

    public void setArticleHistories(HashSet<Long> articleHistories) {
        this.articleHistories = articleHistories;
    }

    @Override
    public long getItemId(int position) {
        // Article rows use their own id and other rows use the hash of toString(). Any exception,
        // such as an out-of-range position, yields 0.
        try {
            AdapterItem temp = articles.get(position);
            if (temp instanceof Article) {
                return ((Article) temp).getId();
            }
            return temp.toString().hashCode();
        } catch (Exception e) {
            return 0L;
        }
    }

    public void updateArticles() {
        // An empty list of new articles rebuilds the current list: repeated article ids are
        // dropped, and every non-article entry such as an ad or a loading placeholder is removed.
        updateArticles(new ArrayList<>());
    }

    public void updateArticles(List<Article> newsList) {
        // hashSet holds the ids already placed, so the first occurrence wins. Example: current
        // [A1, ad, A2] merged with new [A2, A3] gives [A1, A2, A3].
        HashSet<Long> hashSet = new HashSet<>();
        List<AdapterItem> temp = new ArrayList<>();
        for (AdapterItem s : articles) {
            if (s instanceof Article) {
                Article item = (Article) s;
                if (!hashSet.contains(item.getId())) {
                    temp.add(s);
                    hashSet.add(item.getId());
                }
            }
        }
        for (Article item : newsList) {
            if (!hashSet.contains(item.getId())) {
                temp.add(item);
                hashSet.add(item.getId());
            }
        }
        this.articles = temp;
        notifyDataSetChanged();
    }

    public void shuffle() {
        // Shuffles ads and placeholders along with articles, and sends no notify, so the view
        // keeps showing the old order until something else refreshes it.
        Collections.shuffle(this.articles);
    }

    /**
     * Keeps only Article entries whose id is not in articleIds, which also removes every ad and
     * placeholder. The result is committed only when more than five articles remain: with 5 or
     * fewer survivors the list stays as it was, read items included. No notify is sent.
     */
    public void removeReadArticle(HashSet<Long> articleIds) {
        List<AdapterItem> temp = new ArrayList<>();
        for (AdapterItem s : articles) {
            if (s instanceof Article) {
                Article item = (Article) s;
                if (!articleIds.contains(item.getId())) {
                    temp.add(s);
                }
            }
        }
        if (temp.size() > 5) {
            this.articles = temp;
        }
    }

    public void updateAds() {
        // The ad goes in at index 4 as the fifth row, and only when the list already has at least
        // five entries. Each call inserts another ad, so calling it twice yields two ads at index
        // 4 and 5.
        if (adsId != null && articles.size() > 4) {
            articles.add(4, new AdsItem());
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (articles.get(position) instanceof Article) {
            // Read articles get their own view type. RecyclerView only reuses a holder for rows of
            // the same view type, so a disabled-style holder is never rebound to an unread
            // article.
            if (ArticleContentCacher.isRed(((Article) articles.get(position)).getId())) {
                return Define.Display.VIEW_SMALL_IMG_DISABLE_TEXT;
            }
            return Define.Display.VIEW_SMALL_IMG;
        }
        if (articles.get(position) instanceof ArticleLoading) return Define.Display.VIEW_LOADING;
        // Any entry that is neither an Article nor an ArticleLoading, such as an AdsItem, becomes
        // an ad row.
        return Define.Display.SMALL_ADS_NATIVE_DISPLAY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == Define.Display.SMALL_ADS_NATIVE_DISPLAY) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads_small_banner, viewGroup, false);
            return new SmallAdsNativeViewHolder(view, viewGroup.getContext(), adsId);
        }
        if (viewType == Define.Display.VIEW_LOADING)
            return new LoadingViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false));

        if (viewType == Define.Display.VIEW_SMALL_IMG_DISABLE_TEXT)
            return createArticleDisableView(viewGroup.getContext());

        return createArticleView(viewGroup.getContext());
    }

    public RecyclerView.ViewHolder createArticleView(Context context) {
        // Inflated with a null parent, so layout parameters declared on the XML root are not
        // applied to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_article_rec, null);
        return new RecArticleViewHolder(view, context, mOnItemEventListener);
    }

    public RecyclerView.ViewHolder createArticleDisableView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_article_rec_disable, null);
        return new RecArticleViewHolder(view, context, mOnItemEventListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's class rather than the view type. Loading holders match neither
        // branch and are left unbound.
        if (holder instanceof SmallAdsNativeViewHolder) {
            SmallAdsNativeViewHolder adsNativeViewHolder = (SmallAdsNativeViewHolder) holder;
            adsNativeViewHolder.displayView();
        } else if (holder instanceof RecArticleViewHolder) {
            AdapterItem child = articles.get(position);
            RecArticleViewHolder viewHolder = (RecArticleViewHolder) holder;
            // The cast to Article holds because article holders are only created for the view
            // types that getItemViewType returns for Article entries.
            viewHolder.upContent((Article) child, position);
        }
    }

    public AdapterItem get(int position) {
        return articles.get(position);
    }

    @Override
    public int getItemCount() {
        if (articles == null) return 0;
        // Caps the visible rows at 12. With 30 entries only positions 0 to 11 are shown; the rest
        // stay in the list but are never bound.
        if (articles.size() < 12) return articles.size();
        return 12;
    }

    @Override
    public int getPositionForSection(int i) {
        return i;
    }

    @Override
    public int getSectionForPosition(int i) {
        return i;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered, while the position and section mappings above stay one to
        // one.
        return new Object[0];
    }

    public class RecArticleViewHolder extends BasicViewHolder {

        public RecArticleViewHolder(@NonNull View itemView, Context context, OnItemClickListener mOnItemEventListener) {
            super(itemView, context, mOnItemEventListener);
            this.context = context;
        }

        public RecArticleViewHolder(@NonNull View itemView, Context context, OnItemClickListener mOnItemEventListener, boolean showSummary) {
            super(itemView, context, mOnItemEventListener, showSummary);
            this.context = context;
        }

        public void upContent(Article article, int position) {
            this.article = article;
            titleView.setText(article.getTitle());
            // Video rows use the video placeholder for loading and errors. Other rows pass an
            // empty thumbnail as null, which Picasso answers with the placeholder, instead of an
            // empty path, which Picasso rejects. Both branches resize to a px256 square and
            // center-crop.
            if (isVideoTab)
                PicassoTrustAll.getInstance(context)
                        .load(article.getThumbnail())
                        .error(R.mipmap.default_img_video)
                        .placeholder(R.mipmap.default_img_video)
                        .resize(px256, px256)
                        .centerCrop()
                        .into(imageView);
            else
                PicassoTrustAll.getInstance(context)
                        .load(article.getThumbnail().isEmpty() ? null : article.getThumbnail())
                        .error(R.mipmap.default_image_loading)
                        .placeholder(R.mipmap.default_image_loading)
                        .resize(px256, px256)
                        .centerCrop()
                        .into(imageView);

            domainView.setText(article.getDomain());

            DateRemain dateRemain = DateRemain.convert(article.getDateTime());
            timeView.setText(dateRemain.format(context));
            this.position = position;
        }

    }
}
