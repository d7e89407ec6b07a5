/*
 * Wraps an inflated layout that holds a WebView, so callers can render an HTML string and then add
 * the root view to their screen. The constructors inflate without a parent and turn on JavaScript
 * and file access up front. Both showHtml calls return the same object so calls can chain.
 */
package com.zennelia.news.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennelia.news.app.R;

public class HtmlView {
    private Context context;
    private LinearLayout view;
    private WebView webView;

    public HtmlView(Context context) {
        this.context = context;
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.video, null);
        webView = view.findViewById(R.id.web_video_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
    }

    /**
     * The layout must have a LinearLayout root containing a WebView with id web_video_view;
     * otherwise the cast or the settings calls fail.
     */
    public HtmlView(Context context, int layoutId) {
        this.context = context;
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
        webView = view.findViewById(R.id.web_video_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlView showHtml(String content, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Relative links and resources in content resolve against url, and the null history URL
        // leaves the default entry.
        webView.loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlView showHtml(String content) {
        webView.getSettings().setJavaScriptEnabled(true);
        // With a null base URL the page gets about:blank as its base, so relative links in content
        // do not point to any site.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        return this;
    }

    public View getView() {
        return view;
    }

    public WebView getWebView() {
        return webView;
    }
}
