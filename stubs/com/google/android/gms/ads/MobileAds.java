/* Stand-in for Google Mobile Ads' MobileAds: no ad SDK can be had here. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
