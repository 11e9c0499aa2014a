/*
 * Drives the user centre's settings screen against a stub server, starting each test from a
 * signed-in account. setUp boots the device, signs in and builds the user centre. openSettings
 * taps the centre's toolbar item and returns the screen that click started, so both tests begin
 * from the same signed-in centre. One test checks the version row's update dialog and the about
 * screen's dial intent. The other logs out, then checks that stored identity, local account rows,
 * push tags and the centre's phone label are cleared, and that settings then hide the log-out
 * button.
 */
package com.valdador.ep.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.user.UserCenterActivity;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.dao.UserLoginDao;
import com.valdador.ep.event.message.NoticeEvent;
import com.valdador.ep.event.message.StatusEvent;
import com.valdador.ep.helper.PreferenceStore;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Settings from the user centre: check for update, about (dial), log out. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * Kept so a test can change what the server answers, such as publishing a newer version.
     */
    private StubServer server;
    private UserCenterActivity centre;

    @Before
    public void setUp() {
        server = TestDevice.boot();
        TestDevice.signIn();
        // Built after signIn, so the centre starts in the signed-in state both tests rely on.
        centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    private ConfigActivity openSettings() {
        // the toolbar's settings item, tapped where it shows on the screen
        View setting = centre.findViewById(R.id.activity_user_menu_setting);
        TestDevice.reach(setting);
        setting.performClick();
        // Returns the activity that the settings click started from the centre.
        return TestDevice.next(centre);
    }

    /**
     * Null unless the newest dialog is a MaterialDialog that is still showing. Callers can
     * therefore poll it before any dialog exists, and a dismissed dialog also reads as null.
     */
    private static MaterialDialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() ? (MaterialDialog) d : null;
    }

    @Test
    public void theVersionRowChecksForUpdatesAndAboutDialsTheServiceNumber() {
        ConfigActivity config = openSettings();
        // Before any update is published, the row shows the installed version.
        assertEquals("2.3.1", ((TextView) config.findViewById(R.id.activity_config_tv_version)).getText().toString());

        // The server now advertises a newer version, so tapping the row should report an update.
        server.state().publishVersion(17, "2.4.0", "新增发票申请;修复已知问题");
        TestDevice.tap(config.findViewById(R.id.activity_config_ly_version));
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // latestDialog is null until the dialog shows, so the null check comes first; the
                // title must also match, so an unrelated dialog does not end the wait.
                return latestDialog() != null && "发现新版本".equals(latestDialog().getTitleView().getText().toString());
            }
        });
        assertTrue(latestDialog().getContentView().getText().toString().startsWith("EParking_2.4.0"));
        // Dismisses the update dialog with its negative button before moving on to the about
        // screen.
        TestDevice.tap(latestDialog().getActionButton(DialogAction.NEGATIVE));

        TestDevice.tap(config.findViewById(R.id.activity_config_tv_about));
        AboutActivity about = TestDevice.next(config);
        // Granted before the tap, so the about screen starts the dial intent instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TestDevice.tap(about.findViewById(R.id.about_activity_ll_photo));
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI must be built from the number shown on screen, and that number may hold
        // only digits and dashes.
        String number = ((TextView) about.findViewById(R.id.about_activity_tv_photo)).getText().toString();
        assertEquals("tel:" + number, dial.getData().toString());
        assertTrue(number.matches("[0-9-]+"));
    }

    /** Receives what log out posts. */
    public static class Posted {
        /**
         * Every StatusEvent and NoticeEvent received, in order of arrival; the log-out test
         * expects exactly two.
         */
        final List<Object> events = new ArrayList<Object>();

        @Subscribe
        public void on(StatusEvent e) {
            events.add(e);
        }

        @Subscribe
        public void on(NoticeEvent e) {
            events.add(e);
        }
    }

    @Test
    public void logOutClearsTheAccountAndTheUserCentreShowsSignedOut() {
        Posted posted = new Posted();
        // Registered before settings open, so nothing posted during log out is missed.
        EventBus.getDefault().register(posted);
        ConfigActivity config = openSettings();

        assertEquals(View.VISIBLE, config.findViewById(R.id.activity_config_btn_exit).getVisibility());
        TestDevice.tap(config.findViewById(R.id.activity_config_btn_exit));
        // Confirms log out in the dialog that the exit button opened.
        TestDevice.tap(latestDialog().getActionButton(DialogAction.POSITIVE));
        // Runs the services before the checks below, which read what log out leaves behind.
        TestDevice.runServices();

        assertTrue(config.isFinishing());
        // Both stored identity keys read back as empty strings once signed out.
        assertEquals("", PreferenceStore.getInstance(config).getString("PREF_USER_IDENTITY"));
        assertEquals("", PreferenceStore.getInstance(config).getString("PREF_USER_ID"));
        assertNull(new UserLoginDao(config).findLoggedIn());
        assertNull(new UserInfoDao(config).findByUserId("10001"));
        // The push tags are left as the single tag "User".
        assertEquals(Collections.singleton("User"), JPushInterface.getLastTags());
        assertEquals(2, posted.events.size());

        // Robolectric does not hand a finished activity's result to its caller, so the settings
        // screen's result code is delivered to the centre by hand; the centre then relabels the
        // phone row as signed out.
        shadowOf(centre).receiveResult(config.getIntent(), shadowOf(config).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("未登录", ((TextView) centre.findViewById(R.id.activity_user_tv_phone)).getText().toString());

        // signed out, the settings hide log out
        assertEquals(View.GONE, openSettings().findViewById(R.id.activity_config_btn_exit).getVisibility());
    }
}
