/*
 * Reports an action code chosen on the item view at a position.
 */
package com.valdador.ep.listener;

import android.view.View;

public interface OnItemActionListener {
    void onItemAction(View view, int position, int action);
}
