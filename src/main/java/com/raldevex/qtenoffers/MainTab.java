/*
 * Runs the home screen that lists offers and hosts the sharing, rating and ad features. On
 * creation it sets up messaging, analytics, ads and the image loader, clears the shared
 * Settings.main_offers list and requests the long offer list through a ConnectionHandler bound to
 * handler. loadFinished appends the parsed offers to that shared list and binds a new
 * MainListAdapter to the horizontal RecyclerView. Two toggle views switch between the long list
 * and the star list; each switch empties the list, swaps the visible toggle and fires a fresh
 * request. A back press shows a preloaded exit interstitial when one is ready, and dismissing or
 * clicking it finishes the activity.
 */
package com.raldevex.qtenoffers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.raldevex.qtenoffers.adapters.MainListAdapter;
import com.raldevex.qtenoffers.processing.ConnectionHandler;
import com.raldevex.qtenoffers.processing.ResponseHandler;
import com.raldevex.qtenoffers.processing.Settings;
import com.raldevex.qtenoffers.structure.Offer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Acts as the click listener for its own views and as the listener for the exit interstitial, so
 * ad callbacks arrive on these methods.
 */
public class MainTab extends Activity implements View.OnClickListener  , InterstitialAdListener
{
	/**
	 * Set by initializeImageLoader and stopped in onBackPressed before the exit ad is considered.
	 */
	public static ImageLoader imageLoader;
	/**
	 * Loaded in onCreate and read by SettingsActivity, so it holds a font only after a MainTab has
	 * been created.
	 */
	public static Typeface custom_font;
	/**
	 * Tagged "MainTab" and posting to the main looper; loadSpecialOffers and loadNormalOffers
	 * replace it with a new instance before each request.
	 */
	public ResponseHandler handler = new ResponseHandler(this, "MainTab", Looper.getMainLooper());
	MainListAdapter adapter;
	RecyclerView recyclerView;

	/**
	 * Points to the most recently created MainTab; the version dialog's "No" button finishes the
	 * activity through it.
	 */
	public static MainTab instance;

	private InterstitialAd interstitialAd;
	/**
	 * Gate for the exit ad: onAdLoaded sets it and onError clears it, and displayExitAd shows the
	 * interstitial only while it is true.
	 */
	boolean faceBookLoaded = false;

    public Tracker mTracker;

