/*
 * Feeds a list of MiniArticle items to an auto image slider. The public mutators replace, shrink
 * or grow the list held in mSliderItems, and each one calls notifyDataSetChanged so the slider
 * rebuilds its pages. The slider takes its page count from getCount and builds each page from the
 * mini-article layout. It binds a page by handing the item, the context and the topic listener to
 * the holder's draw method.
 */
package com.zennelia.news.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnTopicActionListener;
import com.zennelia.news.app.adapter.holder.MiniArticleSliderViewHolder;
import com.zennelia.news.app.model.MiniArticle;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupArticleAdapter extends SliderViewAdapter<MiniArticleSliderViewHolder> {

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 until renewItems or addItem supplies items.
     */
    private List<MiniArticle> mSliderItems = new ArrayList<>();
    private OnTopicActionListener pageChangeListener;

    public GroupArticleAdapter(Context context, OnTopicActionListener pageChangeListener) {
        this.context = context;
        this.pageChangeListener = pageChangeListener;
    }

    public void renewItems(List<MiniArticle> sliderItems) {
        // The field now holds the caller's list reference, so later changes the caller makes to
        // that list also appear here after the next notify.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // remove(int) throws IndexOutOfBoundsException for a position outside 0 to size minus 1,
        // and the slider is only notified after a successful removal.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }


    public void addItem(MiniArticle sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public MiniArticleSliderViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mini_aritlce_on_slider, null);
        return new MiniArticleSliderViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MiniArticleSliderViewHolder viewHolder, int position) {
        viewHolder.draw(mSliderItems.get(position), context, pageChangeListener);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }
}
