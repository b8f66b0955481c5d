// Stand-in for Google Mobile Ads (no ad server): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** No ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
