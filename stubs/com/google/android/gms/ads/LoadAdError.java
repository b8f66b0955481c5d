// Stand-in for Google Mobile Ads (no ad server): why an ad failed to load.
package com.google.android.gms.ads;

/**
 * Has no code or message, unlike the library's LoadAdError.
 */
public class LoadAdError extends AdError {
}
