/*
 * Chooses video row layouts on top of ArticleAdapter. An ad entry becomes a big native or big
 * normal ad depending on isNativeBanner. An article becomes the favorites layout or the big image
 * layout. Any other entry becomes the loading row.
 */
package com.zennelia.news.app.adapter;

import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.model.AdapterItem;
import com.zennelia.news.app.model.AdsItem;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.Define;

import java.util.Set;

public class VideoAdapter extends ArticleAdapter {

    public VideoAdapter(OnItemClickListener onItemEventListener, String adsNativeId, String adsBannerId, Set<String> categories) {
        super(onItemEventListener, adsNativeId, adsBannerId, categories);
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem child = articles.get(position);
        if (child instanceof AdsItem) {
            if (isNativeBanner) {
                return Define.Display.BIG_ADS_NATIVE_DISPLAY;
            }
            return Define.Display.BIG_ADS_NORMAL_DISPLAY;
        }
        if (child instanceof Article) {
            // When isFavoritesActivity is set, every article row uses the favorites layout instead
            // of the big image one.
            if (isFavoritesActivity)
                return Define.Display.VIEW_FAVORITES_LAYOUT;
            return Define.Display.VIEW_BIG_IMG;
        }
        return Define.Display.VIEW_LOADING;
    }
}
