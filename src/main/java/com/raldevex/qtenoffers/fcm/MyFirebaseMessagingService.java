/*
 * Turns incoming data messages into one system notification that opens the splash screen.
 * onMessageReceived passes any message with a non-empty data map to sendNotification. That method
 * drops the message unless its s1 entry matches the expected marker, then builds the notification
 * from the app name, the title entry and an optional priority entry. On Android O and later it
 * creates the high-importance channel-01 before posting. Every notification uses id 0, so a new
 * one replaces the one shown before.
 */
package com.raldevex.qtenoffers.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raldevex.qtenoffers.R;
import com.raldevex.qtenoffers.SplashActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());


        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // A message whose data map is empty never reaches a notification.
            sendNotification(remoteMessage.getData());

        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void sendNotification(Map data) {
        try
        {

            // A missing s1 entry makes equals throw on null, and the catch treats that like a
            // foreign marker: nothing is shown.
            String s1 = (String)data.get("s1");

            if(!s1.equals("itmobix")) {
                //it is not our push notification
                return;
            }
        }
        catch (Exception e)
        {
            return;
        }

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("msg_id", "0");
        // With request code 0 and FLAG_CANCEL_CURRENT, each notification cancels the earlier
        // pending intent and replaces it, so only the latest one stays valid.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // This id must match the channel created further down, because on O and later a
            // notification posted to a channel that does not exist is not shown.
            String channelId = "channel-01";
            builder = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(getNotificationIcon())
                    .setContentText((String) data.get("title"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }
        else
        {
            builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(getNotificationIcon())
                    .setContentText((String) data.get("title"))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }

        try {
            // If decoding fails, the error is logged to Crashlytics and the notification goes out
            // without a large icon.
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);
            builder.setLargeIcon(largeIcon);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setColor(0xff288028);

        try
        {
            // The priority entry must be a decimal string such as "1", which is PRIORITY_HIGH. A
            // missing or non-numeric entry makes parseInt throw, and the default priority is used.
            builder.setPriority(Integer.parseInt((String)data.get("priority")));
        }
        catch (Exception e)
        {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = "Qatar Tasawk";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists does not fail, so this runs on every
            // message. The system keeps the importance already stored for an existing channel.
            NotificationChannel mChannel = new NotificationChannel("channel-01", name, importance);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // Posting with the fixed id 0 replaces any earlier notification instead of stacking them.
        if (notificationManager != null)
            notificationManager.notify(0, builder.build());

    }


    /**
     * Lollipop and later get the separate notif icon for the status bar, and earlier versions
     * reuse the launcher icon.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.notif;
        } else {
            return R.mipmap.ic_launcher;
        }
    }


}
