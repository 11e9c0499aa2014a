/*
 * Reports a click on an item view at its list position.
 */
package com.valdador.ep.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
