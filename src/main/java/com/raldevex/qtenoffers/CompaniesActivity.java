/*
 * Shows a grid of stores and opens CompOffersActivity for the tapped one, passing its id and name.
 * The store list lives in the shared Settings.companies: onCreate fetches it only when that list
 * is empty, and loadFinished refills it from the reply; otherwise the grid adapter is set at once.
 * Two tappable layouts switch MainTab between normal and special offers and then close this
 * screen. The static closeFlag lets other code make this screen back out the next time it resumes.
 */
package com.raldevex.qtenoffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.raldevex.qtenoffers.adapters.CompaniesImageAdapter;
import com.raldevex.qtenoffers.processing.ConnectionHandler;
import com.raldevex.qtenoffers.processing.ResponseHandler;
import com.raldevex.qtenoffers.processing.Settings;
import com.raldevex.qtenoffers.structure.Company;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CompaniesActivity extends Activity implements View.OnClickListener  {
	
	/**
	 * Static, so one value is shared by every instance; while it is true, onResume calls
	 * onBackPressed and the screen closes as soon as it returns to the foreground.
	 */
	public static boolean closeFlag = false;
	GridView gridView;
	/**
	 * Created with this activity, the tag companies and the main looper, and handed to
	 * ConnectionHandler only when a fetch is needed.
	 */
	ResponseHandler handler = new ResponseHandler(this, "companies", Looper.getMainLooper());
	DisplayImageOptions options;
	private AdView adView;
	private Tracker mTracker;
	private com.facebook.ads.AdView FBADView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories_grid);
		
		try {
			OffersApplication application = (OffersApplication) getApplication();
			mTracker = application.getDefaultTracker();
			mTracker.setScreenName("Stores Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		((TextView) findViewById(R.id.txt_comp_alloff)).setTypeface(MainTab.custom_font);
		((TextView) findViewById(R.id.txt_comp_home)).setTypeface(MainTab.custom_font);
		((TextView) findViewById(R.id.comps_txt_spe)).setTypeface(MainTab.custom_font);
		findViewById(R.id.layout_home2).setOnClickListener(this);
		findViewById(R.id.comps_lay_spe).setOnClickListener(this);
		gridView = findViewById(R.id.gridView_categories);
		// Uses the tapped position as an index into Settings.companies, so the grid order has to
		// match that list; position 0 opens the first stored company.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	Intent intent = new Intent (CompaniesActivity.this, CompOffersActivity.class);
	        	intent.putExtra("market_id"  , Settings.companies.get(position).id);
	        	intent.putExtra("market_name", Settings.companies.get(position).name );
		    	startActivity(intent);
	        }
	    });
		// Corners are rounded by 7 pixels, a smaller radius than the 20 the offer screens use.
		options = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.ic_empty)
		        .showImageOnFail(R.drawable.ic_error)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .displayer(new RoundedBitmapDisplayer(7))
		        .build();
		
		// The banner step is skipped entirely when AdMob banners are disabled, even if Facebook
		// banners are enabled.
		if (Settings.enableAdMob_banner)
			initAndLoadMobAd();
		// An empty shared list means no stores are cached, either because none were fetched yet or
		// because the last reply held none, so a request goes out. Otherwise the cached list is
		// shown with no network call, and the spinner is hidden here because loadFinished will not
		// run to hide it.
		if (Settings.companies.size()==0)
			new ConnectionHandler(handler).get(getResources().getString(R.string.url) + "/andr/mmb/companies_en.php");
		else {
			findViewById(R.id.progress_companies).setVisibility(View.GONE); 
			gridView.setAdapter(new CompaniesImageAdapter(this, options));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_categories_grid, menu);
		return true;
	}

	/**
	 * Parses a comma-separated reply. Index 0 is skipped, then items come as id,name pairs; for
	 * example, 5 parts give two stores. An odd trailing id with no name is skipped. Each reply
	 * replaces the cached list, so two fetches don't list the stores twice.
	 */
	public void loadFinished(String txt){
		try{
		findViewById(R.id.progress_companies).setVisibility(View.GONE); 
		String [] spl = txt.split(",");
		Settings.companies.clear();
		for(int x = 1 ; x + 1 < spl.length; x+=2){
			Company tmp = new Company();
			tmp.id = spl[x];
			tmp.name = spl[x+1];
			Settings.companies.add(tmp);
		}
		gridView.setAdapter(new CompaniesImageAdapter(this, options));
		}catch(Exception e){};
	}
	
	/**
	 * Same banner choice as the offer screens, with the Facebook banner placed in FBADContainer3
	 * and the AdMob banner added to layout_comps_grid. Settings.nextBanner runs in finally whether
	 * or not setup succeeds.
	 */
	public void initAndLoadMobAd(){
		try{
			LinearLayout layout = findViewById(R.id.layout_comps_grid);
			//Facebook banner
            if (Settings.nextGeneralBannerNetwork == 1 && Settings.enableFBGeneralBanners){    		
            	final RelativeLayout adViewContainer = findViewById(R.id.FBADContainer3);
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
                		// Later banner setups on any screen then take the AdMob branch, as long as
                		// AdMob is enabled.
                		Settings.nextGeneralBannerNetwork = 0;
                	}
                	public void onAdLoaded(Ad arg0) {
                		adViewContainer.setVisibility(View.VISIBLE);		
                	}
                	public void onAdClicked(Ad arg0) {}
                	public void onLoggingImpression(Ad arg0) {}});		
            }	
			
			//Admob banner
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
    		Settings.nextBanner();
    	}  
	} 

	@Override
	public void onResume(){
		super.onResume();
		if (adView != null)	   adView.resume();
		// Checked after the banner resumes, so a flagged screen resumes its ad and then leaves at
		// once.
		if (closeFlag)      onBackPressed();
	}

	@Override
	public void onPause() {
		if (adView != null)	   adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null)	   adView.destroy(); 
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons finish this screen; each calls into MainTab only when its mode differs from
		// the current one, so tapping the mode already active just closes the grid.
		switch (v.getId()) {
		case R.id.layout_home2:
			if(MainTab.instance.special)
				MainTab.instance.loadNormalOffers();
			this.finish();
			break;
		case R.id.comps_lay_spe:
			if(!MainTab.instance.special)
				MainTab.instance.loadSpecialOffers();
			this.finish();
			break;
		}
	}
	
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
