/*
 * Callback for a click on the item at a position, with a flag that marks a long click.
 */
package com.raldevex.qtenoffers.adapters;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
