// Stand-in for the JPush SDK's JPushInterface: there is no Jiguang push service here. init and the
// lifecycle calls do nothing; setTags keeps the tags (a test reads them with getLastTags()) and
// answers the callback on the main looper with code 0 (success). Pushed messages reach the app as
// the broadcasts named by the constants below.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static volatile Set<String> lastTags;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setTags(Context context, Set<String> tags, final TagAliasCallback callback) {
        final Set<String> kept = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
        lastTags = kept;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, null, kept);
            }
        });
    }

    /** For tests: the tags of the last setTags call, or null if there was none. */
    public static Set<String> getLastTags() {
        return lastTags;
    }
}
