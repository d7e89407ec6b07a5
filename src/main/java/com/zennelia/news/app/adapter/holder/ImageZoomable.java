/*
 * Holds a PhotoView. drawData loads the given URL into it through PicassoTrustAll, with no
 * placeholder, error image or resizing.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.utils.PicassoTrustAll;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageZoomable extends RecyclerView.ViewHolder {

    private PhotoView photoView;

    public ImageZoomable(View view) {
        super(view);
        photoView =  view.findViewById(R.id.photo_view);
    }



    public void drawData(String url, Context context) {
        PicassoTrustAll.getInstance(context).load(url).into(photoView);
    }
}
