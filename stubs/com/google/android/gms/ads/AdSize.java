// Stand-in for Google Mobile Ads' banner size (an ad service, not rebuilt here): no ad is ever
// shown, so it holds nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
