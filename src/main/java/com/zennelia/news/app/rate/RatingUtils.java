/*
 * Builds the app's rating dialog by passing the app logo, localized strings, colors and two
 * numeric settings to the dialog builder in one static factory call.
 */
package com.zennelia.news.app.rate;

import android.app.Activity;

import com.zennelia.news.app.R;

public class RatingUtils {

    /**
     * Each call builds a new dialog, with the same activity given to the builder twice. The
     * session value 15 and threshold 4.0 are passed as they are, and the builder decides their
     * effect. Both color setters receive color resource ids, not resolved color values.
     */
    public static RatingDialog init(Activity mActivity) {
        return new RatingDialog.Builder(mActivity, mActivity)
                .icon(mActivity.getResources().getDrawable(R.mipmap.app_logo))
                .session(15)
                .threshold(4.0F)
                .title(mActivity.getString(R.string.rating_dialog_experience))
                .titleTextColor(R.color.black)
                .positiveButtonText(mActivity.getString(R.string.rating_dialog_maybe_later))
                .negativeButtonText(mActivity.getString(R.string.rating_dialog_never))
                .formTitle(mActivity.getString(R.string.rating_dialog_feedback_title))
                .formHint(mActivity.getString(R.string.rating_dialog_suggestions))
                .formSubmitText(mActivity.getString(R.string.rating_dialog_submit))
                .formCancelText(mActivity.getString(R.string.rating_dialog_cancel))
                .ratingBarColor(R.color.colorPrimary)
                .build();
    }
}
