/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.ExtractorMediaSource): the old
 * ExoPlayer API the app is written against is served nowhere. The media a player is prepared with;
 * the stand-in player reads none of it.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
    }

    public interface EventListener {
        void onLoadError(IOException error);
    }
}
