/*
 * Checks the forced logout path end to end: after sign-in, a second login on the server issues a
 * new identity, so the next request the app makes, here from the recharge screen, carries a stale
 * one. The test then checks that the session is cleared from the identity preference, the
 * logged-in and user-info DAOs and the JPush tags. It also checks that the login screen that
 * follows lets the same account sign in again and receive a fresh identity.
 */
package com.valdador.ep.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.activity.user.RechargeActivity;
import com.valdador.ep.activity.user.UserCenterActivity;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.dao.UserLoginDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.util.PasswordEncoder;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The account logs in on another phone, so this device's identity expires; a screen whose
 * request answers Expired (code 1) logs the user out to the login screen (type 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestDevice.boot();
    }

    @Test
    public void aLoginElsewhereExpiresThisDeviceWhichIsSentToTheLoginScreen() throws Exception {
        TestDevice.signIn();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Kept to compare with the identity that the fresh login stores at the end.
        String identity = PreferenceStore.getInstance(centre).getString("PREF_USER_IDENTITY");
        // the account logs in on another phone
        server.call(StubServer.A0, "GET", "/api2/User/Login/" + TestDevice.PHONE + "/"
                + PasswordEncoder.encode(TestDevice.PASSWORD), null);

        // the next screen's request carries the old identity
        centre.findViewById(R.id.activity_user_tv_recharge).performClick();
        final RechargeActivity screen = TestDevice.next(centre);
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // Lets the services started by the logout run before their effects on storage and push
        // tags are checked.
        TestDevice.runServices();

        assertEquals("账号已在其他地方登录，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceStore.getInstance(screen).getString("PREF_USER_IDENTITY"));
        assertNull(new UserLoginDao(screen).findLoggedIn());
        assertNull(new UserInfoDao(screen).findByUserId("10001"));
        // The push tags are reduced to the single tag User.
        assertEquals(Collections.singleton("User"), JPushInterface.getLastTags());

        final LoginActivity login = TestDevice.next(screen);
        // Type 1 is the value this logout passes to the login screen; NEW_TASK together with
        // CLEAR_TASK clears the task, so no earlier screen remains behind the login screen.
        assertEquals(1, login.getIntent().getIntExtra("LoginActivity_Extral_Type", 0));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getIntent().getFlags());
        // The phone number is filled in for the user, so only the password has to be typed.
        assertEquals(TestDevice.PHONE, ((EditText) login.findViewById(R.id.loginactivity_edit_name)).getText().toString());

        ((EditText) login.findViewById(R.id.loginactivity_edit_password)).setText(TestDevice.PASSWORD);
        login.findViewById(R.id.loginactivity_btn_login).performClick();
        // Runs the click's posted work on the main looper before waiting for the login screen to
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // A different identity shows that the second login went to the server instead of reusing
        // the cleared one.
        assertNotEquals(identity, PreferenceStore.getInstance(login).getString("PREF_USER_IDENTITY"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