	/**
	 * True after the star list was last requested, false after the long list.
	 */
	boolean special = false;
    /**
     * Captured once in onCreate; banners are loaded only when it is false.
     */
    boolean landscape = false;

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The back press that showed the interstitial never called super.onBackPressed, so the
        // activity is closed here instead.
        finish();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed load leaves the back button on the normal path in displayExitAd.
        faceBookLoaded = false ;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        faceBookLoaded = true ;
    }

    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        instance = this ;


            // Orientation is read at creation and decides whether banner ads are attempted further
            // down.
            if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                landscape = true;

            } else {
                landscape = false ;
            }




       		// Subscribes to the "global" topic only when notifications are enabled;
       		// SettingsActivity later subscribes or unsubscribes that topic when the user changes
       		// the choice.
       		if ( Settings.notificationSettings ) {

       			FirebaseApp.initializeApp(this);
       			FirebaseMessaging.getInstance().subscribeToTopic("global");
       		}


	        setContentView(R.layout.fragment_main);

            // Any failure while getting the tracker is caught, so mTracker can stay null; later
            // tracker calls are each wrapped in their own try.
            try {
                // Obtain the shared Tracker instance.
                OffersApplication application = (OffersApplication) getApplication();
                mTracker = application.getDefaultTracker();
                mTracker.setScreenName("Home");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }catch (Exception e ) {
                e.printStackTrace();
            }

            MobileAds.initialize(this , "YOUR_ADMOB_APP_ID");
			recyclerView = findViewById(R.id.recyclerView);

	     	// Horizontal and not reversed, so item 0 is the leftmost offer.
	     	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainTab.this,LinearLayoutManager.HORIZONTAL  ,false);
	     	linearLayoutManager.scrollToPosition(0);
	     	recyclerView.setLayoutManager(linearLayoutManager);

	     	// loadFinished only appends to this static list, so it is emptied before each request;
	     	// otherwise offers from an earlier MainTab would stay listed.
	     	Settings.main_offers.clear();
	     	// The same endpoint serves both lists: t=long here and in loadNormalOffers, t=star in
	     	// loadSpecialOffers.
	     	new ConnectionHandler(handler).get(getResources().getString(R.string.url) + "/andr/mmb/main_offers_en.php?t=long&v=4");

	     	initializeImageLoader();

	     	// Shared through the static field; the labels below and the settings screen's labels
	     	// use it.
	     	custom_font = Typeface.createFromAsset(getAssets() , "fonts/Hacen.ttf");

	     	((TextView) findViewById(R.id.txt_lbl1)).setTypeface(custom_font);
	     	((TextView) findViewById(R.id.txt_menu_main)).setTypeface(custom_font);
	     	((TextView) findViewById(R.id.txt_menu_main2)).setTypeface(custom_font);
	     	((TextView) findViewById(R.id.txt_menu_newest1)).setTypeface(custom_font);
	     	((TextView) findViewById(R.id.txt_menu_newest2)).setTypeface(custom_font);

	        // Each of these views sends its taps to onClick, which dispatches on the view id.
	        findViewById(R.id.layout_home2).setOnClickListener(this);
	     	findViewById(R.id.layout_newest_offers).setOnClickListener(this);
	     	findViewById(R.id.layout_main_bar_catgories).setOnClickListener(this);
	     	findViewById(R.id.img_main_share_all).setOnClickListener(this);
	     	findViewById(R.id.img_main_share_face).setOnClickListener(this);
			findViewById(R.id.img_main_share_whats).setOnClickListener(this);
	     	findViewById(R.id.img_main_share_twit).setOnClickListener(this);
	     	findViewById(R.id.img_main_share_gplus).setOnClickListener(this);

	     	// Compares the running version with the latest known version and may show a blocking
	     	// update dialog.
	     	versionChecker();

	     	// Closes the splash screen if its static instance is still set.
	     	if ( SplashActivity.instance != null ) {
	     		SplashActivity.instance.finish();
			}

	     	// Starts loading the exit interstitial early so that it can be ready by the time the
	     	// user presses back.
	     	if ( Settings.enableFBExit ) {
	     		loadFBInterstitialAd();
			}

			// In portrait the Facebook banner takes priority; if it fails to load, its onError
			// falls back to the AdMob banner. AdMob is loaded directly only when the Facebook
			// banner is disabled. An exception from loadBannerAD is swallowed and leaves no
			// banner.
			if ( ! landscape ) {

				if (Settings.enableFBMainBanner) {
					try {
						loadBannerAD();
					} catch (Exception e) {
					}
				} else if (Settings.enableAdMobMainBanner) {
					loadAdMobBanner();
				}
			}

	    }

	/**
	 * Loading is asynchronous: the result arrives later through onAdLoaded or onError. If the
	 * constructor or the load throws, the exception is ignored and faceBookLoaded stays false.
	 */
	private void loadFBInterstitialAd() {
		try {
			interstitialAd = new InterstitialAd(this, Settings.FBExitCode);
			interstitialAd.setAdListener(this);
			if (!interstitialAd.isAdLoaded()) {
				interstitialAd.loadAd();
			}
		}catch (Exception e) {
			 
		}
	}

	/**
	 * Stops pending image loads first, then lets displayExitAd choose between showing the ad and
	 * leaving normally.
	 */
	public void onBackPressed() {
        imageLoader.stop();
	    displayExitAd();
	}

	/**
	 * Shows the ad only when exit ads are enabled and one has loaded. Example: enableFBExit is
	 * true but onError fired, so faceBookLoaded is false and the normal back runs. Any exception
	 * thrown by show also falls back to the normal back.
	 */
	private void displayExitAd () {
		try {
			if ( Settings.enableFBExit && faceBookLoaded ) {
				interstitialAd.show();
			} else {
				super.onBackPressed();
			}
		}catch (Exception e ) {
			super.onBackPressed();
		}

	}

	/**
	 * Dispatches on the clicked view's id. Each share-to-app case shows a toast when no installed
	 * app matched.
	 */
	public void onClick(View v)
	{
		switch (v.getId()) {


			case R.id.layout_home2:
				loadNormalOffers();
			break;
                    
                    case R.id.layout_main_bar_catgories:
                    	CompaniesActivity.closeFlag = false ;
                        this.startActivity(new Intent(MainTab.this , CompaniesActivity.class));
                    break;
                    
                    case R.id.img_main_settings:
                        this.startActivity(new Intent(MainTab.this , SettingsActivity.class));
                    break;

                    // Both share ids open the generic chooser without targeting a particular app.
                    case R.id.img_main_share:
                  	case R.id.img_main_share_all:
				   		share();
		   		break;

                    
                    case R.id.img_main_rate:
                    	goToRatePage();
                    break;
                    
					
                    case R.id.img_main_fav:
                        this.startActivity(new Intent(MainTab.this , FavOffersActivity.class));
                    break;
                    
                    case R.id.img_main_about:
                    	this.startActivity(new Intent(MainTab.this , AdWithUsActivity.class));
                    break;
                    
                    case R.id.layout_newest_offers:

						loadSpecialOffers();

                        break;
                    
                    case R.id.img_main_share_face:

                    	// initShareIntent returns false when no installed send-text handler
                    	// matches "face", and the toast explains why nothing opened.
                    	if ( ! initShareIntent("face") ) {
                            Toast.makeText(this, "To use this feature you need to install facebook app first", Toast.LENGTH_LONG).show();
                        }

			        break;

				case R.id.img_main_share_whats:

					if ( ! initShareIntent("what") ) {
						Toast.makeText(this, "To use this feature you need to install whats app app first", Toast.LENGTH_LONG).show();
					}

					break;
			            
			        case R.id.img_main_share_twit:

						if ( ! initShareIntent("twi") ) {
							Toast.makeText(this, "To use this feature you need to install twitter app first", Toast.LENGTH_LONG).show();
						}

						break;

			            
			        case R.id.img_main_share_gplus:

                        if ( ! initShareIntent("plus") ) {
                            Toast.makeText(this, "To use this feature you need to install google plus app first", Toast.LENGTH_LONG).show();
						}

				        break;



		}
		 
    }

	/**
	 * Binds an empty adapter right away so the old offers disappear before the star list arrives.
	 * It shows layout_home2, which switches back to the long list, and hides layout_newest_offers.
	 * special is set only after the request has been started.
	 */
	public void loadSpecialOffers() {

		Settings.main_offers.clear();
		adapter = new MainListAdapter(Settings.main_offers);
		recyclerView.setAdapter(adapter);
		handler = new ResponseHandler(this, "MainTab", Looper.getMainLooper());

		findViewById(R.id.layout_newest2).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_newest_offers).setVisibility(View.GONE);
		findViewById(R.id.layout_home2).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_home).setVisibility(View.GONE);
		new ConnectionHandler(handler).get(getResources().getString(R.string.url) + "/andr/mmb/main_offers_en.php?t=star&v=4");
		special = true ;

	}

	/**
	 * Mirror of loadSpecialOffers: it empties the list, restores the home toggle views and
	 * requests the long list with t=long.
	 */
	public void loadNormalOffers() {
		Settings.main_offers.clear();
		adapter = new MainListAdapter(Settings.main_offers);
		recyclerView.setAdapter(adapter);
		handler = new ResponseHandler(this, "MainTab", Looper.getMainLooper());

		findViewById(R.id.layout_newest2).setVisibility(View.GONE);
		findViewById(R.id.layout_newest_offers).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_home2).setVisibility(View.GONE);
		findViewById(R.id.layout_home).setVisibility(View.VISIBLE);
		new ConnectionHandler(handler).get(getResources().getString(R.string.url) + "/andr/mmb/main_offers_en.php?t=long&v=4");
		special = false ;
	}

	/**
	 * Tries the store app's market scheme first; if no activity can handle it, it opens the web
	 * store page for the same package.
	 */
	public void goToRatePage(){

		String appId = getPackageName();
		Uri uri = Uri.parse("market://details?id=" + appId);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(goToMarket);
		}catch (android.content.ActivityNotFoundException anfe) {

			startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
		}
	}



	/**
	 * Searches the store by publisher. If no store app can handle that, the fallback opens this
	 * app's own web details page instead of the search.
	 */
	public void goToOurAppsPage() {
		String appId = getPackageName();
		Uri uri = Uri.parse("market://search?q=pub:Tasawq");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(goToMarket);
		}catch (android.content.ActivityNotFoundException anfe) {

			startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
		}
	}

    /**
     * Finds the first ACTION_SEND text/plain handler whose lower-cased package or activity name
     * contains type, then targets the share at that package. Example: "twi" matches any handler
     * with "twi" in either name. It returns false when no handler exists or none matches. The
     * analytics event is sent before that check, so it is counted even when nothing opens.
     */
    private boolean initShareIntent(String type) {
        boolean found = false;
        try {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Share_Offer_"+type)
                    .build());
        }catch (Exception e) {
            e.printStackTrace();
        }

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {

			    Log.i("resInfo", info.activityInfo.name.toLowerCase() + "Pack= " + info.activityInfo.packageName.toLowerCase());

                    // Both names are lower-cased, so type must be lower-case to match, as every
                    // caller passes it.
                    if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                        share.putExtra(Intent.EXTRA_SUBJECT, "Tasawq Qatar");
                        share.putExtra(Intent.EXTRA_TEXT, "Find the Latest Offers on our Android App Tasawq Qatar , Download Now " + "   " + "https://play.google.com/store/apps/details?id=com.raldevex.qtenoffers");
                        share.setPackage(info.activityInfo.packageName);
                        found = true;
                        break;
                    }
            }
            if (!found)
                return false ;

            // The chooser is limited to the matched package because setPackage was called in the
            // loop.
            startActivity(Intent.createChooser(share, "Select"));
        } else {
			return false ;
		}
        return true;

    }

	/**
	 * Shares the same subject and text as initShareIntent, but lets the user pick any app.
	 */
	public void share(){

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		share.putExtra(Intent.EXTRA_SUBJECT , "Tasawq Qatar");
		share.putExtra(Intent.EXTRA_TEXT, "Find the Latest Offers on our Android App Tasawq Qatar , Download Now " + "   " + "https://play.google.com/store/apps/details?id=com.raldevex.qtenoffers");

		startActivity(Intent.createChooser(share, "Share"));
	}

	/**
	 * Uses a 20 MiB disk cache and a 2 MiB memory cache. If initialization throws, the error is
	 * printed and imageLoader can stay null.
	 */
	private void initializeImageLoader() {
		try {

			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
			config.diskCacheSize(20 * 1024 * 1024); // 20 MiB
			config.memoryCacheSize(2 * 1024 * 1024);

			ImageLoader.getInstance().init(config.build());
			imageLoader = ImageLoader.getInstance();
		}catch (Exception e ) {
			e.printStackTrace();
		}
	}

	 /**
	  * Response format is '#'-separated. Field 0 is skipped, then each offer takes 8 fields: id,
	  * market_id, market_name, no_of_pics, thumb_name, title, date, views. Example: 17 parts give
	  * k = 1 and k = 9, so two offers. An incomplete last group is skipped.
	  */
	 public void loadFinished(String data) {
		try {
			// The spinner is hidden before parsing, so it also goes away for an empty or malformed
			// response. Empty data splits into a single part, so the loop does not run and the
			// adapter is rebound to the list as it is.
			findViewById(R.id.progress_main).setVisibility(View.GONE);
			String[] parts = data.split("#");
			Offer offer ;
			int size = parts.length;
			for (int k = 1; k + 7 < size; k += 8) {

				offer = new Offer();

				offer.id = parts[k];
				offer.market_id = parts[k + 1];
				offer.market_name = parts[k + 2];

				try {
					// A non-numeric picture count, for example an empty field, falls back to 1.
					offer.no_of_pics = Integer.parseInt(parts[k + 3]);
				} catch (NumberFormatException e) {
					offer.no_of_pics = 1;
				}

				offer.thumb_name = parts[k + 4];
				offer.title = parts[k + 5];
				offer.date = parts[k + 6];
				offer.views = parts[k + 7];

				Settings.main_offers.add(offer);

			}

			// A new adapter is built over the whole shared list instead of notifying the old one.
			adapter = new MainListAdapter(Settings.main_offers);
			recyclerView.setAdapter(adapter);

		}catch ( Exception e ) {

		}
	}

	/**
	 * Any difference between the two version strings, not only an older one, shows the dialog.
	 * Because it is not cancelable, the user must pick a button.
	 */
	private void versionChecker() {
		 if (! Settings.curVersion.equals(Settings.latestVersion)) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(MainTab.this);
			 builder.setTitle("Update");
			 builder.setMessage("This is not the Latest Version , Do You Want to Download the Lastest One ?");
			 builder.setCancelable(false);
			 builder.setPositiveButton(
					 "Yes",
					 new DialogInterface.OnClickListener() {
						 // Opens the store page for this package, falling back to the web page
						 // when no store app can handle the market link.
						 public void onClick(DialogInterface dialog, int id) {
							 String appId = getPackageName();

							 Uri uri = Uri.parse("market://details?id=" + appId);
							 Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

							 try {
								 startActivity(goToMarket);
							 }catch (ActivityNotFoundException e ) {

								 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
							 }



						 }
					 });


			 builder.setNegativeButton(
					 "No",
					 new DialogInterface.OnClickListener() {

						 // After cancelling, the home screen is closed only when
						 // Settings.isValidVersion is false, so an invalid version cannot continue
						 // past this dialog.
						 public void onClick(DialogInterface dialog, int id) {
							 dialog.cancel();
							 if ( ! Settings.isValidVersion ) {
								 MainTab.instance.finish();
							 }
						 }

					 });

			 AlertDialog alert = builder.create();
			 alert.show();
		 }
	}

	/**
	 * Returns without a banner in landscape or on small screens. The isTablet resource picks the
	 * 90-pixel-high banner over the 50-pixel one.
	 */
	private void loadBannerAD() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return ;

        if (((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_SMALL)) {
            return ;
        }

        final RelativeLayout adViewContainer = findViewById(R.id.FBADContainer1);

		if ( getResources().getBoolean(R.bool.isTablet) )
        	FBAdView = new com.facebook.ads.AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
		else
			FBAdView = new com.facebook.ads.AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // The view is attached before loading. The listener is registered right after loadAd is
        // called.
        adViewContainer.addView(FBAdView);
        FBAdView.loadAd();
		FBAdView.setAdListener(new com.facebook.ads.AdListener() {
			@Override
		    public void onError(Ad ad, AdError adError) {
			    // On failure the Facebook container is hidden and an AdMob banner is loaded into
			    // its own, separate container.
			    adViewContainer.setVisibility(View.GONE);
                loadAdMobBanner() ;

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
		});

    }

	/**
	 * This belongs to the interstitial listener, since the banner has its own listener, so
	 * clicking the exit ad also closes the activity.
	 */
	@Override
    public void onAdClicked(Ad ad) {
	    finish();
	}

	@Override
    public void onLoggingImpression(Ad ad) {

	}

	
	/**
	 * Created only by loadBannerAD, so it stays null when no Facebook banner was attempted;
	 * onDestroy checks for that.
	 */
	private com.facebook.ads.AdView FBAdView;

	/**
	 * Releases both Facebook ad objects before the activity is torn down; each is skipped if it
	 * was never created.
	 */
	protected void onDestroy() {

		if (  interstitialAd != null ) {
			interstitialAd.destroy();
		}

        if ( FBAdView != null )
            FBAdView.destroy();

	    super.onDestroy();
		 
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees the screen's visible span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Adds a smart-size banner with the unit id from Settings to adViewContainer and loads it with
     * a default request. It is called either directly from onCreate or as the fallback when the
     * Facebook banner fails.
     */
    private void loadAdMobBanner() {

        LinearLayout layout = findViewById(R.id.adViewContainer);
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize( com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(Settings.admobBanner1);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }
}
