package com.valdador.ep.callback;

/**
 * Callback of views.PlateNumEditText: reports whether all seven plate characters are filled.
 */
public interface PlateCallback {
    /**
     * @param state PlateNumEditText.TAG_FINISH when filled, PlateNumEditText.TAG_NO_FINISH otherwise
     */
    void onStateChanged(int state);
}
