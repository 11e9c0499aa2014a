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

/**
 * The province-abbreviation keyboard (keyboard_province layout) for the first plate field. It drives
 * the same shared keyboard view as SecondKeyboardHelper and ThirdKeyboardHelper; the first field has
 * no field before it, so delete on an empty field does nothing.
 */
public class ProvinceKeyboard {
    private EditText inputField;

    private KeyboardView keyboardView;
    private RelativeLayout keyboardContainer;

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

        // Key codes are the province characters themselves, inserted as one char at the cursor.
        @Override
        public void onKey(int keyCode, int[] keyCodes) {
            Editable editable = inputField.getText();
            int keyStart = inputField.getSelectionStart();
            if (keyCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && editable.length() > 0 && keyStart > 0) {
                    editable.delete(keyStart - 1, keyStart);
                }
            } else {
                char key = (char) keyCode;

                editable.insert(keyStart, Character.toString(key));
            }
        }
    };

    /**
     * The activity's layout must contain keyboard_view_common and keyboard_view_ly.
     */
    public ProvinceKeyboard (Context context, Activity activity, EditText editText) {
        this.inputField = editText;
        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_province);
        keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view_common);
        keyboardContainer = (RelativeLayout) activity.findViewById(R.id.keyboard_view_ly);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Shows the keyboard view and its container when the view is hidden.
     */
    public void show () {
        int originVisibility = keyboardView.getVisibility();
        if (originVisibility == View.GONE || originVisibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            keyboardContainer.setVisibility(View.VISIBLE);
        }
    }
}
