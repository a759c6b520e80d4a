/*
 * Builds the header bar from the header_layout resource and routes taps on its six icons through
 * one click handler keyed by view id. The about, settings and favourites icons open their
 * activities from the stored context, while rate, share and logo delegate to the running MainTab
 * instance.
 */
package com.raldevex.qtenoffers.cusviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.raldevex.qtenoffers.AdWithUsActivity;
import com.raldevex.qtenoffers.FavOffersActivity;
import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.R;
import com.raldevex.qtenoffers.SettingsActivity;

public class headerLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the context given to the constructor, which is used to start activities.
     */
    Context parent;

    @Override
    public void onClick(View view) {
        Intent intent;
        // An id that is not listed does nothing.
        switch (view.getId()){
            case R.id.img_main_about:
                intent = new Intent(parent, AdWithUsActivity.class);
                parent.startActivity(intent);
                break;
            case R.id.img_main_rate:
                MainTab.instance.goToRatePage();
                break;
            case R.id.img_main_settings:
                intent = new Intent(parent, SettingsActivity.class);
                parent.startActivity(intent);
                break;
            case R.id.img_main_share:
                MainTab.instance.share();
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

    /**
     * Both constructors, the one for code and the one for XML inflation, end in init, so the icons
     * are wired either way.
     */
    public headerLayout(Context parentLoc) {
        super(parentLoc);
        this.parent = parentLoc;

        init();
    }
    public headerLayout(Context parentLoc, AttributeSet attrs) {
        super(parentLoc, attrs);
        this.parent = parentLoc;
        init();
    }

    private void init(){
        // Inflating into this view makes header_layout's children part of this layout; each listed
        // id must exist there or the findViewById chain throws.
        inflate(getContext(), R.layout.header_layout, this);
        findViewById(R.id.img_main_about).setOnClickListener(this);
        findViewById(R.id.img_main_rate).setOnClickListener(this);
        findViewById(R.id.img_main_settings).setOnClickListener(this);
        findViewById(R.id.img_main_share).setOnClickListener(this);
        findViewById(R.id.img_main_logo).setOnClickListener(this);
        findViewById(R.id.img_main_fav).setOnClickListener(this);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
