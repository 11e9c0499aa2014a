/*
 * The keyboard helpers call this when delete is pressed on an empty field.
 */
package com.valdador.ep.util.keyboard;

public interface KeyboardCallback {
    public void onEmptyDelete ();
}
