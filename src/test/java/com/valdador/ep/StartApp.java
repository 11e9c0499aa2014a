/*
 * One Robolectric test walks a first start from the launcher activity to MainActivity and saves a
 * picture of each screen along the way. TestDevice does the system's part. boot starts or resets
 * the StubServer, pass advances the main looper's clock, and next builds whichever activity the
 * current screen started. The shots counter is the only state shared between start and shot, and
 * it numbers the files in the order they are taken.
 */
package com.valdador.ep;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.activity.splash.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in, launches the manifest's launcher
 * activity with the real EPApp, follows the screens a first start goes through (allowing the
 * permissions and tapping the guide's start button, as a user would) and writes a PNG of each
 * screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int shots;

    @Test
    public void start() throws Exception {
        TestDevice.boot();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("start: backend stand-in on " + stubserver.StubServer.HOST + " (127.0.0.1)");

        // The launcher intent is read from the manifest, so this builds whichever activity is
        // declared as the launcher rather than a named class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        shot(screen);
        // Two seconds of looper time let the first screen's timed work run. After that it must
        // have started another activity, or next fails with an AssertionError.
        TestDevice.pass(Duration.ofSeconds(2));
        screen = TestDevice.next(screen);
        if (screen instanceof WelcomeActivity) {
            ViewPager pager = screen.findViewById(R.id.welcomeactivity_viewpager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                shot(screen);
            }
            screen.findViewById(R.id.welcomeactivity_btn_start).performClick();
            screen = TestDevice.next(screen);
        }
        // By here the screen must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        final MainActivity main = (MainActivity) screen;
        TestDevice.pass(Duration.ofSeconds(2));
        // Services that MainActivity started during those two seconds are run to their end. One
        // more second then lets their results reach the screen before the last shot.
        TestDevice.runServices();
        TestDevice.pass(Duration.ofSeconds(1));
        shot(main);
        System.out.println("start: " + shots + " screens written to target/screens/");
    }

    private void shot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Idling the main looper first lets pending layout and posted work finish, so the bitmap
        // shows the settled screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter is pre-incremented, so the third shot of WelcomeActivity becomes
        // 03-WelcomeActivity.png, and %02d keeps the names sorting in order.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screen " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
