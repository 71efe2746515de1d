// Stand-in for Google Mobile Ads' banner size (an ad service, not rebuilt here): holds the width
// the app asks for; no ad is ever shown at that size.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
