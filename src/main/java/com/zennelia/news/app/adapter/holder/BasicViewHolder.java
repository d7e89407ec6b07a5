/*
 * Binds one Article to a news list row. The constructor looks up the title, time, domain,
 * thumbnail and optional close views, and registers the holder as click listener on the row, the
 * close button and the domain text. updateContent fills the text, picks read or unread colors,
 * formats the age with DateRemain, and calls drawImage only when the article has a non-empty
 * thumbnail. The nested subclasses override drawImage to change the default images and sizing, and
 * FavoritesViewHolder also overrides onClick. Both drawImage and onClick use the article stored by
 * the last updateContent, so updateContent must run first.
 */
package com.zennelia.news.app.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.DateRemain;
import com.zennelia.news.app.utils.NewsHelper;
import com.zennelia.news.app.utils.PicassoTrustAll;

import java.util.List;

public class BasicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Thumbnail edge in dp; the constructors turn it into pixels in px256, so on a density-2.0
     * screen px256 holds 256.
     */
    static final int IMG_SIZE_DEFAULT = 128;
    protected TextView titleView;
    protected TextView timeView;
    protected TextView domainView;
    protected ImageView reportButton;
    protected ImageView imageView;
    protected Article article;
    /**
     * Receives click, domain, report and favorite-removal events; onClick calls it without a null
     * check, so it must be non-null.
     */
    protected OnItemClickListener mOnItemEventListener;
    protected Context context;
    protected int position;
    protected int px256;
    protected boolean isVideoTab = false;

    /**
     * reportButton and domainView may be missing from the layout, so they get listeners only when
     * found; the row itself always gets one.
     */
    public BasicViewHolder(View itemView, Context context, OnItemClickListener onItemEventListener) {
        super(itemView);
        itemView.setOnClickListener(this);
        imageView = itemView.findViewById(R.id.thumbnail);
        titleView = itemView.findViewById(R.id.title);
        timeView = itemView.findViewById(R.id.time);
        domainView = itemView.findViewById(R.id.domain);
        reportButton = itemView.findViewById(R.id.btnClose);
        if (reportButton != null) {
            reportButton.setOnClickListener(this);
        }
        if (domainView != null) {
            domainView.setOnClickListener(this);
        }
        mOnItemEventListener = onItemEventListener;
        this.context = context;
        px256 = dpToPx(context, IMG_SIZE_DEFAULT);
    }

    /**
     * Wires the views the same way as the three-argument constructor, and also records isVideoTab.
     */
    public BasicViewHolder(View itemView, Context context, OnItemClickListener onItemEventListener, boolean isVideoTab) {
        super(itemView);
        itemView.setOnClickListener(this);
        imageView = itemView.findViewById(R.id.thumbnail);
        titleView = itemView.findViewById(R.id.title);
        timeView = itemView.findViewById(R.id.time);
        domainView = itemView.findViewById(R.id.domain);
        reportButton = itemView.findViewById(R.id.btnClose);
        if (reportButton != null) {
            reportButton.setOnClickListener(this);
        }
        if (domainView != null) {
            domainView.setOnClickListener(this);
        }
        mOnItemEventListener = onItemEventListener;
        this.context = context;
        this.isVideoTab = isVideoTab;
        px256 = dpToPx(context, IMG_SIZE_DEFAULT);
    }

    /**
     * Both branches set both the title and domain colors, so a recycled row never keeps the colors
     * of the article it showed before. Unlike the constructor, this method uses domainView without
     * a null check, so the layout must contain the domain view.
     */
    public void updateContent(Article article, int position, boolean isRead) {
        this.article = article;
        titleView.setText(article.getTitle());
        if (isRead) {
            titleView.setTextColor(context.getResources().getColor(R.color.colorTextLevel_02));
            domainView.setTextColor(context.getResources().getColor(R.color.colorTextLevel_02));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.colorTextViewTitle));
            domainView.setTextColor(context.getResources().getColor(R.color.colorDomain));
        }
        // When the thumbnail is null or empty, drawImage is skipped and imageView is not touched
        // by this method.
        if (article.getThumbnail() != null && !article.getThumbnail().isEmpty()) {
            drawImage();
        }
        domainView.setText(article.getDomain());
        // DateRemain.convert turns the article's date into an elapsed-time value, and format
        // renders it as text using context resources.
        DateRemain remain = DateRemain.convert(article.getDateTime());
        timeView.setText(remain.format(context));
        this.position = position;
    }

    /**
     * Uses one default image as both placeholder and error fallback; fit() scales to imageView's
     * measured size and centerCrop fills it edge to edge.
     */
    public void drawImage() {
        PicassoTrustAll.getInstance(context).load(article.getThumbnail())
                .error(R.mipmap.default_image_loading)
                .placeholder(R.mipmap.default_image_loading)
                .fit()
                .centerCrop()
                .into(imageView);
    }

    /**
     * Multiplies by screen density and truncates toward zero: 128 dp at density 1.5 gives 192
     * pixels.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public void onClick(View view) {
        // The domain text calls onDomainClick and the close button calls report; any other view,
        // in practice the row itself, calls click.
        switch (view.getId()) {
            case R.id.domain:
                mOnItemEventListener.onDomainClick(article);
                break;
            case R.id.btnClose:
                mOnItemEventListener.report(article);
                break;
            default:
                mOnItemEventListener.click(article);
                break;
        }
    }

    // BasicViewHolder -> SmallImageViewHolder

    public static class SmallImageViewHolder extends BasicViewHolder {
        public SmallImageViewHolder(View itemView, Context context, OnItemClickListener onItemEventListener) {
            super(itemView, context, onItemEventListener);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void drawImage() {
            // Resizes to a px256 square before centerCrop instead of using fit, so the decoded
            // size does not depend on the view's measured size.
            PicassoTrustAll.getInstance(context).load(article.getThumbnail()).resize(px256, px256)
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .centerCrop()
                    .into(imageView);
        }
    }

    // BasicViewHolder -> FewImageViewHolder
    public static class FewImageViewHolder extends BasicViewHolder {

        /**
         * Second and third images of a three-image row; the inherited imageView shows the first.
         */
        private ImageView thumbnail02;
        private ImageView thumbnail03;


        public FewImageViewHolder(View itemView, Context context, OnItemClickListener onItemEventListener) {
            super(itemView, context, onItemEventListener);
            thumbnail02 = itemView.findViewById(R.id.thumbnail_02);
            thumbnail03 = itemView.findViewById(R.id.thumbnail_03);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void drawImage() {
            // The images come from the article content, not getThumbnail. The list needs at least
            // three entries for get(0) to get(2). This method still runs only when updateContent
            // finds a non-empty thumbnail.
            List<String> images = NewsHelper.getImageList(article.getContent());
            PicassoTrustAll.getInstance(context).load(images.get(0)).resize(px256, px256)
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .centerCrop()
                    .into(imageView);

            PicassoTrustAll.getInstance(context).load(images.get(1)).resize(px256, px256)
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .centerCrop()
                    .into(thumbnail02);

            PicassoTrustAll.getInstance(context).load(images.get(2)).resize(px256, px256)
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .centerCrop()
                    .into(thumbnail03);

        }
    }

    // BasicViewHolder -> FavoritesViewHolder
    public static class FavoritesViewHolder extends BasicViewHolder {

        /**
         * Looked up without a null check, so the favorites layout must contain remove_favorites.
         */
        private ImageView removeIcon;

        public FavoritesViewHolder(View itemView, Context context, OnItemClickListener onItemEventListener) {
            super(itemView, context, onItemEventListener);
            this.context = context;
            itemView.setOnClickListener(this);
            removeIcon = itemView.findViewById(R.id.remove_favorites);
            removeIcon.setOnClickListener(this);
        }

        @Override
        public void drawImage() {
            PicassoTrustAll.getInstance(context).load(article.getThumbnail()).resize(px256, px256)
                    .error(R.mipmap.img_default_small)
                    .placeholder(R.mipmap.img_default_small)
                    .centerCrop()
                    .into(imageView);
        }

        @Override
        public void onClick(View view) {
            // The superclass constructor also registered this holder on the domain and close views
            // when present; taps on them now fall to the default branch and call click(article).
            switch (view.getId()) {
                case R.id.remove_favorites:
                    mOnItemEventListener.removeFavorites(article);
                    break;
                default:
                    mOnItemEventListener.click(article);
                    break;
            }
        }
    }

    // BasicViewHolder -> VideoViewHolder
    public static class VideoViewHolder extends BasicViewHolder {
        public VideoViewHolder(View itemView, Context context, OnItemClickListener onItemEventListener) {
            super(itemView, context, onItemEventListener);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void drawImage() {
            // Same fit and centerCrop loading as the base class, but with the video default image
            // as placeholder and error fallback.
            PicassoTrustAll.getInstance(context).load(article.getThumbnail())
                    .error(R.mipmap.default_img_video)
                    .placeholder(R.mipmap.default_img_video)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }
    }

}
