/* Stand-in for Google Mobile Ads' AdListener: no ad SDK can be had here. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
