/*
 * Shows the offers of one market, named by the market_id and market_name extras of the launching
 * intent. onCreate reports a screen view, starts loading the market's image into a view kept
 * hidden until the image loader reports completion, may place one banner, and sends a GET for the
 * market's offers. loadFinished turns the reply text into Offer objects in market_offer, and the
 * list adapter is built from that same vector, so a tapped row's position indexes it directly when
 * onItemClick opens CatalogActivity. The activity finishes on every pause.
 */
package com.raldevex.qtenoffers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raldevex.qtenoffers.adapters.ImgAdapter_OffersTabList;
import com.raldevex.qtenoffers.processing.ConnectionHandler;
import com.raldevex.qtenoffers.processing.ResponseHandler;
import com.raldevex.qtenoffers.processing.Settings;
import com.raldevex.qtenoffers.structure.Offer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Vector;

public class CompOffersActivity extends Activity implements AdapterView.OnItemClickListener, ImageLoadingListener{

	/**
	 * Both come from getStringExtra and are null if the launcher left an extra out; market_id goes
	 * into the image path and the query string, market_name into the tracker screen name and the
	 * header.
	 */
	String				market_id, market_name;
	/**
	 * Created with this activity, the tag comp_offers and the main looper; it is the object handed
	 * to ConnectionHandler in onCreate.
	 */
	ResponseHandler 	handler = new ResponseHandler(this, "comp_offers", Looper.getMainLooper());
	/**
	 * Gains one Offer per complete 8-field group in loadFinished, in reply order; list row
	 * positions index this vector.
	 */
	Vector<Offer> 		market_offer = new Vector<Offer>();
	DisplayImageOptions options;
	private ListView 	listView;
	private AdView 			adView;
	private Tracker mTracker;
	private com.facebook.ads.AdView FBADView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_offers);

		Intent intent      = getIntent();
		market_id   	   = intent.getStringExtra("market_id");
		market_name        = intent.getStringExtra("market_name");
		
		// Analytics errors, such as a failed cast when the application object is not an
		// OffersApplication, are printed and ignored so the screen still opens.
		try {
			OffersApplication application = (OffersApplication) getApplication();
			mTracker = application.getDefaultTracker();
			mTracker.setScreenName(market_name +" Offers Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView txt = findViewById(R.id.txt_compoffers_market);
		txt.setTypeface(MainTab.custom_font);
		
		// Hidden before loading starts; only onLoadingComplete shows it again.
		findViewById(R.id.img_compoffers_ming).setVisibility(View.GONE);
		
		ImageView img  = findViewById(R.id.img_compoffers_ming);
		// For market_id 12 the URL is the markets_url resource followed by 12.jpg; a null id gives
		// null.jpg, because string concatenation writes null.
		String img_url = getResources().getString(R.string.markets_url) + market_id +".jpg";
		// The radius of 20 is in pixels. The same options object is given to the list adapter in
		// loadFinished, and the market image is loaded with it.
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();
		
		try {
			// Passing this as the listener sends load events to the ImageLoadingListener methods
			// at the end of the class.
			MainTab.imageLoader.displayImage(img_url, img,options, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		listView = findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);

		// The banner step runs only when AdMob banners are enabled, even though it may end up
		// choosing the Facebook network.
		if (Settings.enableAdMob_banner)
			initAndLoadMobAd();
		// market_id is sent as md, so for market 12 the request path ends in
		// comp_offers_en.php?md=12.
		new ConnectionHandler(handler).get(getResources().getString(R.string.url) + "/andr/mmb/comp_offers_en.php?md="+market_id);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Offer object travels as the extra selected_offer, so Offer has to be a type an
		// Intent can carry.
		Intent intent = new Intent(MainTab.instance, CatalogActivity.class);
		intent.putExtra("selected_offer", market_offer.get(position));
		startActivity(intent);
	}

	/**
	 * Parses a reply where fields are separated by '#'. Index 0 is skipped, and each offer takes 8
	 * fields after it. For example, 17 parts give two offers, at x=1 and x=9. A trailing group
	 * shorter than 8 fields is skipped.
	 */
	public void loadFinished (String txt){
		try{
		// Runs before parsing, so the spinner is hidden even when the catch below swallows an
		// error, such as the NullPointerException from a null reply.
		findViewById(R.id.progress_comp_offers).setVisibility(View.GONE);
		String [] spl = txt.split("#");
		for(int x = 1 ; x + 7 < spl.length; x+=8){
			Offer tmp = new Offer();
			tmp.id			= spl[x];
			tmp.market_id   = spl[x+1];
			tmp.market_name = spl[x+2];
			try{
			// A picture count that is not a number falls back to 1 instead of dropping the offer.
			tmp.no_of_pics  = Integer.parseInt(spl[x+3]);
			} catch (NumberFormatException e) {
				tmp.no_of_pics = 1;
			}
			tmp.thumb_name  = spl[x+4];
			tmp.title   	= spl[x+5];
			tmp.date   		= spl[x+6];
			tmp.views   	= spl[x+7];
			market_offer.add(tmp);
		}
		TextView text = findViewById(R.id.txt_compoffers_market);
		text.setText(" " + market_name + " Offers");
		TextView counter = findViewById(R.id.txt_compoffers_counter);
		counter.setText(market_offer.size()+"");
		ImgAdapter_OffersTabList adapter = new ImgAdapter_OffersTabList (this, market_offer, options);
		listView.setAdapter(adapter);
		}catch(Exception e){};
	}
	
    /**
     * Picks one banner network from shared Settings: Facebook when nextGeneralBannerNetwork is 1
     * and Facebook banners are enabled, AdMob when it is 0 and AdMob is enabled. A Facebook error
     * hides its container and sets the shared value to 0, which steers later calls to AdMob.
     */
    private void initAndLoadMobAd(){
		LinearLayout layout = findViewById(R.id.layout_comp_off_list);
		try{
					//Facebook banner
		            if (Settings.nextGeneralBannerNetwork == 1 && Settings.enableFBGeneralBanners){    		
	                	final RelativeLayout adViewContainer = findViewById(R.id.FBADContainer1);
	                    // The tablet flag picks the taller 90 banner size; phones get the 50 size.
	                    if (getResources().getBoolean(R.bool.isTablet))
	                    {
	                    	FBADView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_90);
	                    } else {
	                    	FBADView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
	                    }
	                    adViewContainer.addView(FBADView);
	                    FBADView.loadAd();
	                    FBADView.setAdListener(new AdListener() {						
	                    	public void onError(Ad arg0, AdError arg1) {
	                    		adViewContainer.setVisibility(View.GONE);
	                    		Settings.nextGeneralBannerNetwork = 0;
	                    	}
	                    	public void onAdLoaded(Ad arg0) {
	                    		adViewContainer.setVisibility(View.VISIBLE); 		
	                    	}
	                    	public void onAdClicked(Ad arg0) {}
	                    	public void onLoggingImpression(Ad arg0) {}});		
		            }
					
					// Admob banner
		           if (Settings.nextGeneralBannerNetwork == 0 && Settings.enableAdMob_banner){
		        	adView = new AdView(this);
				    adView.setAdSize(AdSize.SMART_BANNER);
				    adView.setAdUnitId(Settings.admobBanner1);
				    layout.addView(adView);
				    
				    AdRequest adRequest = new AdRequest.Builder().build(); 	
				    adView.loadAd(adRequest);}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			// Runs even when ad setup throws, so the shared rotation advances once for each call.
			Settings.nextBanner();
		}	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// adView stays null whenever the AdMob branch was not taken, so every lifecycle call
		// checks it.
		if (adView != null)	   adView.resume();
	}
	
	@Override
	public void onPause() {
		if (adView != null)	   adView.pause();
		super.onPause();
		// Finishing on each pause means this screen is not kept once another activity covers it,
		// for example CatalogActivity after a tap.
		this.finish();
	}
	
	@Override
	public void onDestroy() {if (adView != null)    adView.destroy(); 
	super.onDestroy();}
	
	/**
	 *  Google Analytics activity reporting
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		findViewById(R.id.img_compoffers_ming).setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	@Override
	public void onLoadingStarted(String imageUri, View view) {}

}
