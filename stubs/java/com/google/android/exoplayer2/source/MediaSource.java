// Stand-in for ExoPlayer 2, a media player engine that is not served here: only the members the app calls.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
