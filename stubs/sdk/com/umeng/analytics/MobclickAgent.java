// Stand-in for the Umeng analytics SDK's MobclickAgent: there is no analytics service here, so
// every call does nothing. It carries the real names and the obfuscated ones the app also calls:
// a(Context) = onPause, b(Context) = onResume, a(Context, String) = onEvent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context, String eventId) {
    }
}
