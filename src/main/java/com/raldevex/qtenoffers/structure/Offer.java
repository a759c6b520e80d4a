package com.raldevex.qtenoffers.structure;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable data holder with public, mutable fields; unset references stay null. The bitmaps
 * are not serialized.
 */
public class Offer implements Serializable
{
    public String market_id;
    public String market_name;
    public transient Bitmap market_icon;
    public String id;
    public String title;
    public String date;
    public transient Bitmap thumb_pic;
    /**
     * Defaults to 0 when never assigned.
     */
    public int no_of_pics;
    public String thumb_name;
    public String views;
    public String link;
}
