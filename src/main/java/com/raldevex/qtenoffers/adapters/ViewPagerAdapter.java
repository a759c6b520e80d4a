/*
 * Pages through an offer's full-size images, with one WebView per page and the page count and
 * offer id fixed at construction. Each page loads a small HTML document that shows the image at
 * full width, built from the offers_url resource, the offer id and a 1-based page number, with
 * built-in zoom enabled. Loading progress drives the progressBar1 view of the owning
 * CatalogActivity, which is shown while a page loads and hidden when progress reaches 100.
 */
package com.raldevex.qtenoffers.adapters;

import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.raldevex.qtenoffers.CatalogActivity;
import com.raldevex.qtenoffers.R;

public class ViewPagerAdapter extends PagerAdapter implements View.OnTouchListener
{
    int counter;
    String offer_id;
    CatalogActivity activity;
    private ProgressBar proBar;

    public ViewPagerAdapter(CatalogActivity acti, int counter_loc, String offer_id_loc) {
        this.counter = counter_loc;
        offer_id = offer_id_loc;
        activity = acti;
    }

    @Override
    public int getCount() {
        return counter;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects are the WebViews themselves, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed pages are not cached; instantiateItem builds a new WebView when the page is
        // needed again.
        container.removeView((View)object);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the WebView still handles zoom and
        // scrolling.
        return false;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so page positions are not restored by the adapter.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final WebView webView = new WebView(activity);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setOnTouchListener(this);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Example: offer id "42" at position 2 gives offers_url + "42/3.jpg".
        String path = activity.getResources().getString(R.string.offers_url) + offer_id + "/" + (position+1) + ".jpg";
        String html = "<html><head><meta name=\"viewport\"" + "\"content=\"width="+"100%"+", initial-scale=" + "0.0" + " \" />" + "</head>"
                + "<body><center><img width=\""+"100%"+"\" src=\"" + path + "\" /></center></body></html>";
        // The image is wrapped in HTML rather than loaded directly, so that the img width of 100%
        // fits it to the page.
        webView.loadData(html,  "text/html",  null);
        // proBar is a single field that each new page points at the same activity view, so the
        // progress callbacks of every live page update that one bar.
        proBar = activity.findViewById(R.id.progressBar1);
        proBar.setMax(100);

        container.addView(webView , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT);


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Show the bar while the page loads and hide it once loading is done
                if (progress < 100 && proBar.getVisibility() == ProgressBar.GONE) {
                    proBar.setVisibility(View.VISIBLE);

                }
                proBar.setProgress(progress);
                if (progress == 100) {
                    proBar.setVisibility(View.GONE);
                }
            }
        });

        return webView;

    }

}
