/* Stand-in for Google Mobile Ads' interstitial: it counts load requests and never loads an ad. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public int loadRequests;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        loadRequests++;
    }

    /**
     * This is always false, while the library gives true after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
