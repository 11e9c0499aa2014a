// Stand-in for an obfuscated copy of the Umeng analytics SDK's MobclickAgent: there is no analytics
// service here, so the call does nothing. a(boolean) = a global switch (which one cannot be told
// from the app).
package com.umeng.analytics;

public class b_2 {

    private b_2() {
    }

    public static void a(boolean enabled) {
    }
}
