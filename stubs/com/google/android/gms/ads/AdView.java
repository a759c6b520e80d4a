/* Stand-in for Google Mobile Ads' banner: a real, empty View; no ad is ever served. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /** No ad is ever served, so the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * This is ignored, so no ad loads and the listener never hears back, unlike the library.
     */
    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
