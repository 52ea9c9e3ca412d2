// Stand-in for ExoPlayer 2, a media player engine that is not served here: only the members the app calls.
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The content source with the ads around it; there are no ads here, so it holds the content.
 */
public class AdsMediaSource implements MediaSource {
    private final MediaSource content;

    public AdsMediaSource(MediaSource content, DataSource.Factory dataSourceFactory, ImaAdsLoader adsLoader, PlayerView adViewProvider) {
        this.content = content;
    }

    public MediaSource getContent() {
        return content;
    }
}
