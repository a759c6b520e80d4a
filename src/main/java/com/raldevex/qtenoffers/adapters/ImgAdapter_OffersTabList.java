/*
 * Lists offers as text rows that show each offer's title, added date and page count, all read from
 * the Vector passed to the constructor. Every row is inflated fresh in getView and filled from the
 * offer at that position. No image is loaded here, and the image-loading callbacks do nothing.
 */
package com.raldevex.qtenoffers.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.R;
import com.raldevex.qtenoffers.structure.Offer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Vector;

public class ImgAdapter_OffersTabList extends BaseAdapter implements ImageLoadingListener {

    private Context context;
    /**
     * The Vector is stored as passed, not copied, so later changes by the caller affect getCount
     * and getView.
     */
    Vector<Offer> offers;

    private DisplayImageOptions options;


    public ImgAdapter_OffersTabList(Context c, Vector<Offer> offers_loc, DisplayImageOptions options_loc) {
        context = c;
        this.options = options_loc;
        this.offers = offers_loc;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A new row is inflated on each call, and convertView is not used.
        View listView = inflater.inflate(R.layout.img_text_list_rimg, null);

        TextView txt_title = listView.findViewById(R.id.textView_title);
        TextView txt_addedAt = listView.findViewById(R.id.txt_ofrs_addat);
        TextView txt_pages = listView.findViewById(R.id.txt_ofrs_pages);

        // All three labels use the shared custom font from MainTab before any text is set.
        txt_title.setTypeface(MainTab.custom_font);
        txt_addedAt.setTypeface(MainTab.custom_font);
        txt_pages.setTypeface(MainTab.custom_font);

        txt_title.setText(offers.get(position).title);
        txt_addedAt.setText("Added At " + offers.get(position).date);
        // For an offer with no_of_pics 12 the label reads "12 Pages"; the empty-string prefix
        // turns the number into text.
        txt_pages.setText(""+ offers.get(position).no_of_pics + " Pages");

        return listView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * Resolves a drawable's resource id from its name; the result is 0 when no such drawable
     * exists.
     */
    public static int getDrawable(Context context, String name)
    {
        return context.getResources().getIdentifier(name , "drawable" , context.getPackageName());
    }

}
