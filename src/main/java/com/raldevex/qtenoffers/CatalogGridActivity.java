/*
 * Shows one offer's page thumbnails in a grid and, on a tap, moves the catalog's pager to that
 * page and closes itself. It reaches the pager through the static CatalogActivity.myPager, so a
 * catalog screen must already exist when this screen opens.
 */
package com.raldevex.qtenoffers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.raldevex.qtenoffers.adapters.ImgAdapter_CatalogGrid;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Thumbnails of every page of one offer ("offer_id", "noOfPics"); a tap shows that page in the
 * catalog and closes the grid.
 */
public class CatalogGridActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_grid);

		// Cells with no address show the empty image and failed loads show the error image.
		// Caching in memory and on disk lets cells scrolled back into view reuse the loaded
		// thumbnail.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		GridView gridView = findViewById(R.id.gridView_catalog);
		gridView.setAdapter(new ImgAdapter_CatalogGrid(this, getIntent().getStringExtra("offer_id"),
				getIntent().getIntExtra("noOfPics", 1), options));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions and pager pages both start at zero, so tapping position 3 opens the
		// fourth page.
		CatalogActivity.myPager.setCurrentItem(position);
		finish();
	}
}
