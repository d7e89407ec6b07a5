/*
 * Embeds a video link in a WebView by wrapping it in a screen-sized iframe inside a minimal HTML
 * page. The constructors inflate the layout and turn on JavaScript and file access. setVideo
 * builds the iframe through formatIframe and loads the page, and getView returns the root for a
 * parent.
 */
package com.zennelia.news.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zennelia.news.app.R;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

public class Video {
    private Context context;
    private LinearLayout view;
    private WebView videoView;

    public Video(Context context) {
        this.context = context;
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.video, null);
        videoView = view.findViewById(R.id.web_video_view);
        videoView.getSettings().setJavaScriptEnabled(true);
        videoView.getSettings().setAllowFileAccess(true);
    }

    public Video(Context context, int layoutId) {
        this.context = context;
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(layoutId, null);
        videoView = view.findViewById(R.id.web_video_view);
        videoView.getSettings().setJavaScriptEnabled(true);
        videoView.getSettings().setAllowFileAccess(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public Video setVideo(String link) {
        // Zero margin and padding let the iframe fill the page edge to edge. If formatIframe
        // failed, the body is empty.
        videoView.loadDataWithBaseURL(null,
                "<html><body style='margin:0;padding:0;'>" + formatIframe(link) + "</body></html>",
                "text/html",
                "utf-8", null);
        return this;
    }

    private String formatIframe(String link) {
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // The width in dp is 96% of the screen width in pixels divided by density, truncated;
            // for example, 1000px at density 2 gives 480.
            int w = (int) ((metrics.widthPixels * 0.96) / metrics.density);
            Attributes attr = new Attributes();
            attr.put("frameborder", "none");
            attr.put("allow", "autoplay");
            attr.put("allowfullscreen", "true");
            attr.put("width", String.valueOf(w));
            // The height is 70% of the width written as a double, so a width of 480 gives "336.0".
            attr.put("height", String.valueOf(w * 0.70));
            attr.put("src", link);
            attr.put("allowtransparency", "true");
            // jsoup serializes the attributes and escapes their values when toString renders the
            // element.
            Element iframe = new Element(Tag.valueOf("iframe"), "", attr);

            return iframe.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public View getView() {
        return view;
    }

    public WebView getVideoView() {
        return videoView;
    }
}
