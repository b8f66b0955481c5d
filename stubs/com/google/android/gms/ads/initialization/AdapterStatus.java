// Stand-in for Google Mobile Ads (no ad server): one adapter's state; the stand-in has none.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
