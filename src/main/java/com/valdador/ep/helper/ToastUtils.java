/*
 * Shows a long toast centred on screen or a short toast at the bottom raised 16 pixels, both built
 * from the application context.
 */
package com.valdador.ep.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showCenteredToast(Context context, String content) {
        Toast toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showBottomToast(Context context, String content) {
        Toast toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 16);
        toast.show();
    }

}
