/*
 * Shows a static screen of styled text with two buttons: one opens the publisher's store listing,
 * and the other opens a privacy-policy web page. onCreate sends one screen-view hit through the
 * application's shared analytics tracker, applies the shared custom typeface, and routes both
 * button clicks to onClick. onStart and onStop report the visible span to Google Analytics. The
 * screen finishes itself whenever it is paused, so leaving it always ends it.
 */
package com.raldevex.qtenoffers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AdWithUsActivity extends Activity implements View.OnClickListener {

    //Google Analytics Code
    private Tracker mTracker;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_with_us);

        //start GoogleAnalytics code
        try {
            // A failed cast or tracker lookup is caught and only logged, so the screen still opens
            // without analytics.
            OffersApplication application = (OffersApplication) getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("About Us");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //End Google Analytics code
        //set custom_font
        ((TextView) findViewById(R.id.txt_toad_0)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.txt_adwith_6)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.txt_adwith_5)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.txt_adwith_2)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.txt_adwith_9)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.txt_adwith_1)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.btn_privacy)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.btn_ourApps)).setTypeface(MainTab.custom_font);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.btn_ourApps).setOnClickListener(this);
        findViewById(R.id.btn_privacy).setOnClickListener(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_ad_with_us, menu);
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ourApps:
                goToOurAppsPage();
                break;
            case R.id.btn_privacy:
                goToPrivacyURL();
                break;
        }
    }

    /**
     * The store-app search is tried first. If no app can handle market URIs, a web store page
     * built from this app's package name is opened instead.
     */
    public void goToOurAppsPage() {
        String appPackageName = getPackageName();
        Uri uri = Uri.parse("market://search?q=pub:ExamplePublisher");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            // This fallback runs outside the try, so if no browser is present either, the
            // exception is not caught here.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void goToPrivacyURL() {
        Uri uri = Uri.parse("http://appmaker.example/privacy_en2.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If nothing can open the URL, the exception is swallowed and the tap does nothing.
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {

        }
    }

    private void goToAppPage(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
        }
    }

    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity ends on every pause, so returning to it later creates a fresh instance and
        // sends the screen hit again.
        finish();
    }

}
