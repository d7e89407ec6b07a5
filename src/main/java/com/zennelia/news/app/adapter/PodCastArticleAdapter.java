/*
 * Shows a numbered list of podcast articles in a RecyclerView, reusing the row list, read-id set
 * and click listener kept by RecArticleAdapter. getItemViewType maps each entry to a layout code
 * for an article, an ad or a loading row, and onCreateViewHolder inflates the matching row.
 * onBindViewHolder fills only article rows. Their holder prefixes the title with its one-based
 * position and dims entries whose id is in the read set. Unlike the parent, the item count is the
 * full list size with no cap, and the SectionIndexer methods map sections one to one onto
 * positions with no labels.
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
import com.zennelia.news.app.model.DateRemain;
import com.zennelia.news.app.utils.Define;

public class PodCastArticleAdapter extends RecArticleAdapter implements SectionIndexer {

    public PodCastArticleAdapter(OnItemClickListener onItemEventListener, String adsId) {
        // Passes false for onTextArticle, and hands the ads id to the parent so ad rows can be
        // created with it.
        super(onItemEventListener, false, adsId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == Define.Display.VIEW_LOADING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }

        if (viewType == Define.Display.VIEW_SMALL_IMG) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_podcast, null);
            return new PodCastViewHolder(view, viewGroup.getContext(), mOnItemEventListener);
        }
        // Any other view type falls through to the small ad banner; in practice that is the ad
        // code from getItemViewType.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads_small_banner, viewGroup, false);
        return new SmallAdsNativeViewHolder(view, viewGroup.getContext(), adsId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only Article rows are bound here; ad and loading rows keep whatever their holders set up
        // at creation, and the ad holder's displayView is not called, unlike in the parent.
        AdapterItem child = articles.get(position);
        if (child instanceof Article) {
            ((PodCastViewHolder) holder).upContent((Article) child, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem child = articles.get(position);
        if (child instanceof Article) {
            return Define.Display.VIEW_SMALL_IMG;
        }
        if (child instanceof AdsItem) return Define.Display.SMALL_ADS_NATIVE_DISPLAY;
        // Any entry that is neither an Article nor an AdsItem, such as an ArticleLoading
        // placeholder, becomes the loading row.
        return Define.Display.VIEW_LOADING;
    }

    @Override
    public AdapterItem get(int position) {
        return articles.get(position);
    }

    @Override
    public int getItemCount() {
        // Drops the parent's cap of 12 rows, so every podcast entry is listed.
        return articles.size();
    }

    @Override
    public int getPositionForSection(int i) {
        // Identity mapping: section i is position i, and getSectionForPosition mirrors it.
        return i;
    }

    @Override
    public int getSectionForPosition(int i) {
        return i;
    }

    @Override
    public Object[] getSections() {
        return new Object[]{};
    }

    public class PodCastViewHolder extends BasicViewHolder {

        public PodCastViewHolder(@NonNull View itemView, Context context, OnItemClickListener mOnItemEventListener) {
            super(itemView, context, mOnItemEventListener);
            this.context = context;
        }

        public void upContent(Article article, int position) {
            this.article = article;
            // Numbering is one-based: the entry at position 0 shows as "1 - " followed by its
            // title.
            titleView.setText((position + 1) + " - " + article.getTitle());
            domainView.setText(article.getDomain());

            DateRemain date = DateRemain.convert(article.getDateTime());
            timeView.setText(date.format(context));
            // articleHistories is the outer adapter's set, so ids added through addArticleRed or
            // setArticleHistories dim the title and domain on the next bind. Both colours are set
            // again in the else branch because a recycled holder may still carry the dimmed
            // colours.
            if (articleHistories.contains(article.getId())) {
                titleView.setTextColor(context.getResources().getColor(R.color.colorTextLevel_02));
                domainView.setTextColor(context.getResources().getColor(R.color.colorTextLevel_02));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.colorTextViewTitle));
                domainView.setTextColor(context.getResources().getColor(R.color.colorDomain));
            }
            this.position = position;
        }
    }
}
