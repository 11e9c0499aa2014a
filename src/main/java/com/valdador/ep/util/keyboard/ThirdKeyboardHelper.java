/*
 * Drives an in-app keyboard built from the keyboard_third layout. The constructor binds the layout
 * and a key listener to the activity's shared keyboard view. The listener edits the given field at
 * its cursor, and show makes the view and its container visible. It uses the same view ids as
 * SecondKeyboardHelper, so whichever helper was constructed last owns the view. Only onKey acts,
 * and the other callbacks are empty.
 */
package com.valdador.ep.util.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valdador.ep.R;

public class ThirdKeyboardHelper {
    private EditText inputField;

    private KeyboardView keyboardView;
    private RelativeLayout keyboardContainer;
    private KeyboardCallback callback;

    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void onRelease(int arg0) {

        }

        @Override
        public void onPress(int arg0) {

        }

        @Override
        public void onKey(int keyCode, int[] keyCodes) {
            Editable editable = inputField.getText();
            int keyStart = inputField.getSelectionStart();
            if (keyCode == Keyboard.KEYCODE_DELETE) {
                // If the field holds text, one character before the selection start is removed.
                // Nothing is removed when the cursor is at position 0, and the callback stays
                // silent in that case.
                if (editable != null && editable.length() > 0) {
                    if (keyStart > 0) {
                        editable.delete(keyStart - 1, keyStart);
                    }
                } else {
                    // Pressing delete on an empty field is passed to the callback, so a null
                    // callback would fail here.
                    callback.onEmptyDelete();
                }
            } else {
                // Each non-delete code is inserted as the character with that value, so the layout
                // must use character codes; for example, 48 inserts "0".
                char key = (char) keyCode;

                editable.insert(keyStart, Character.toString(key));
            }
        }
    };
    public ThirdKeyboardHelper (Context context, Activity activity, EditText editText, KeyboardCallback callback) {
        this.inputField = editText;
        this.callback = callback;
        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_third);
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view_common);
        keyboardContainer = (RelativeLayout) activity.findViewById(R.id.keyboard_view_ly);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    public void show () {
        int originVisibility = keyboardView.getVisibility();
        // The view and container are made visible only if the view is gone or invisible; a visible
        // view is not touched.
        if (originVisibility == View.GONE || originVisibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            keyboardContainer.setVisibility(View.VISIBLE);
        }
    }
}
