// Stand-in for Google Mobile Ads, an ad service that is not served here: it has no ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loaded, so it has nothing to show.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
