/*
 * Inflates a layout holding a TextContentDetailView and offers chaining setters for its text and
 * size. getView returns the root to add to a parent.
 */
package com.zennelia.news.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zennelia.news.app.R;

public class Text {
    private LinearLayout view;

    private TextContentDetailView textView;

    public Text(Context context) {
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.text, null);
        textView = view.findViewById(R.id.text_view);
    }

    public Text(Context context, int layoutId) {
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
        textView = view.findViewById(R.id.text_view);
    }

    /**
     * Leaves the size unchanged, so a scale applied earlier with setText(content, scale) stays in
     * effect.
     */
    public Text setText(String content) {
        textView.setText(content);
        return this;
    }

    public Text setText(String content, float scale) {
        textView.setText(content);
        textView.scaleTextSize(scale);
        return this;
    }

    /**
     * Has the same effect as setText(String): it sets the text and applies no extra formatting.
     */
    public Text setTextViewJustify(String content) {
        textView.setText(content);
        return this;
    }

    public View getView() {
        return view;
    }
}
