// Stand-in for Google Mobile Ads (no ad server): a banner's size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores context and width; the library computes a banner size from them.
        return new AdSize();
    }
}
