/*
 * Plain view holder with no fields or binding logic; it only passes its view to the RecyclerView
 * base class.
 */
package com.zennelia.news.app.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
