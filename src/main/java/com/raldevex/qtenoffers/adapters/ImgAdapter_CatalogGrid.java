/*
 * Shows a fixed number of thumbnail images for one offer in a grid, with the cell count and the
 * offer id set at construction. Each cell loads its thumbnail through the shared image loader from
 * the allthumb_url resource, the offer id and a 1-based page number. The adapter listens to every
 * load, so any completed, failed or cancelled load hides the progress_cats_grid view of the
 * hosting activity.
 */
package com.raldevex.qtenoffers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImgAdapter_CatalogGrid extends BaseAdapter implements ImageLoadingListener {

    private Context context;
    private int counter;
    private String offer_id;
    private DisplayImageOptions options;


    public ImgAdapter_CatalogGrid(Context c, String offer_id,int counter,DisplayImageOptions options) {
        context = c;
        this.counter = counter;
        this.offer_id = offer_id;
        this.options = options;
    }

    @Override
    public int getCount() {
        // Positions run from 0 to counter-1 and map to thumbnail files 1 to counter.
        return counter;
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


        View gridView = inflater.inflate(R.layout.img_list_catgrid, null);

        ImageView imageView = gridView.findViewById(R.id.grid_image_allphotos);

        // Positions are 0-based but file names start at 1: with offer id "42", position 0 requests
        // allthumb_url + "42/1.jpg".
        String img_path = context.getResources().getString(R.string.allthumb_url) + offer_id + "/" + (position+1) + ".jpg";


        // Loader exceptions are printed so that one bad cell does not stop the grid from drawing.
        try{
            MainTab.imageLoader.displayImage(img_path,imageView,options,this);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return gridView;
    }

    /**
     * Resolves a drawable's resource id from its name at run time; getIdentifier returns 0 when
     * this package has no drawable of that name.
     */
    public static int getDrawable(Context context, String name)
    {
        return context.getResources().getIdentifier(name , "drawable" , context.getPackageName());
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * These callbacks have no try block, so a context that is not an Activity, or a layout without
     * progress_cats_grid, throws here.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        ((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
        }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
        }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        ((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
        }

}
