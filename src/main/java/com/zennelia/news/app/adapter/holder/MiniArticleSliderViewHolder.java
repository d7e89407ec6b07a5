/*
 * Binds one MiniArticle to a slide in the topic slider. draw loads the thumbnail, sets the title,
 * the domain with a capital first letter and the elapsed time, and makes the whole slide open the
 * article through the listener. The item view is kept in a field so draw can attach that listener
 * on each bind.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnTopicActionListener;
import com.zennelia.news.app.model.DateRemain;
import com.zennelia.news.app.model.MiniArticle;
import com.zennelia.news.app.utils.PicassoTrustAll;
import com.smarteist.autoimageslider.SliderViewAdapter;

public class MiniArticleSliderViewHolder extends SliderViewAdapter.ViewHolder {

    ImageView imageViewBackground;
    TextView textViewTitle;
    TextView textViewDomain;
    TextView textViewTime;
    View itemView;

    public MiniArticleSliderViewHolder(View itemView) {
        super(itemView);
        imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
        textViewTitle = itemView.findViewById(R.id.tv_auto_image_slider);
        textViewDomain = itemView.findViewById(R.id.domain);
        textViewTime = itemView.findViewById(R.id.time);
        this.itemView = itemView;
    }

    public void draw(MiniArticle miniArticle, Context context, OnTopicActionListener listener){

        // No placeholder is set, only the video default as the error image; fit and centerCrop
        // size the image to the slide.
        PicassoTrustAll.getInstance(context).load(miniArticle.getThumbnail())
                .error(R.mipmap.default_img_video)
                .fit()
                .centerCrop()
                .into(imageViewBackground);
        textViewTitle.setText(miniArticle.getTitle());
        String domain = miniArticle.getDomain();
        // Only the first character is upper-cased, so "example.com" becomes "Example.com"; a null
        // or one-character domain is shown unchanged.
        if(domain != null && domain.length() > 1) {
            domain = domain.substring(0,1).toUpperCase() + domain.substring(1);
        }
        textViewDomain.setText(domain);

        DateRemain dateRemain = DateRemain.convert(miniArticle.getTime());
        textViewTime.setText(dateRemain.format(context));
        // Replaced on every draw, so the slide always opens the article it currently shows.
        itemView.setOnClickListener(view -> listener.readArticle(miniArticle));
    }
}
