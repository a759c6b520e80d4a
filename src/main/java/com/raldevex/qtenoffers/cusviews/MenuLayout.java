/*
 * Builds the menu bar from the menu_layout resource, applies the shared font to its three labels
 * and handles taps on its entries. Home and special-offers taps finish the hosting activity, set
 * CompaniesActivity.closeFlag to true and ask the running MainTab to load the matching offers. The
 * stores tap finishes the activity, sets the flag to false and opens CompaniesActivity. Logo and
 * favourites ids are also handled for any view that routes its clicks here.
 */
package com.raldevex.qtenoffers.cusviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldevex.qtenoffers.CompaniesActivity;
import com.raldevex.qtenoffers.FavOffersActivity;
import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.R;

public class MenuLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the context given to the constructor; the click cases cast it to Activity, so this
     * layout must be placed in an Activity.
     */
    Context parent;

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.layout_menu_home:
                ((Activity)parent).finish();
                CompaniesActivity.closeFlag = true;
                MainTab.instance.loadNormalOffers();
                break;
            case R.id.layout_menu_mostviews:
                ((Activity)parent).finish();
                CompaniesActivity.closeFlag = true;
                MainTab.instance.loadSpecialOffers();
                break;
            case R.id.layout_menu_stores:
                ((Activity)parent).finish();
                // Unlike the other two entries this sets false, and then CompaniesActivity is
                // started from the finishing activity's context.
                CompaniesActivity.closeFlag = false;
                intent = new Intent(parent, CompaniesActivity.class);
                parent.startActivity(intent);
                break;
            case  R.id.img_main_logo:
                MainTab.instance.goToOurAppsPage();
                break;
            case  R.id.img_main_fav:
                intent = new Intent(parent, FavOffersActivity.class);
                parent.startActivity(intent);
                break;
        }
    }

    public MenuLayout(Context parentLoc) {
        super(parentLoc);
        this.parent = parentLoc;

        // Both constructors store the context before init, because the click handler depends on
        // it.
        init();
    }
    public MenuLayout(Context parentLoc, AttributeSet attrs) {
        super(parentLoc, attrs);
        this.parent = parentLoc;
        init();
    }

    private void init(){
        // The layout is inflated into this view itself, so the ids below are found among its
        // children; a missing id throws at setOnClickListener or setTypeface.
        inflate(getContext(), R.layout.menu_layout, this);
        View layout_menu_stores;
        View layout_menu_mostviews;
        View layout_menu_home;
        TextView txt_menu_home;
        TextView txt_menu_spe;
        TextView txt_menu_alloff;

        layout_menu_stores = findViewById(R.id.layout_menu_stores);
        layout_menu_stores.setOnClickListener(this);

        layout_menu_mostviews = findViewById(R.id.layout_menu_mostviews);
        layout_menu_mostviews.setOnClickListener(this);

        layout_menu_home = findViewById(R.id.layout_menu_home);
        layout_menu_home.setOnClickListener(this);

        txt_menu_home = findViewById(R.id.txt_menu_home);
        txt_menu_home.setTypeface(MainTab.custom_font);

        txt_menu_spe = findViewById(R.id.txt_menu_spe);
        txt_menu_spe.setTypeface(MainTab.custom_font);

        txt_menu_alloff = findViewById(R.id.txt_menu_alloff);
        txt_menu_alloff.setTypeface(MainTab.custom_font);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
