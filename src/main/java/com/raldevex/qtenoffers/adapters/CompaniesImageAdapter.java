/*
 * Fills a grid with one cell per entry of the shared Settings.companies list. Each cell shows the
 * entry's name and an image that the shared image loader fetches from the markets_url resource,
 * the entry's id and ".jpg". The adapter registers itself as the listener for every image load,
 * and any load that completes, fails or is cancelled hides the progress_comps_grid view of the
 * hosting activity. The list is read again on each getCount and getView call, so it is not copied
 * into the adapter.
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
import android.widget.TextView;

import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.R;
import com.raldevex.qtenoffers.processing.Settings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CompaniesImageAdapter extends BaseAdapter implements ImageLoadingListener {

    private Context context;
    DisplayImageOptions options;

    public CompaniesImageAdapter(Context c, DisplayImageOptions options) {
        context = c;
        this.options = options;
    }

    @Override
    public int getCount() {
        // The count follows the shared list at call time, and getView indexes that same list by
        // position, so both must see the same contents.
        return Settings.companies.size();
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

        // A fresh cell is inflated on every call and convertView is not used, so each call also
        // starts a new image request.
        View gridView = inflater.inflate(R.layout.categories_grid_item, null);

        ImageView imageView = gridView.findViewById(R.id.grid_item_image);
        TextView txt_category;
        // A failure while styling or filling the name label is printed and swallowed, so the cell
        // is still returned and its image request still starts.
        try{
            txt_category = gridView.findViewById(R.id.txt_category);
            txt_category.setTypeface(MainTab.custom_font);
            txt_category.setText(Settings.companies.get(position).name);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Example: for a company with id 7 the URL is the markets_url resource followed by
        // "7.jpg".
        String img_path = context.getResources().getString(R.string.markets_url) + Settings.companies.get(position).id + ".jpg";

        try {
            // Passing this as the listener links each cell's load result to the spinner callbacks
            // below.
            MainTab.imageLoader.displayImage(img_path, imageView, options, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return gridView;
    }

    /**
     * Starting a load leaves the spinner as it is.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The spinner is hidden as soon as any one image settles, not after all of them. The
        // context is cast to Activity, and a failed cast or a missing view is only printed.
        try {
            ((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
            }
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        try {
            ((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
            }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        try {
            ((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }
            }

}
