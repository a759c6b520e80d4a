/*
 * Registers each new Firebase messaging token with the offers server. onNewToken logs the token
 * and hands it to sendRegistrationToServer, which posts it with the app name as form fields
 * through a queued ConnectionHandler, whose replies go to a ResponseHandler on the main looper.
 */
package com.raldevex.qtenoffers.fcm;

import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.R;
import com.raldevex.qtenoffers.processing.ConnectionHandler;
import com.raldevex.qtenoffers.processing.ResponseHandler;

/**
 * Receives new FCM registration tokens and registers each one with the offers server.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("NEW_TOKEN",s);
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {


        try
        {
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("regId", token)
                    .appendQueryParameter("app", getResources().getString(R.string.gcm_app_Name));

            // ResponseHandler has no branch for the Register tag, so a reply is received but only
            // a failure has an effect, a printed stack trace.
            ResponseHandler responseHandler = new ResponseHandler(MainTab.instance, "Register", Looper.getMainLooper());
            new ConnectionHandler(responseHandler).post(getResources().getString(R.string.register_url), builder);

        }
        catch (Exception e)
        {
            // Errors while building or queueing the request are only printed.
            e.printStackTrace();
        }



    }



}
