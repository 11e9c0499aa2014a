/*
 * Checks phone-and-password login against the stub server started in setUp. One test logs in from
 * the user centre and verifies everything the app keeps on success: the stored identity and user
 * id, the login and user-info DAOs, the push tags, and the result that UserCenterActivity
 * receives. The other test covers refusals. Each refusal is confirmed through the latest toast and
 * by checking that no identity was stored locally or issued by the server.
 */
package com.valdador.ep.activity.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.user.UserCenterActivity;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.dao.UserLoginDao;
import com.valdador.ep.helper.PreferenceStore;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Log in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The server is the one TestDevice.boot returns; its state holds the accounts and the
     * identities issued at login.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestDevice.boot();
    }

    /**
     * setText fires the field's text watchers, so the login button's enabled state follows what is
     * typed here.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void loginFromTheUserCentreStoresTheAccountAndShowsTheUser() {
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.activity_user_tv_phone).performClick();
        // While signed out, tapping the phone label in the user centre opens LoginActivity.
        final LoginActivity login = TestDevice.next(centre);

        type(login, R.id.loginactivity_edit_name, TestDevice.PHONE);
        type(login, R.id.loginactivity_edit_password, TestDevice.PASSWORD);
        login.findViewById(R.id.loginactivity_btn_login).performClick();
        // Login completes asynchronously; the activity finishing is the only sign the test waits
        // for.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        State.Account account = server.state().accountByPhone(TestDevice.PHONE);
        PreferenceStore prefs = PreferenceStore.getInstance(login);
        assertEquals(account.identity, prefs.getString("PREF_USER_IDENTITY"));
        // 10001 is the stub account's user id; the same number makes up the single push tag
        // checked below.
        assertEquals("10001", prefs.getString("PREF_USER_ID"));
        assertEquals(account.identity, new UserLoginDao(login).findLoggedIn().getIdentity());
        assertEquals("小明", new UserInfoDao(login).findByUserId("10001").getNickName());
        assertEquals(Collections.singleton("User10001"), JPushInterface.getLastTags());

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not deliver activity results by itself, so the login result is handed
        // to the user centre, which then shows the nickname in place of the prompt.
        shadowOf(centre).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("小明", ((TextView) centre.findViewById(R.id.activity_user_tv_phone)).getText().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginactivity_edit_name, TestDevice.PHONE);
        // With only the name filled in, the button stays disabled, yet the keyboard's done action
        // on the password field still validates and raises the missing-password toast.
        assertFalse(login.findViewById(R.id.loginactivity_btn_login).isEnabled());
        ((EditText) login.findViewById(R.id.loginactivity_edit_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.loginactivity_edit_password, "abc124");
        login.findViewById(R.id.loginactivity_btn_login).performClick();
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A refused login leaves the screen open for another try.
        assertFalse(login.isFinishing());

        // a slash typed into the name stays in the name: the server answers for that account
        ShadowToast.reset();
        // The slash is sent as part of the name; the server finds no such account and answers with
        // the same refusal.
        type(login, R.id.loginactivity_edit_name, "1380013/8000");
        type(login, R.id.loginactivity_edit_password, TestDevice.PASSWORD);
        login.findViewById(R.id.loginactivity_btn_login).performClick();
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // Neither side holds an identity afterwards: nothing is stored locally and the server
        // never issued one for the real account.
        assertTrue(TextUtils.isEmpty(PreferenceStore.getInstance(login).getString("PREF_USER_IDENTITY")));
        assertNull(server.state().accountByPhone(TestDevice.PHONE).identity);
    }
}
