/*
 * Tests the app's start path under a remote configuration. start() opens the splash screen, runs
 * its configuration download, lets two seconds pass and takes the map screen that follows. Each
 * test first sets configuration values in the server State, plus a published version for the
 * update test, and dialog() then waits for a MaterialDialog with a given title. The tests cover a
 * forced update from the blocking dialog through the download, the numeric comparison of version
 * parts, and a configuration that widens the start list without forcing an update.
 */
package com.valdador.ep.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.splash.SplashActivity;
import com.valdador.ep.helper.PreferenceStore;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * Remote configuration and forced update: the splash screen downloads the configuration, the
 * map screen acts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigurationTest {

    private State state;

    @Before
    public void setUp() {
        state = TestDevice.boot().state();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // a returning user: the splash screen leads to the map
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("PREF_FIRST_START", true);
    }

    /** The app's start: the splash screen, its configuration download, then the map screen. */
    private static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestDevice.runServices();
        TestDevice.pass(Duration.ofSeconds(2));
        return TestDevice.next(splash);
    }

    /** Waits until the latest dialog shown has the title, and returns it. */
    private static MaterialDialog dialog(final String title) {
        // Polls the latest dialog because the dialogs appear only after background work; if a
        // dialog that is not a MaterialDialog is latest, the cast throws.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && title.equals(((MaterialDialog) d).getTitleView().getText().toString());
            }
        });
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aForcedUpdateBlocksTheMapThenDownloadsTheOfferedPackage() {
        state.setConfig("7", "true");
        // Version code 17 with its notes separated by a semicolon; the offer dialog prints each
        // note on its own line.
        state.publishVersion(17, "2.4.0", "新增停车场导航;修复已知问题");
        MainActivity main = start();

        MaterialDialog blocking = dialog("版本更新");
        assertTrue(blocking.isShowing());
        // Not cancelable, so the user cannot get past it to the map.
        assertFalse(shadowOf(blocking).isCancelable());
        assertEquals("当前版本过低，请更新到最新版本后继续使用。", blocking.getContentView().getText().toString());

        // version.xml offers versionCode 17 over the installed 16: its name and notes, no cancel
        blocking.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog offer = dialog("发现新版本");
        // Worked example: the name is built as EParking_ followed by 2.4.0, and each of the two
        // semicolon-separated notes follows on its own line after a CRLF.
        assertEquals("EParking_2.4.0\r\n新增停车场导航\r\n修复已知问题", offer.getContentView().getText().toString());
        assertFalse(offer.getActionButton(DialogAction.NEGATIVE).isShown());

        offer.getActionButton(DialogAction.POSITIVE).performClick();
        final MaterialDialog download = dialog("正在下载");
        NumberProgressBar progress = download.getCustomView().findViewById(R.id.configactivity_number_progress_bar);
        // The download dialog closes when the download ends; a progress of 100 shows that it ran
        // to the end rather than stopping early.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !download.isShowing();
            }
        });
        assertEquals(100, progress.getProgress());
        // the stand-in's package is no APK signed like the app: it is removed, not installed
        assertFalse(new File(Environment.getExternalStorageDirectory() + "/download", "EParking_2.4.0.apk").exists());
        // The map screen started no further activity, so no install screen was opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void versionsAreComparedPartByPartAsNumbers() {
        state.setConfig("7", "true");
        // 2.3.1 lies between 2.3.0 and 2.10.0
        state.setConfig("8", "2.3.0");
        // Compared part by part as numbers, 3 is below 10 in the second part, so 2.3.1 lies below
        // 2.10.0; compared as text, 2.3.1 would sort after 2.10.0.
        state.setConfig("9", "2.10.0");
        start();
        assertTrue(dialog("版本更新").isShowing());
    }

    @Test
    public void theConfigurationSetsTheChooseDistanceAndForcesOnlyAnInstalledVersionAboveTheMinimum() {
        state.setConfig("2", "1000");
        state.setConfig("7", "true");
        // the installed version (2.3.1) is the minimum, so it may still be used
        state.setConfig("8", "2.3.1");
        MainActivity main = start();
        // No dialog appears at all, not even the blocking one.
        assertNull(ShadowDialog.getLatestDialog());

        // One second for the location update and services for its lot load, before the start list
        // is opened.
        TestDevice.pass(Duration.ofSeconds(1));
        TestDevice.runServices();
        main.findViewById(R.id.activity_main_btn_start_parking).performClick();
        TestDevice.pass(Duration.ofMillis(100));
        RecyclerView list = main.findViewById(R.id.activity_main_recycler_parking);
        // With 1000 configured, the list holds four lots instead of the two within the 500 m used
        // in the map tests, and the fourth lies 880 m away.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("880m", ((TextView) list.getChildAt(3).findViewById(R.id.recycler_item_parkinglot_main_tv_distance)).getText());
    }
}
