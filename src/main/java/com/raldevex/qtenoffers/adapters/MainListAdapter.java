/*
 * Adapts a vector of offers to the home screen's RecyclerView. Each bound row gets the shared
 * custom font, the offer title and a thumbnail loaded from the thumbnail base address. The adapter
 * is also the click listener handed to every holder. A row tap goes from the holder's view
 * listener to onClick here with the row's adapter position, which picks the offer sent to
 * CatalogActivity.
 */
package com.raldevex.qtenoffers.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevex.qtenoffers.CatalogActivity;
import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.R;
import com.raldevex.qtenoffers.structure.Offer;

import java.util.Vector;

/**
 * Horizontal list of the home screen: each item shows an offer's thumbnail and title, and a tap
 * opens that offer in the catalog.
 */
public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.OfferHolder>
        implements ItemClickListener {

    /**
     * Held by reference and not copied, so the count and each bind read whatever the caller's
     * vector holds at that moment.
     */
    private Vector<Offer> offers;

    public MainListAdapter(Vector<Offer> offers_loc) {
        this.offers = offers_loc;
    }

    @Override
    public OfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item, parent, false);
        // Passing this adapter lets the holder report taps back without knowing anything about
        // offers.
        return new OfferHolder(item, this);
    }

    @Override
    public void onBindViewHolder(OfferHolder holder, int position) {
        Offer offer = offers.get(position);
        Context context = holder.itemView.getContext();
        // The font is a static on MainTab, so it must be set before the first row is bound.
        holder.title.setTypeface(MainTab.custom_font);
        holder.title.setText(offer.title);
        // The address is the allthumb_url string, then the offer id, a slash and the thumbnail
        // name. For id 230 with thumbnail 1.jpg it ends in 230/1.jpg.
        String img_path = context.getResources().getString(R.string.allthumb_url) + offer.id + "/" + offer.thumb_name;
        // A failure while starting the image load is only printed, so the row still shows its
        // title.
        try {
            MainTab.imageLoader.displayImage(img_path, holder.thumb);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public void onClick(View view, int position, boolean isLongClick) {
        Intent intent = new Intent(view.getContext(), CatalogActivity.class);
        // The whole Offer goes as the selected_offer extra, which is the key the catalog tests
        // also use to open CatalogActivity.
        intent.putExtra("selected_offer", offers.get(position));
        view.getContext().startActivity(intent);
    }

    static class OfferHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        TextView title;
        ItemClickListener listener;

        OfferHolder(View item, ItemClickListener listener) {
            super(item);
            thumb = item.findViewById(R.id.img_main_item);
            title = item.findViewById(R.id.txt_main_item);
            this.listener = listener;
            item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so it follows the row's current place in the data.
            // Taps always reach the adapter as short clicks.
            listener.onClick(view, getAdapterPosition(), false);
        }
    }
}
