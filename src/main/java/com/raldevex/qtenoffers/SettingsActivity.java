/*
 * Shows and saves the push-notification choice. onCreate reads the "notification" preference,
 * which defaults to true, into two radio buttons. A back press compares the checked button with
 * the stored value, and only on a change does it write the value, subscribe or unsubscribe the
 * "global" messaging topic and log an analytics event. onPause finishes the activity, so leaving
 * by any path other than back saves nothing.
 */
package com.raldevex.qtenoffers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.raldevex.qtenoffers.processing.Settings;

public class SettingsActivity extends Activity {

    /**
     * May stay null if the tracker lookup fails; every send is wrapped in a try.
     */
    private Tracker mTracker;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        try {
            // Obtain the shared Tracker instance.
            OffersApplication application = (OffersApplication) getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Settings Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception e ) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.txt_settings_notif)).setTypeface(MainTab.custom_font);
        ((TextView) findViewById(R.id.txt_settings_title)).setTypeface(MainTab.custom_font);

        // Opens the preferences here if nothing has set them yet, so reads below and in
        // onBackPressed have a store.
        if ( Settings.prefs == null ) {
            Settings.prefs = getSharedPreferences("MMBKWEN_Offers", MODE_PRIVATE);
        }
        boolean on = Settings.prefs.getBoolean("notification", true);

        if ( on ) {
            ((RadioButton)findViewById(R.id.radioB_settings_on)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radioB_settings_off)).setChecked(true);
        }

    }


    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_settings, menu);
        return true;
    }


    public void onBackPressed() {
        // Gives -1 when neither button is checked; then neither branch runs and only the toast is
        // shown.
        int state = ((RadioGroup) findViewById(R.id.radioG_settings_notif)).getCheckedRadioButtonId();
        SharedPreferences.Editor editor ;
        if ( state == R.id.radioB_settings_on ) {

            // Writes only when the stored value differs from the choice, so an unchanged choice
            // sends no topic call and no event.
            if ( Settings.prefs.getBoolean("notification", true) == false ) {
                editor = Settings.prefs.edit();
                editor.putBoolean("notification", true);
                // commit writes synchronously, so the value is stored before the activity goes
                // back.
                editor.commit();
                FirebaseMessaging.getInstance().subscribeToTopic("global");

                try {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("notifi_On")
                            .build());
                }catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } else if ( state == R.id.radioB_settings_off ){

            if ( Settings.prefs.getBoolean("notification", true) == true ) {
                editor = Settings.prefs.edit();
                editor.putBoolean("notification", false);
                editor.commit();
                // Also clears the in-memory flag that MainTab checks before subscribing to the
                // topic.
                Settings.notificationSettings = false ;
                FirebaseMessaging.getInstance().unsubscribeFromTopic("global");

                try {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("notifi_Off")
                            .build());
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Shown on every back press, whether or not anything changed.
        Toast.makeText(this, "Saved Successfully", Toast.LENGTH_LONG).show();

        super.onBackPressed();
    }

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

    public void onPause() {
        super.onPause();
        // The screen never stays in the back stack after it loses focus, and a choice made without
        // pressing back is discarded.
        finish();
    }
}
