/*
 * Tests the user centre, opened from the map's left toolbar button, both signed in and signed out.
 * Signed in, it shows nickname, balance and points, and a type 8 push makes the app download
 * changed account data from the stub server and refresh them. Signed out, it hides the info and
 * sends the recharge row to login, while feedback still opens. The card-reservation row appears
 * only after the app configuration has been downloaded.
 */
package com.valdador.ep.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.activity.other.FeedBackActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.service.DownloadAppConfigurationService;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    /**
     * The current test's application, used to send the push broadcast and to start the
     * configuration service.
     */
    private Application app;

    @Before
    public void setUp() {
        TestDevice.boot();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The user centre, opened from the map's left toolbar button. */
    private UserCenterActivity openFromMain() {
        // A fresh MainActivity is built on each call, so the second openFromMain in the signed-out
        // test sees the configuration downloaded in between.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_common_iv_arrow_left).performClick();
        return TestDevice.next(main);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSignedInUserAndFollowsChangedInfo() {
        TestDevice.signIn();
        final UserCenterActivity center = openFromMain();
        assertEquals("小明", text(center, R.id.activity_user_tv_phone));
        assertTrue(center.findViewById(R.id.activity_user_tv_balance).isShown());
        // Balance and points come from the signed-in account: 50 and 120.
        assertEquals("50", text(center, R.id.activity_user_tv_balance));
        assertEquals("120", text(center, R.id.activity_user_tv_integral));
        TestDevice.reach(center.findViewById(R.id.activity_user_iv_back));

        // the account changes on the server; its push (type 8) makes the app download the info
        State.Account account = TestDevice.server().state().accountByPhone(TestDevice.PHONE);
        account.nickName = "";
        // 80.50 is expected back as "80.5", so the balance label drops the trailing zero.
        account.balance = new BigDecimal("80.50");
        account.integral = 150;
        // The broadcast carries the JPush received-message action with message text "8", the form
        // a delivered push takes.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "8"));
        // Waits on the balance alone; the nickname and points are set by the same change and are
        // checked right after.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "80.5".equals(text(center, R.id.activity_user_tv_balance));
            }
        });
        // no nickname: the masked phone number
        assertEquals("138****8000", text(center, R.id.activity_user_tv_phone));
        assertEquals("150", text(center, R.id.activity_user_tv_integral));
    }

    @Test
    public void signedOutShowsNoInfoAndAsksForLoginWhereTheRowNeedsIt() {
        UserCenterActivity center = openFromMain();
        assertEquals("未登录", text(center, R.id.activity_user_tv_phone));
        // Signed out, the balance view is not shown at all.
        assertFalse(center.findViewById(R.id.activity_user_tv_balance).isShown());
        // the card-reservation row only when the configuration opens it
        assertEquals(View.GONE, center.findViewById(R.id.activity_user_tv_reservation_card).getVisibility());

        center.findViewById(R.id.activity_user_tv_recharge).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        // Signed out, the recharge row starts LoginActivity rather than the recharge screen.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Time passes before the next tap so the click is accepted, as between other taps in these
        // tests.
        TestDevice.pass(java.time.Duration.ofMillis(100));
        center.findViewById(R.id.activity_user_tv_feedback).performClick();
        assertTrue(TestDevice.next(center) instanceof FeedBackActivity);

        // Downloading the configuration and running the services is what makes the reservation row
        // visible in the next user centre.
        app.startService(new Intent(app, DownloadAppConfigurationService.class));
        TestDevice.runServices();
        center = openFromMain();
        assertEquals(View.VISIBLE, center.findViewById(R.id.activity_user_tv_reservation_card).getVisibility());
    }
}
