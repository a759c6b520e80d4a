/*
 * Shows the pictures of one offer in a swipeable pager and lets the user page through them, add or
 * remove the offer from favourites, open a thumbnail grid, and share the offer. The offer arrives
 * as a serialized intent extra. Its id and picture count drive the pager adapter, the arrow
 * visibility and the image URLs. Favourites live as a comma-separated string and a split array in
 * Settings, and both are kept in step and written to file on each change. Sharing an image needs
 * write permission first, then downloads the current page before handing it to a share chooser. A
 * counter in Settings decides on which back presses an AdMob interstitial is shown, and analytics
 * hits go through the application's tracker.
 */
package com.raldevex.qtenoffers;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldevex.qtenoffers.adapters.ViewPagerAdapter;
import com.raldevex.qtenoffers.processing.ConnectionHandler;
import com.raldevex.qtenoffers.processing.ResponseHandler;
import com.raldevex.qtenoffers.processing.Settings;
import com.raldevex.qtenoffers.structure.Offer;

import java.io.OutputStream;

public class CatalogActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        InterstitialAdListener {
    /**
     * Static, so nextPage and prevPage reach the pager through the class, and any newer instance's
     * onCreate replaces it.
     */
    public static ViewPager myPager;
    public int curPageIndex = 0;
    //Facebook Ads
    private com.facebook.ads.InterstitialAd FBInterAd;
    //Google Analytics Code
    private Tracker mTracker;
    private Offer curOffer;
    boolean foundInFav = false;
    //getImage Activity
    private ProgressDialog dialog;
    public Bitmap shareImg;
    String callerTag = "";
    //AdsControl
    private static int adsCounter = 0;
    private com.google.android.gms.ads.InterstitialAd interstitial;
    AdRequest adRequest;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);

        //start GoogleAnalytics code
        try {
            OffersApplication application = (OffersApplication) getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Catalog Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //End Google Analytics code
        if (Settings.enableAdMob == true) {
            try {
                interstitial = new com.google.android.gms.ads.InterstitialAd(this);
                // The interstitial gets its ad unit only when the back-press counter is at a
                // multiple of adsControl, which is the same test onBackPressed uses to decide
                // whether to show it.
                if (Settings.nextBackNetwork % Settings.adsControl == 0)
                    interstitial.setAdUnitId(Settings.admobBack);

                adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);

                // This listener does nothing. displayNextAd replaces it when the ad has to be
                // loaded again.
                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // curOffer must be set before foundInFav, the adapter and showHideArrows run, because each
        // of them reads its id or picture count.
        curOffer = (Offer) getIntent().getSerializableExtra("selected_offer");
        //set fav image according to fav existance
        if (foundInFav()) {
            ((ImageView) findViewById(R.id.img_cat_fav)).setImageResource(R.drawable.cat_remfav);
            foundInFav = true;
        }
        //add click listeners to the catalog buttons
        findViewById(R.id.img_cat_left).setOnClickListener(this);
        findViewById(R.id.img_cat_right).setOnClickListener(this);
        findViewById(R.id.img_cat_fav).setOnClickListener(this);
        findViewById(R.id.img_cat_share).setOnClickListener(this);
        findViewById(R.id.img_cat_thumbs).setOnClickListener(this);
        //set custom_font to indicator
        ((TextView) findViewById(R.id.txt_indicator)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.txt_indicator2)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.txt_indicator2)).setText("" + curOffer.no_of_pics);

        //set no of offer pic
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, curOffer.no_of_pics,
                curOffer.id);
        myPager = findViewById(
                R.id.myfivepanelpager);
        // set the adapter
        myPager.addOnPageChangeListener(this);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(curPageIndex);
        // Called by hand for the first page, because onPageSelected does not fire for the initial
        // item.
        showHideArrows(curPageIndex);
        // A single-picture offer has nothing to pick from, so the thumbnail button is hidden.
        if (curOffer.no_of_pics == 1) {
            findViewById(R.id.img_cat_thumbs).setVisibility(View.GONE);
        }
        //load banner
        if (Settings.enableAdMob_banner) {
            loadAdMobBanner();
        }
    }

    private void loadAdMobBanner() {
        try {
            // no banner on small screens
            if ((getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                return;
            }
            final LinearLayout adHolder = this.findViewById(
                    R.id.adMobViewContainer);
            // The container stays hidden until an ad actually loads, so a failed request leaves no
            // empty space.
            adHolder.setVisibility(View.GONE);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(Settings.admobBanner1);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adHolder.setVisibility(View.VISIBLE);
                }
            });
            adHolder.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    public void nextPage(View v) {
        // The pager limits the index to its own item range, so the last page simply stays put.
        if (CatalogActivity.myPager.getCurrentItem() < curOffer.no_of_pics) {
            CatalogActivity.myPager.setCurrentItem(CatalogActivity.myPager.getCurrentItem() + 1,
                    true);
        }
    }

    public void prevPage(View v) {
        if (CatalogActivity.myPager.getCurrentItem() > 0) {
            CatalogActivity.myPager.setCurrentItem(CatalogActivity.myPager.getCurrentItem() - 1,
                    true);
        }
    }

    @Override
    public void onBackPressed() {
        // The counter advances by one on every back press, either here or in displayNextAd's
        // finally block. With adsControl 3 and a counter starting at 0, presses see 0 (ad), 1, 2,
        // 3 (ad), and so on.
        if (Settings.nextBackNetwork % Settings.adsControl == 0) {
            displayNextAd();
        } else {
            Settings.nextBackNetwork++;
        }
        super.onBackPressed();
    }

    private void displayNextAd() {
        try {
            if (Settings.enableAdMob) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    // If the ad is not ready yet, a new load starts and a replacement listener
                    // shows the ad as soon as it arrives, even though the activity is already
                    // finishing.
                    interstitial.loadAd(adRequest);
                    interstitial.setAdListener(new AdListener() {
                        public void onAdLoaded() {
                            interstitial.show();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Settings.nextBackNetwork++;
            if (adsCounter < 1) {
                adsCounter++;
            } else {
                adsCounter = 0;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        ((TextView) findViewById(R.id.txt_indicator)).setText("" + (position + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        showHideArrows(position);
    }

    private void showHideArrows(int position) {
        // Both checks run on their own, so an offer with one picture hides both arrows at position
        // 0.
        if (position == 0) {
            findViewById(R.id.img_cat_left).setVisibility(View.GONE);
        } else {
            findViewById(R.id.img_cat_left).setVisibility(View.VISIBLE);
        }
        if (position == curOffer.no_of_pics - 1) {
            findViewById(R.id.img_cat_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.img_cat_right).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cat_left:
                prevPage(view);
                break;
            case R.id.img_cat_right:
                nextPage(view);
                break;
            // foundInFav tracks the current state of the button, so one button switches between
            // adding and removing.
            case R.id.img_cat_fav:
                if (foundInFav) {
                    removeFromFav();
                } else {
                    addToFav();
                }
                break;
            case R.id.img_cat_share:
                checkWritePermission("share");
                break;
            case R.id.img_cat_thumbs:
                openThumbs();
                break;
        }
    }

    private void openThumbs() {
        Intent multiGrid = new Intent(this, CatalogGridActivity.class);
        multiGrid.putExtra("offer_id", curOffer.id);
        multiGrid.putExtra("noOfPics", curOffer.no_of_pics);
        startActivity(multiGrid);
    }

    public void addToFav() {
        try {
            // Only an empty favourites string takes the id without a leading comma.
            if (Settings.favOffers.trim().length() > 0) {
                Settings.favOffers = Settings.favOffers.concat("," + curOffer.id);
            } else {
                Settings.favOffers = Settings.favOffers.concat(curOffer.id);
            }
            Settings.writeFavToFile(this);
            // The array is split again from the stored string so that foundInFav and removeFromFav
            // see the new id.
            Settings.favOffersArr = Settings.favOffers.split(",");
            ((ImageView) findViewById(R.id.img_cat_fav)).setImageResource(R.drawable.cat_remfav);
            foundInFav = true;

            Toast.makeText(CatalogActivity.this, "Added To Favourites", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFromFav() {
        try {
            String new_favStr = "";
            // Every entry equal to the current id is dropped, duplicates included, and the rest
            // are joined back with commas. For example, "12,7,40" without 7 gives "12,40".
            for (int i = 0; i < Settings.favOffersArr.length; i++)
                if (!Settings.favOffersArr[i].equals(curOffer.id)) {
                    if (new_favStr.equals("")) {
                        new_favStr = Settings.favOffersArr[i];
                    } else {
                        new_favStr = new_favStr + "," + Settings.favOffersArr[i];
                    }
                }
            Settings.favOffers = new_favStr;
            // If no favourites remain, splitting "" gives a one-element array holding an empty
            // string, not an empty array.
            Settings.favOffersArr = Settings.favOffers.split(",");

            Settings.writeFavToFile(this);
            ((ImageView) findViewById(R.id.img_cat_fav)).setImageResource(R.drawable.cat_addfav);
            foundInFav = false;

            Toast.makeText(CatalogActivity.this, "Removed From Favourites", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean foundInFav() {
        // Any exception, such as a missing array, is logged and treated as "not a favourite".
        try {
            for (int i = 0; i < Settings.favOffersArr.length; i++)
                if (Settings.favOffersArr[i].equals(curOffer.id)) {
                    return true;
                }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void checkWritePermission(String callerStr) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            // The dialog is stored in a field so that getImage can dismiss it once the bitmap
            // arrives.
            dialog = ProgressDialog.show(this, "", getResources().getString(R.string.wait), true);
            dialog.setCancelable(true);
            dialog.show();
            // Page index 2, for example, downloads image "3.jpg" under the offer's id folder.
            String Full_url = getResources().getString(R.string.offers_url) + curOffer.id + '/' + (myPager.getCurrentItem() + 1) + ".jpg";
            ConnectionHandler thumbsConnection = new ConnectionHandler(new ResponseHandler(this, callerStr, Looper.getMainLooper()));
            thumbsConnection.bitmap(Full_url);
        } else {
            // The caller tag is kept so that the permission callback can pass it to the response
            // handler after the user answers.
            callerTag = callerStr;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1000: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted: download the current page and share it as an image
                    dialog = ProgressDialog.show(this, "", getResources().getString(R.string.wait), true);
                    dialog.setCancelable(true);
                    dialog.show();
                    String Full_url = getResources().getString(R.string.offers_url) + curOffer.id + '/' + (myPager.getCurrentItem() + 1) + ".jpg";
                    ConnectionHandler thumbsConnection = new ConnectionHandler(new ResponseHandler(this, callerTag, Looper.getMainLooper()));
                    thumbsConnection.bitmap(Full_url);
                } else {
                    // permission denied: share the offer as text only
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // Without storage permission, the offer is still shared, but only as plain
                    // text with a link.
                    share(share);
                }
                return;
            }
        }
    }

    public void share(Intent share) {
        try {
            // Analytics failures are only logged and do not stop the share.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share_Offer")
                    .setLabel(curOffer.id + " " + curOffer.market_name)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The link carries the offer id, so the shared text points back to this offer.
        String app_url = "http://appmaker.example/ocaz/ocaz_en.php?r=" + curOffer.id + "&pid=qt";

        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, curOffer.title);
        share.putExtra(Intent.EXTRA_TEXT, curOffer.title + "  " + getResources().getString(R.string.share_body) + " " + "\n " + app_url);
        startActivity(Intent.createChooser(share, getString(R.string.share_title)));
    }

    public void getImage(final Bitmap img) {
        // Assumes checkWritePermission or the permission callback created the dialog before the
        // download started.
        dialog.dismiss();
        // Stored in a field because shareImg reads the bitmap from there rather than taking it as
        // a parameter.
        shareImg = img;
        Intent share = new Intent(Intent.ACTION_SEND);
        shareImg(share);
    }

    public void shareImg(Intent share) {
        String app_url = "http://play.google.com/store/apps/details?id=" + getPackageName();
        share.setType("image/jpeg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, curOffer.title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A new media-store entry is created to give the image a content URI that other apps can
        // read.
        Uri uri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream outStream = null;
        try {
            outStream = getContentResolver().openOutputStream(uri);
            // Written as JPEG at full quality. If writing fails, the error is printed and the URI
            // is still shared.
            shareImg.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
        } catch (Exception e) {
            System.err.println(e.toString());
        }
        // Set the field values here
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_SUBJECT, curOffer.title);
        share.putExtra(Intent.EXTRA_TEXT, curOffer.title + " \n " + getResources().getString(R.string.share_body) + " \n  " + app_url);
        startActivity(Intent.createChooser(share, getString(R.string.share_title)));
    }

    private void loadInterstitialAd() {
        try {
            // Builds a Facebook Audience Network interstitial with this activity as its listener,
            // so errors reach onError.
            FBInterAd = new InterstitialAd(this, Settings.FBBackCode);
            FBInterAd.setAdListener(this);
            if (!FBInterAd.isAdLoaded()) {
                FBInterAd.loadAd();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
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

    protected void onDestroy() {
        // The Facebook ad exists only if loadInterstitialAd ran, hence the null check before
        // releasing it.
        if (FBInterAd != null) {
            FBInterAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Resetting the counter to 0 makes the next back press meet the modulo test and try the
        // AdMob interstitial.
        Settings.nextBackNetwork = 0;
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

}
