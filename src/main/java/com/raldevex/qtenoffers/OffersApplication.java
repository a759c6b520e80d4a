/*
 * Keeps one analytics Tracker per process, created on first request from the app_tracker
 * configuration with advertising-ID collection turned on.
 */
package com.raldevex.qtenoffers;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class OffersApplication extends Application {

    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    public synchronized Tracker getDefaultTracker() {
        // The method is synchronized, so concurrent first calls create only one tracker. If
        // creation throws, null is returned and the next call tries again.
        if (mTracker == null) {


            try {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                mTracker = analytics.newTracker(R.xml.app_tracker);
                mTracker.enableAdvertisingIdCollection(true);
            }catch (Exception e ) {
                e.printStackTrace();
            }
        }
        return mTracker;
    }
}
