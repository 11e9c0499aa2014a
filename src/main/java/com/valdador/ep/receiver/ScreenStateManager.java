/*
 * Keeps one process-wide broadcast receiver for screen-on, screen-off and user-present events. It
 * fans each event out to the registered listeners in the order they were added. The receiver is
 * registered once, on the application context, when the single instance is built.
 */
package com.valdador.ep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class ScreenStateManager {

    private static ScreenStateManager instance = null;
    private Context context;
    private ScreenReceiver receiver;
    private List<ScreenStateListener> listeners;

    /**
     * synchronized on the class so concurrent first calls build only one instance; the context
     * from the first call is the one kept.
     */
    synchronized public static ScreenStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenStateManager(context);
        }
        return instance;
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private ScreenStateManager(Context context) {
        // The application context is kept instead of the caller's, so the singleton holds no
        // activity.
        this.context = context.getApplicationContext();
        receiver = new ScreenReceiver();
        listeners = new ArrayList<>();
        // register screen receiver
        registerReceiver();
    }

    /**
     * Register ScreenReceiver
     */
    private void registerReceiver() {
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Duplicates are allowed, and a listener added twice is called twice for each event.
     */
    public void addListener(ScreenStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScreenStateListener listener) {
        // remove drops only the first matching entry, so a listener added twice must be removed
        // twice.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Screen broadcast receiver
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Listeners run on the main thread, and one that adds or removes listeners during the
            // loop causes a ConcurrentModificationException.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                for (ScreenStateListener l : listeners) {
                    l.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                for (ScreenStateListener l : listeners) {
                    l.onScreenOff();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                for (ScreenStateListener l : listeners) {
                    l.onUserPresent();
                }
            }
        }
        
    }

}
