/* Stand-in for Facebook Audience Network's interstitial: no ad is ever loaded or shown. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * This is always false, while the library gives true once an ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void loadAd() {
    }

    public void show() {
    }

    public void destroy() {
    }
}
