// Stand-in for Google Mobile Ads (no ad server): the media of a native ad.
package com.google.android.gms.ads.nativead;

public interface MediaContent {
}
