/*
 * Image URLs are kept in a list that grows one at a time. Each addImage tells the view about only
 * the new last position, while reset empties the list and redraws every page. Each page is bound
 * by handing its URL and the context given at construction to ImageZoomable.drawData, which draws
 * that image.
 */
package com.zennelia.news.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.adapter.holder.ImageZoomable;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the full-screen image gallery, one zoomable image per URL in the order added.
 */
public class GalleryImageAdapter extends RecyclerView.Adapter<ImageZoomable> {

    private Context context;
    private List<String> images = new ArrayList<>();

    public GalleryImageAdapter(Context context) {
        this.context = context;
    }

    public void addImage(String url) {
        images.add(url);
        // Size minus one is the index just appended, e.g. the third URL added is announced as
        // position 2, so existing pages are not rebound.
        notifyItemInserted(images.size() - 1);
    }

    public void reset() {
        images.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageZoomable onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
        return new ImageZoomable(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageZoomable holder, int position) {
        holder.drawData(images.get(position), context);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
