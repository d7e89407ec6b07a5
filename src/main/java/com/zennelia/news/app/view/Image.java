/*
 * Builds an image block from an inflated layout: an ImageView filled from a URL, plus a caption
 * text view whose size can be scaled. Setters return this so calls chain, and getView gives the
 * root to add to a parent.
 */
package com.zennelia.news.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennelia.news.app.R;
import com.zennelia.news.app.utils.PicassoTrustAll;

public class Image {
    private LinearLayout view;
    private ImageView imageView;
    private ClassicalTextView titleImg;
    private Context context;

    public Image(Context context) {
        this.context = context;
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.image, null);
        titleImg = view.findViewById(R.id.title_image_view);
        imageView = view.findViewById(R.id.image_view);
    }

    /**
     * layoutId must provide a LinearLayout root with title_image_view as a ClassicalTextView and
     * an image_view.
     */
    public Image(Context context, int layoutId) {
        this.context = context;
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
        titleImg = view.findViewById(R.id.title_image_view);
        imageView = view.findViewById(R.id.image_view);
    }

    /**
     * Scale 1 keeps the caption at the size its view started with.
     */
    public Image setContent(String src, String content) {
        return setContent(src, content, 1);
    }

    /**
     * Makes the caption visible in case the layout hides it. It then sets the text and starts
     * loading src asynchronously into the image.
     */
    public Image setContent(String src, String content, float scale) {
        titleImg.setVisibility(View.VISIBLE);
        titleImg.setText(content);
        titleImg.scaleTextSize(scale);
        PicassoTrustAll.getInstance(context).load(src).into(imageView);
        return this;
    }

    /**
     * Only loads the image; the caption keeps whatever visibility and text it already had.
     */
    public Image setImage(String link) {
        PicassoTrustAll.getInstance(context).load(link).into(imageView);
        return this;
    }

    public Image setTitle(String content) {
        return setTitle(content, 1);
    }

    public Image setTitle(String content, float scale) {
        titleImg.setVisibility(View.VISIBLE);
        titleImg.setText(content);
        titleImg.scaleTextSize(scale);
        return this;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getView() {
        return view;
    }

}
