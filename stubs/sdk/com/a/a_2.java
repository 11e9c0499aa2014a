// Stand-in for an obfuscated subclass name of secure-preferences' SecurePreferences: the real
// library (com.scottyab:secure-preferences-lib 0.1.7) does the work.
package com.a;

import android.content.Context;

import com.securepreferences.SecurePreferences;

public class a_2 extends SecurePreferences {

    public a_2(Context context, String password, String prefsFileName) {
        super(context, password, prefsFileName);
    }
}
