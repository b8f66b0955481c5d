// Stand-in for Google Mobile Ads (no ad server): why an ad failed.
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the library's AdError.
 */
public class AdError {
}
