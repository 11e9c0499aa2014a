/*
 * Reports the index of the page that has just been selected.
 */
package com.valdador.ep.listener;

public interface OnPageSelectedListener {
    void onPageSelected(int index);
}
