// Stand-in for the JPush SDK's JPushInterface: there is no Jiguang push service here. init and the
// lifecycle calls do nothing; setTags keeps the tags (a test reads them with getLastTags()) and
// answers the callback on the main looper with code 0 (success), or, while the push service is
// unreachable (setServiceReachable(false)), with 6002 (timeout) keeping nothing. A custom message
// sent to a tag this device holds (sendMessage) reaches the app as the ACTION_MESSAGE_RECEIVED
// broadcast the SDK sends, with the text in EXTRA_MESSAGE.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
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
    private static volatile boolean serviceReachable = true;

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
        final boolean reached = serviceReachable;
        if (reached) {
            lastTags = kept;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(reached ? 0 : 6002, null, kept);
            }
        });
    }

    /** For tests: whether setTags reaches the push service (false: it answers 6002, timeout). */
    public static void setServiceReachable(boolean reachable) {
        serviceReachable = reachable;
    }

    /**
     * For tests: the push service sends a custom message to a tag. It reaches this device only
     * when the device's tags hold that tag; returns whether it was delivered.
     */
    public static boolean sendMessage(Context context, String tag, String message) {
        Set<String> tags = lastTags;
        if (tags == null || !tags.contains(tag)) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
        return true;
    }

    /** For tests: the tags of the last setTags call, or null if there was none. */
    public static Set<String> getLastTags() {
        return lastTags;
    }
}
