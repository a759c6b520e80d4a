/*
 * Lists the offers whose ids are held in Settings.favOffers, reusing the market offers layout
 * under a fixed Favorites header. onCreate posts those ids as the ids parameter, and loadFinished
 * parses the reply into fav_offer, which backs the list adapter, so a tapped position indexes it
 * directly. A tap closes this screen and starts CatalogActivity through MainTab.instance. Like the
 * market screen, it may add one banner and finishes whenever it is paused.
 */
package com.raldevex.qtenoffers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Vector;

public class FavOffersActivity extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Created with this activity, the tag fav_offers and the main looper; it is the object given
	 * to ConnectionHandler for the POST.
	 */
	ResponseHandler 	handler = new ResponseHandler(this, "fav_offers", Looper.getMainLooper());
	/**
	 * Only ever appended to, one Offer per complete 8-field group; list row positions index it.
	 */
	Vector<Offer> 		fav_offer = new Vector<Offer>();
	DisplayImageOptions options;
	private ListView 	listView;
	private AdView 		adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares activity_comp_offers with the market screen, so the header, counter, progress and
		// list ids are the same; no market image is loaded here.
		setContentView(R.layout.activity_comp_offers);
		
		try {
			OffersApplication application = (OffersApplication) getApplication();
			// Kept local because only this screen view uses it; errors such as a failed cast of
			// the application are printed and ignored.
			Tracker mTracker = application.getDefaultTracker();
			mTracker.setScreenName("Fav Offers Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		TextView txt = findViewById(R.id.txt_compoffers_market);
		txt.setTypeface(MainTab.custom_font);
		// Set once here, whereas the market screen rewrites its header after parsing.
		txt.setText("Favorites Offers");
		
		listView = findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);

		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();
		
		if (Settings.enableAdMob_banner)
			initAndLoadMobAd();
		
		// The whole favourites string goes as a single ids parameter in the POST body builder, not
		// in the URL.
		Uri.Builder builder = new Uri.Builder().appendQueryParameter("ids", Settings.favOffers);
		new ConnectionHandler(handler).post(getResources().getString(R.string.url) + "/andr/mmb/fav_offers_en.php", builder);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The screen is finished before the catalog starts; the tapped Offer is still read from
		// fav_offer afterwards, and the catalog is started from MainTab.instance.
		finish();
		Intent intent = new Intent(MainTab.instance, CatalogActivity.class);
		intent.putExtra("selected_offer", fav_offer.get(position));
		MainTab.instance.startActivity(intent);
	}

	/**
	 * Same format as the market offers reply: '#'-separated, index 0 skipped, 8 fields per offer.
	 * An incomplete last group is skipped.
	 */
	public void loadFinished (String txt){
		try{
		// Hidden first so the spinner goes away even when the catch below swallows a parse error.
		findViewById(R.id.progress_comp_offers).setVisibility(View.GONE);
		String [] spl = txt.split("#");
		for(int x = 1 ; x + 7 < spl.length; x+=8){
			Offer tmp = new Offer();
			tmp.id		    = spl[x];
			tmp.market_id   = spl[x+1];
			tmp.market_name = spl[x+2];
			try{
			// A picture count that is not a number becomes 1, so the offer is still listed.
			tmp.no_of_pics  = Integer.parseInt(spl[x+3]);
			} catch (NumberFormatException e) {
				tmp.no_of_pics = 1;
			}
			tmp.thumb_name  = spl[x+4];
			tmp.title   	= spl[x+5];
			tmp.date   	    = spl[x+6];
			tmp.views   	= spl[x+7];
			fav_offer.add(tmp);
		}
		TextView counter = findViewById(R.id.txt_compoffers_counter);
		// An empty reply splits into one part, so no offers are added and the counter reads 0.
		counter.setText(fav_offer.size()+"");
		ImgAdapter_OffersTabList adapter = new ImgAdapter_OffersTabList (this, fav_offer, options);
		listView.setAdapter(adapter);
		}catch(Exception e){};
	}
	
    /**
     * Same banner choice as the market screen, but the Facebook view is a local here, so only the
     * AdMob view is kept for the lifecycle calls.
     */
    private void initAndLoadMobAd(){
		LinearLayout layout = findViewById(R.id.layout_comp_off_list);
		try{
					//Facebook banner
		            if (Settings.nextGeneralBannerNetwork == 1 && Settings.enableFBGeneralBanners){    		
	                	final RelativeLayout adViewContainer = findViewById(R.id.FBADContainer1);
	                	com.facebook.ads.AdView FBADView; 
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
	                    		// The shared setting changes for later screens too, which then use
	                    		// AdMob while it is enabled.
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
			// Runs even if setup throws, so the rotation advances once per call.
			Settings.nextBanner();
		}	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if (adView != null)	   adView.resume();
	}
	
	@Override
	public void onPause() {
		if (adView != null)	   adView.pause();
		super.onPause();
		// Each pause finishes the screen, so favourites are fetched again the next time it opens.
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
}
