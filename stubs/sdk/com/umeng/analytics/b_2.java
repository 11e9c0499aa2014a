// Stand-in for an obfuscated copy of the Umeng analytics SDK's MobclickAgent: there is no analytics
// service here, so every call does nothing. a(boolean) = a global switch, c(Context) =
// onKillProcess, a(Context, String) = onEvent.
package com.umeng.analytics;

import android.content.Context;

public class b_2 {

    private b_2() {
    }

    public static void a(boolean enabled) {
    }

    public static void c(Context context) {
    }

    public static void a(Context context, String eventId) {
    }
}
