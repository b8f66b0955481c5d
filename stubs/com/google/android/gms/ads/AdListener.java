// Stand-in for Google Mobile Ads (no ad server): told that an ad failed to load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
