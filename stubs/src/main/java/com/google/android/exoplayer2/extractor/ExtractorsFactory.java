/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.extractor.ExtractorsFactory): the old
 * ExoPlayer API the app is written against is served nowhere. Describes how media would be parsed;
 * the stand-in player reads no media.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
