/*
 * Shows a topic group as an auto-cycling slider of its first articles, plus a read-more link. The
 * constructor creates one GroupArticleAdapter for this holder and starts cycling. updateContent
 * then replaces the slider items and binds read-more to the current group.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnTopicActionListener;
import com.zennelia.news.app.adapter.GroupArticleAdapter;
import com.zennelia.news.app.model.GroupArticle;
import com.zennelia.news.app.model.MiniArticle;
import com.smarteist.autoimageslider.SliderView;

import java.util.List;

public class GroupArticleViewHolder extends RecyclerView.ViewHolder {

    private SliderView sliderView;
    private GroupArticleAdapter groupArticleAdapter;
    private OnTopicActionListener pageChangeListener;
    private View readMore;

    public GroupArticleViewHolder(View view, Context context, OnTopicActionListener pageChangeListener) {
        super(view);
        sliderView = view.findViewById(R.id.imageSlider);
        groupArticleAdapter = new GroupArticleAdapter(context, pageChangeListener);
        sliderView.setSliderAdapter(groupArticleAdapter);
        sliderView.startAutoCycle();

        this.pageChangeListener = pageChangeListener;
        readMore = view.findViewById(R.id.read_more);

    }


    public void updateContent(GroupArticle item) {

        List<MiniArticle> miniArticleList = item.getMiniArticleList();
        // Caps the slider at five items: a group of 8 mini articles shows items 0 to 4. subList is
        // a view over the group's own list, not a copy.
        if(item.getMiniArticleList().size() > 5) {
            miniArticleList = item.getMiniArticleList().subList(0, 5);
        }

        groupArticleAdapter.renewItems(miniArticleList);

        // Set again on every bind, so a recycled holder's link opens the group it now shows.
        readMore.setOnClickListener( view -> pageChangeListener.readTopic(item));
    }
}
