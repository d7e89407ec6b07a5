/*
 * Shows a rating prompt whose state lives in the private shared preferences file "rating_dialog"
 * under two keys: a session count and a never-ask flag. Building a dialog bumps the count; a
 * caller is expected to check matchRule before showing it. Once shown, each way out writes one of
 * the two keys. A high rating and a submitted form set the flag. Never also sets the flag. Later,
 * feedback cancel, Back and a touch outside reset the count to zero. Builder only carries texts,
 * colors, the icon, the session target and the star threshold into the dialog.
 */
package com.zennelia.news.app.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.zennelia.news.app.R;

/**
 * In-app rating prompt. Each built dialog counts one session in shared preferences, and the
 * prompt is due once the count reaches the builder's session value, unless the user has rated or
 * chosen never. Stars at or above the threshold open the store page; fewer show a feedback form.
 */
public class RatingDialog extends AppCompatDialog {

    private static final String PREFS_NAME = "rating_dialog";
    private static final String KEY_SESSION_COUNT = "session_count";
    // Set when the user chooses never or has rated: the prompt is not due again.
    private static final String KEY_NEVER_ASK = "never_ask";

    private final Builder builder;
    private final SharedPreferences preferences;

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        preferences = builder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Counted on every construction, shown or not, so building a dialog just to call matchRule
        // still advances the count; e.g. with session 3 the third built dialog is the first to
        // match.
        preferences.edit().putInt(KEY_SESSION_COUNT, preferences.getInt(KEY_SESSION_COUNT, 0) + 1).apply();
        // Closing with Back or outside the dialog counts as "maybe later", so the next Back leaves.
        setOnCancelListener(dialog -> resetSession());
    }

    /**
     * The count read here already includes this instance's own increment, so with the default
     * session of 1 a fresh install matches on its first build.
     */
    public boolean matchRule() {
        return !preferences.getBoolean(KEY_NEVER_ASK, false)
                && preferences.getInt(KEY_SESSION_COUNT, 0) >= builder.session;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before any content is set, as window features must be, so the dialog has no
        // title bar above its own title view.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rating);

        ImageView icon = findViewById(R.id.rating_icon);
        TextView title = findViewById(R.id.rating_title);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        TextView buttonNever = findViewById(R.id.rating_button_never);
        TextView buttonLater = findViewById(R.id.rating_button_later);
        View feedbackLayout = findViewById(R.id.rating_feedback_layout);
        EditText feedbackText = findViewById(R.id.rating_feedback_text);
        TextView feedbackSubmit = findViewById(R.id.rating_feedback_submit);
        TextView feedbackCancel = findViewById(R.id.rating_feedback_cancel);

        icon.setImageDrawable(builder.icon);
        title.setText(builder.title);
        // Both colors go through ContextCompat.getColor, so titleTextColor and ratingBarColor must
        // be color resource ids, not packed color values.
        title.setTextColor(ContextCompat.getColor(getContext(), builder.titleTextColor));
        ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), builder.ratingBarColor)));
        buttonNever.setText(builder.negativeButtonText);
        buttonLater.setText(builder.positiveButtonText);
        ((TextView) findViewById(R.id.rating_feedback_title)).setText(builder.formTitle);
        feedbackText.setHint(builder.formHint);
        feedbackSubmit.setText(builder.formSubmitText);
        feedbackCancel.setText(builder.formCancelText);

        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // With the default threshold 4.0, a rating of 4 or 5 opens the store page and 3.5 or
            // lower swaps in the feedback form instead.
            if (rating >= builder.threshold) {
                // The store page is opened for this app's own package name through the builder's
                // activity, not the dialog's context.
                builder.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + builder.activity.getPackageName())));
                // Opening the store counts as having rated, so the prompt is not due again even if
                // the user leaves the store page without rating.
                neverAsk();
            } else {
                // The form takes the place of the stars and the two buttons.
                bar.setVisibility(View.GONE);
                findViewById(R.id.rating_buttons_layout).setVisibility(View.GONE);
                feedbackLayout.setVisibility(View.VISIBLE);
            }
        });
        // Never and submit both stop the prompt for good; later and cancel restart the count, so
        // the prompt comes back after another builder.session builds.
        buttonNever.setOnClickListener(v -> neverAsk());
        buttonLater.setOnClickListener(v -> resetSession());
        feedbackSubmit.setOnClickListener(v -> neverAsk());
        feedbackCancel.setOnClickListener(v -> resetSession());
    }

    /**
     * Counting starts again from zero and the dialog closes.
     */
    private void resetSession() {
        // SharedPreferences.apply updates the in-memory values at once and writes to disk later,
        // so a following matchRule already sees zero.
        preferences.edit().putInt(KEY_SESSION_COUNT, 0).apply();
        dismiss();
    }

    private void neverAsk() {
        preferences.edit().putBoolean(KEY_NEVER_ASK, true).apply();
        dismiss();
    }

    /**
     * Colors are resource ids; texts are plain strings.
     */
    public static class Builder {
        private final Context context;
        private final Activity activity;
        private Drawable icon;
        /**
         * Number of built dialogs needed before matchRule can be true.
         */
        private int session = 1;
        /**
         * Lowest rating that sends the user to the store instead of the form.
         */
        private float threshold = 4.0F;
        private String title;
        private int titleTextColor;
        private String positiveButtonText;
        private String negativeButtonText;
        private String formTitle;
        private String formHint;
        private String formSubmitText;
        private String formCancelText;
        private int ratingBarColor;

        /**
         * The context builds the dialog and keeps its counters; the activity opens the store page.
         */
        public Builder(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder positiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder negativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String formSubmitText) {
            this.formSubmitText = formSubmitText;
            return this;
        }

        public Builder formCancelText(String formCancelText) {
            this.formCancelText = formCancelText;
            return this;
        }

        public Builder ratingBarColor(int ratingBarColor) {
            this.ratingBarColor = ratingBarColor;
            return this;
        }

        /**
         * Counts one session.
         */
        public RatingDialog build() {
            // Building changes stored state: calling build twice in one session counts two
            // sessions and brings the prompt closer.
            return new RatingDialog(this);
        }
    }
}
