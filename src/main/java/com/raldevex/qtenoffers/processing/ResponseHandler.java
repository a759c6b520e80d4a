/*
 * Receives the messages a ConnectionHandler sends and routes each result to the screen that made
 * the request, chosen by the string tag given at construction. DID_START only updates the splash
 * screen's status. DID_SUCCEED passes the response text or bitmap to the matching screen's
 * callback. DID_ERROR shows an error, or for list screens feeds an empty reply through the success
 * path. The callbacks run on the thread of the Looper passed to the constructor.
 */
package com.raldevex.qtenoffers.processing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.raldevex.qtenoffers.CatalogActivity;
import com.raldevex.qtenoffers.CompOffersActivity;
import com.raldevex.qtenoffers.CompaniesActivity;
import com.raldevex.qtenoffers.FavOffersActivity;
import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.SplashActivity;

public class ResponseHandler extends Handler {

    /**
     * Shown on the splash screen and, as a toast, on the list screens when a request fails.
     */
    static final String CONNECTION_ERROR = "Sorry , Please Check Your Internet Connection Status";

    /**
     * Each tag casts this to one activity type. The tag and the activity must agree, or the cast
     * throws ClassCastException.
     */
    Activity parent;


    /**
     * Must not be null, because handleMessage calls equals on it. The empty default matches no
     * branch.
     */
    String con_tag = "";


    Fragment parentFragment;
    


    public void handleMessage(android.os.Message msg)
    {
        switch (msg.what)
        {
            case ConnectionHandler.DID_START:
                // Only the Settings tag, used for SplashActivity, shows progress.
                if(con_tag.equals("Settings"))
                {
                    ((SplashActivity)parent).updateConnectionStatus("Connecting ...");
                }
                break;
            case ConnectionHandler.DID_ERROR:
                onFail(msg);
                break;
            case ConnectionHandler.DID_SUCCEED:
                onSuccess(msg);
                break;
            default:
                break;

        }
        
    }    


    /**
     * Leaves parent null and the tag empty, so no branch matches. A failure is only printed.
     */
    public ResponseHandler(Looper looper)
    {
        super(looper);
        
    }

    /**
     * parent stays null here. The info values are stored but not read in this class.
     */
    public ResponseHandler(Fragment parent,String con_tag, int info_int, Object info_object, Looper looper)
    {
        super(looper);
        
        this.parentFragment = parent;

        
        this.con_tag = con_tag;
        this.info_int = info_int ;
        this.info_object = info_object;
        
    }
    public ResponseHandler(Activity parent,String con_tag,Looper looper)
    {
        super(looper);

        this.parent = parent;
        this.con_tag = con_tag;


    }

    public void onSuccess(android.os.Message msg)
    {
        if(con_tag.equals("Settings")){
            // The Settings reply is a comma-separated config line. parseConfig reads it and then
            // opens the main activity.
            new Settings().parseConfig((String)msg.obj,(SplashActivity)parent);
        }else if(con_tag.equals("MainTab")){
            // Only the list's latest request fills it; an earlier one's reply is dropped.
            if(((MainTab)parent).handler == this)
                ((MainTab)parent).loadFinished((String)msg.obj);
        }else if(con_tag.equals("companies")){
            ((CompaniesActivity)parent).loadFinished((String)msg.obj);
        }else if(con_tag.equals("comp_offers")){
            ((CompOffersActivity)parent).loadFinished((String)msg.obj);
        }else if(con_tag.equals("fav_offers")){
            ((FavOffersActivity)parent).loadFinished((String)msg.obj);
        }else if(con_tag!=null&&con_tag.startsWith("share")){
            ((CatalogActivity)parent).getImage((Bitmap)msg.obj);
        }
    }

    public void onFail(android.os.Message msg)
    {
        // For DID_ERROR, msg.obj holds the exception from ConnectionHandler.
        Exception e = (Exception) msg.obj;
        if(con_tag.equals("Settings")){
            ((SplashActivity)parent).updateConnectionStatus(CONNECTION_ERROR);
        }else if(con_tag.equals("MainTab")||con_tag.equals("companies")||con_tag.equals("comp_offers")||con_tag.equals("fav_offers"))
        {
            // An empty reply ends the screen's wait, and a message tells of the failure.
            msg.obj = "";
            onSuccess(msg);
            // The parent activity serves as the Toast's context, so list screens need a non-null
            // parent.
            Toast.makeText(parent, CONNECTION_ERROR, Toast.LENGTH_LONG).show();
        }
        e.printStackTrace();

    }


    Object info_object;
    int info_int;
}
