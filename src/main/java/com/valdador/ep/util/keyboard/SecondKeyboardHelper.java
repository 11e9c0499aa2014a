/*
 * Drives an in-app keyboard. The constructor loads the keyboard_second layout into the activity's
 * shared keyboard view and attaches a listener that edits the given field at its cursor. show then
 * reveals the view and its container. Only onKey acts; the other listener callbacks do nothing.
 * The view is found by a shared id, so a helper built later on the same activity replaces this
 * keyboard and listener.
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

public class SecondKeyboardHelper {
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
                // With text present, delete removes the one character before the selection start.
                // At position 0 nothing happens and the callback is not fired.
                if (editable != null && editable.length() > 0) {
                    if (keyStart > 0) {
                        editable.delete(keyStart - 1, keyStart);
                    }
                } else {
                    // An empty field hands control to the callback, so the callback must be
                    // non-null.
                    callback.onEmptyDelete();
                }
            } else {
                // The key code is taken as a character, so the layout's codes must be character
                // values; for example, 65 inserts "A".
                char key = (char) keyCode;

                editable.insert(keyStart, Character.toString(key));
            }
        }
    };
    public SecondKeyboardHelper (Context context, Activity activity, EditText editText, KeyboardCallback callback) {
        this.inputField = editText;
        this.callback = callback;
        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_second);
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view_common);
        keyboardContainer = (RelativeLayout) activity.findViewById(R.id.keyboard_view_ly);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    public void show () {
        int originVisibility = keyboardView.getVisibility();
        // Only a hidden view is changed; one already visible is left as it is.
        if (originVisibility == View.GONE || originVisibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            keyboardContainer.setVisibility(View.VISIBLE);
        }
    }
}
