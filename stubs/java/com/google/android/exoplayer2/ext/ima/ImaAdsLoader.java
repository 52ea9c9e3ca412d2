// Stand-in for ExoPlayer 2, a media player engine that is not served here: only the members the app calls.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.Player;

/**
 * Loads no ads.
 */
public class ImaAdsLoader {
    public ImaAdsLoader(Context context, Uri adTagUri) {
    }

    public void setPlayer(Player player) {
    }
}
