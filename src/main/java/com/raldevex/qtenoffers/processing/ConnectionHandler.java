/*
 * Runs one HTTP request and reports its progress as messages to a Handler. A caller configures the
 * request through get, post or bitmap, which store the method, URL and form builder and push the
 * object onto ConnectionManager. run then sends DID_START, performs the request, and sends
 * DID_SUCCEED with the response text or decoded Bitmap, or DID_ERROR with the exception. It always
 * ends by telling ConnectionManager the request is complete. run calls Looper.prepare, so it must
 * run on a thread that has no looper yet.
 */
package com.raldevex.qtenoffers.processing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionHandler implements Runnable
{
    public static final String ANY = "Any";

    /**
     * The order of these values matters: run sends the text result itself only for values below
     * BITMAP.
     */
    private static final int GET=0;
    private static final int POST=1;
    private static final int PUT=2;
    private static final int DELETE=3;
    private static final int BITMAP=4;

    /**
     * These values arrive as Message.what: DID_START first, then either DID_SUCCEED or DID_ERROR.
     */
    public static final int DID_START  = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;

    private Handler    handler;
    private int        method;
    private String     urlStr="";
    URL                url;
    HttpURLConnection  urlConnection = null;
    Uri.Builder builder;
    String output="";
    private String data;

    public ConnectionHandler(Handler handler)
    {
        this.handler = handler;


    }

    public void run()
    {
        // Prepares a looper for this worker thread; it is quit before loop() at the end, so the
        // thread ends once the request completes.
        Looper.prepare();
        //start//
        handler.sendMessage(android.os.Message.obtain(handler, ConnectionHandler.DID_START));

        try
        {
            // A malformed URL throws here and is reported as DID_ERROR.
            url = new URL( urlStr );

            switch(method)
            {
                case BITMAP:
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    InputStream input = urlConnection.getInputStream();
                    // decodeStream returns null for data that is not an image, and that null is
                    // still sent as a success.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    handler.sendMessage(Message.obtain(handler, DID_SUCCEED, myBitmap));
                    break;
                case PUT:
                    
                    break;
                case GET:
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // Without setRequestMethod the connection issues a GET. A status of 400 or
                    // more makes getInputStream throw, so it becomes DID_ERROR.
                    BufferedReader bufferedReader= new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String temp = bufferedReader.readLine();
                    while(temp!=null)
                    {
                        // Lines are appended without separators, so a body with the lines "a" and
                        // "b" arrives as "ab".
                        output+=temp;
                        temp = bufferedReader.readLine();
                    }
                    break;
                case POST:
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // Reads wait at most 10 s and connecting at most 15 s. A timeout throws and is
                    // reported as DID_ERROR.
                    urlConnection.setReadTimeout(10000 /*milliseconds*/);
                    urlConnection.setConnectTimeout(15000 /* milliseconds */);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    // The builder holds only query parameters, so the encoded query is a form body
                    // such as regId=x&app=y, written as UTF-8.
                    String query = builder.build().getEncodedQuery();

                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();

                    urlConnection.connect();

                    // Reading the response gets the status. A status of 400 or more throws here
                    // and is sent as DID_ERROR.
                    BufferedReader bufferedReader2= new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String temp2 = bufferedReader2.readLine();
                    while(temp2!=null)
                    {
                        output+=temp2;
                        temp2 = bufferedReader2.readLine();
                    }
                    break;


                case DELETE:
                    //TO Be Added...//
                    break;

            }

            // Every method except BITMAP sends the text output here; BITMAP has already sent
            // its own success message.
            if(this.method<BITMAP)
            {
                handler.sendMessage(Message.obtain(handler, DID_SUCCEED, output));
            }

        }
        catch(Exception e)
        {
            //Error//
            e.printStackTrace();
            // The exception itself is the message object, and ResponseHandler.onFail casts it
            // back.
            handler.sendMessage(Message.obtain(handler,DID_ERROR,e));
        }

        //Free Ourselves[Prevent Leaking]//
        ConnectionManager.getInstance().didComplete(this);
        

        Looper.myLooper().quitSafely();
        Looper.loop();
    }   

    /**
     * These only configure and queue the request. The result arrives later through the handler,
     * never as a return value.
     */
    public void get(String url){
        create(ConnectionHandler.GET, url, null);
    }
    public void post(String url,Uri.Builder builder){
        create(ConnectionHandler.POST, url, builder);
    }
    public void bitmap(String url){
        create(ConnectionHandler.BITMAP, url, null);
    }
    public void start()
    {
    
    }

    /**
     * The fields are set before push so that run, once it is started from the queue, sees the
     * complete request. Because output is never cleared, each instance serves one request.
     */
    public void create(int method, String url, Uri.Builder builder)
    {
        this.method = method;
        this.urlStr = url;
        this.builder = builder;
        //Push Us into ConnectionManager Queue//
        ConnectionManager.getInstance().push(this);                
        
        
    }

    public void destroy()
    {
    
    }


}
