/*
 * Startup screen: onCreate records itself in the static instance, initializes Settings, waits two
 * seconds, then requests the config endpoint through a ConnectionHandler bound to a
 * ResponseHandler tagged "Settings". loadMainActivity opens MainTab and finishes the splash
 * screen, and MainTab also finishes it through instance if it is still open.
 * updateConnectionStatus shows status text in the splash label.
 */
package com.raldevex.qtenoffers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.raldevex.qtenoffers.processing.ConnectionHandler;
import com.raldevex.qtenoffers.processing.ResponseHandler;
import com.raldevex.qtenoffers.processing.Settings;

public class SplashActivity extends Activity {

    ResponseHandler handler = new ResponseHandler(this , "Settings" , Looper.getMainLooper());
    TextView statusTextView ;

    Typeface custom_font  ;

    /**
     * Read by MainTab.onCreate, which finishes this screen through it.
     */
    public static SplashActivity instance ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        instance = this ;
        // Runs before readSettings, which reads Settings.firstRun.
        Settings.initSettings(SplashActivity.this);
        statusTextView = findViewById(R.id.txt_offact_similar);
        statusTextView.setTypeface(custom_font);
        try {
            // Delays the config request by two seconds.
            Thread.sleep(2000);
        }catch (InterruptedException e ) {
            e.printStackTrace();
        }

        readSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_splash, menu);
        return true;
    }


    public void loadMainActivity() {
        this.startActivity(new Intent(SplashActivity.this , MainTab.class));
        this.finish();
    }


    private void readSettings() {
        /*
                  n = 1 on the first run, 0 otherwise

                  load config URL
         */
        int append_for_init_settings = 0;
        // Settings.firstRun selects the value sent as the n query parameter.
        if ( Settings.firstRun ) {
            append_for_init_settings = 1 ;
        } else {
            append_for_init_settings = 0 ;
        }
        new ConnectionHandler(handler).get( this.getResources().getString(R.string.url) + "/andr/mmb/config/config_en.php?n=" + append_for_init_settings);
    }

    public void onResume() {
            super.onResume();
    }

    public void updateConnectionStatus(String data ) {
        // Skips the text update when the status label has not been found.
        if ( statusTextView != null )
            statusTextView.setText(data);
    }
}
