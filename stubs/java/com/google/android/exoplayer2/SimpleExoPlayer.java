// Stand-in for ExoPlayer 2, a media player engine that is not served here: only the members the app calls.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Plays nothing: it keeps the source it was prepared with, whether it plays and where.
 */
public class SimpleExoPlayer implements Player {
    private MediaSource source;
    private boolean playWhenReady;
    private boolean released;
    private long position;

    public void prepare(MediaSource source) {
        this.source = source;
    }

    public MediaSource getMediaSource() {
        return source;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady && !released;
    }

    public void seekTo(long position) {
        this.position = position;
    }

    public long getContentPosition() {
        return position;
    }

    @Override
    public void release() {
        released = true;
    }
}
