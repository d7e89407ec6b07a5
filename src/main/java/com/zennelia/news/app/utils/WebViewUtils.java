/*
 * Resumes or pauses WebView work from any context by creating a fresh WebView and calling its
 * lifecycle methods. Errors are logged under the tag "WV" and are not rethrown.
 */
package com.zennelia.news.app.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class WebViewUtils {
    public static void resumeWebView(Context context) {
        try {
            WebView webView = new WebView(context);
            webView.onResume();
            // resumeTimers and pauseTimers act on every WebView in the process, so a new instance
            // is enough to reach the global timers.
            webView.resumeTimers();
        } catch (Exception e) {
            Log.e("WV", e.getMessage());
        }
    }

    public static void pauseWebView(Context context) {
        try {
            WebView webView = new WebView(context);
            webView.onPause();
            webView.pauseTimers();
        } catch (Exception e) {
            Log.e("WV", e.getMessage());
        }
    }

}
