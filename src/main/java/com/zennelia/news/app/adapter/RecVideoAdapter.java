/*
 * Video variant of the recommended-article adapter that lists every entry rather than the first
 * 12, and inserts ads at the top and farther down.
 */
package com.zennelia.news.app.adapter;

import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.model.AdsItem;

public class RecVideoAdapter extends RecArticleAdapter {

    public RecVideoAdapter(OnItemClickListener itemEventListener, boolean onTextArticle, String adsId) {
        super(itemEventListener, onTextArticle, adsId);
    }

    @Override
    public int getItemCount() {
        if (articles == null) return 0;
        return articles.size();
    }

    @Override
    public void updateAds() {
        if (adsId != null) {
            // The ad at index 0 goes in first, so the second check sees the grown list. Example: 6
            // articles become 7 entries, and the second ad lands at index 6, after five articles.
            if (articles.size() > 0) articles.add(0, new AdsItem());
            if (articles.size() > 6) articles.add(6, new AdsItem());
        }
    }
}
