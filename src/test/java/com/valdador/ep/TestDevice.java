package com.valdador.ep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.dao.DatabaseHelper;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.receiver.ScreenStateManager;
import com.valdador.ep.util.NavigationHelper;
import com.valdador.ep.util.ParkingUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.time.Duration;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/**
 * What the Android system does for the app on a device and Robolectric leaves out: it runs the
 * services the app starts, starts the activities it asks for, and lets time pass while the
 * stand-in server answers. (Each test begins as a new process: see app/TestEPApp.)
 */
public final class TestDevice {

    /** The seed account (stubs/server/seed.json). */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc123";

    private static StubServer server;

    private TestDevice() {
    }

    /** Puts the app's static fields back as a new process has them (see app/TestEPApp). */
    public static void newProcess() {
        set(PreferenceStore.class, "instance", null);
        set(PreferenceStore.class, "preferences", null);
        set(DatabaseHelper.class, "instance", null);
        set(ScreenStateManager.class, "instance", null);
        set(EventBus.class, "defaultInstance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
        set(FileProvider.class, "sCache", new HashMap<Object, Object>());
        ParkingUtils.cachedDistance = -1;
        ParkingUtils.parkingLots = new ArrayList<ParkingLot>();
        NavigationHelper.currentLocation = null;
    }

    private static void set(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The backend stand-in, running on its seed data. */
    public static StubServer boot() {
        if (server == null) {
            server = new StubServer();
            server.start();
        } else {
            server.reset();
        }
        return server;
    }

    public static StubServer server() {
        return server;
    }

    /**
     * Signs the seed account in through the login screen, as a user would, and returns once the
     * screen is done (the user's data downloaded).
     */
    public static void signIn() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginactivity_edit_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.loginactivity_edit_password)).setText(PASSWORD);
        login.findViewById(R.id.loginactivity_btn_login).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        runServices();
    }

    /** Runs every service the app has started, each to its end, as the system would. */
    public static boolean runServices() {
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        boolean ran = false;
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            ran = true;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                Service service = controller.get();
                long end = System.currentTimeMillis() + 15000;
                while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                controller.destroy();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    /** Lets time pass (services run, answers arrive, the main looper idles) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                runServices();
                Thread.sleep(20);
                pass(Duration.ofMillis(20));
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the manifest's launcher activity, as the home screen does, and returns it once its
     * splash time has passed.
     */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Activity first = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                    .asSubclass(Activity.class), launcher).setup().get();
            pass(Duration.ofSeconds(2));
            return first;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap, then the main looper runs (Butter Knife takes one click per pass of the looper). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls the view into the window, as a user would, and fails unless all of it is then on
     * the screen.
     */
    public static void reach(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        if (view.getHeight() == 0 || !view.getGlobalVisibleRect(shown)
                || shown.width() != view.getWidth() || shown.height() != view.getHeight()) {
            throw new AssertionError("out of reach: " + view.getResources().getResourceEntryName(view.getId()));
        }
    }

    /** Advances the main looper's clock, as if the user waited. */
    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Starts the activity that the given one asked for, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
