// Stand-in for Google Mobile Ads, an ad service that is not served here: it has no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
