/*
 * Stops the system soft keyboard from appearing for a field, so that an in-app keyboard can be
 * used instead. It sets the window to always hide soft input, then turns off show-on-focus for the
 * field by reflection. Where that cannot be done, it falls back to the TYPE_NULL input type.
 */
package com.valdador.ep.util.keyboard;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SoftInputUtils {
    public static void disableSoftInput (Activity activity, EditText editText) {
        int sdkInt = Build.VERSION.SDK_INT;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        // The method name depends on the API level. Below 14 no name is set, and only the
        // input-type fallback applies.
        if (sdkInt >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (sdkInt >= 14) {
            methodName = "setSoftInputShowOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // keep the cursor but stop the system keyboard from showing on focus
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // getMethod searches public methods, including those inherited from TextView.
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                // When the method is absent, the field falls back to TYPE_NULL so that it stops
                // asking for the soft keyboard.
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
