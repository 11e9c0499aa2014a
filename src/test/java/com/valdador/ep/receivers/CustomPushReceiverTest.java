/*
 * Sends custom JPush messages to the signed-in user's tag and records which services each one
 * starts, as the short class name plus the action extra when there is one. Types 2, 8 and 13 each
 * start their own set of downloads, and unknown text starts none. After sign-out, clearing the
 * user identity and running JpushManageService drops the tag, so a send to it fails.
 */
package com.valdador.ep.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valdador.ep.TestDevice;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.PreferenceStore;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A custom push message to the user's tag turns into the downloads of its type. */
@RunWith(RobolectricTestRunner.class)
public class CustomPushReceiverTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestDevice.boot();
        app = RuntimeEnvironment.getApplication();
    }

    /** The services the message started, as "name action" (the action extra where one is given). */
    private List<String> deliver(String message) {
        // sendMessage returning true shows that the device holds the tag "User10001"; the sign-out
        // check at the end expects false.
        assertTrue(JPushInterface.sendMessage(app, "User10001", message));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<String>();
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            // Strips ".service." from the short class name, leaving for example
            // DownloadUserInfoService; the action extra's key is that name plus "_action_type".
            String name = i.getComponent().getShortClassName().replace(".service.", "");
            Object action = i.getExtras() == null ? null : i.getExtras().get(name + "_action_type");
            started.add(action == null ? name : name + " " + action);
        }
        // The services run only after the list is taken, so their downloads finish before the next
        // message; the nickname check after type 2 relies on this.
        TestDevice.runServices();
        return started;
    }

    @Test
    public void messagesToTheUsersTagStartTheDownloadsOfTheirType() {
        TestDevice.signIn();
        PreferenceStore.getInstance(app).putString("PREF_LAST_LOCATION_LATITUDE", "30.2741");
        PreferenceStore.getInstance(app).putString("PREF_LAST_LOCATION_LONGITUDE", "120.1551");
        // The nickname changes only on the server, so finding it through the local UserInfoDao
        // proves the type 2 user info download ran.
        server.state().accountByPhone(TestDevice.PHONE).nickName = "大明";

        assertEquals(Arrays.asList("DownloadUserInfoService 0", "DownloadParkingService", "DownloadParkingLotService"), deliver("2"));
        assertEquals("大明", new UserInfoDao(app).findByUserId("10001").getNickName());
        assertEquals(Arrays.asList("DownloadUserInfoService 0", "DownloadPublishService 0"), deliver("8"));
        assertEquals(Arrays.asList("DownloadPublishService 1"), deliver("13"));
        // Text that is not a known type starts no service.
        assertEquals(Arrays.asList(), deliver("hello"));

        // signed out, the device no longer holds the user's tag
        PreferenceStore.getInstance(app).putString("PREF_USER_IDENTITY", "");
        app.startService(new Intent(app, com.valdador.ep.service.JpushManageService.class)
                .putExtra("JpushManageService.EXTRA_USER_ID", ""));
        TestDevice.runServices();
        assertFalse(JPushInterface.sendMessage(app, "User10001", "2"));
    }
}
