/*
 * Checks that the user protocol screen opens both from the register screen (reached through login)
 * and from the about screen. Each time, the test checks that the screen is titled 用户协议, that its
 * WebView loads the bundled protocol.html asset, and that the asset contains the protocol heading.
 * openFrom taps a link, idles the main looper and returns the next started activity.
 */
package com.valdador.ep.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.other.AboutActivity;
import com.valdador.ep.activity.signin.LoginActivity;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user protocol, from the register screen and from the about screen. */
@RunWith(RobolectricTestRunner.class)
public class UserProtocolActivityTest {

    @Before
    public void setUp() {
        TestDevice.boot();
    }

    private static UserProtocolActivity openFrom(Activity screen, int linkId) {
        screen.findViewById(linkId).performClick();
        // Idling the main looper runs any work the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return TestDevice.next(screen);
    }

    private static void assertShowsTheProtocol(UserProtocolActivity protocol) throws Exception {
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.toolbar_common_tv_title)).getText().toString());
        WebView page = protocol.findViewById(R.id.user_activity_webview_protocol);
        // The shadow only records the loaded URL, so the asset itself is opened below to check its
        // content.
        assertEquals("file:///android_asset/protocol.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = protocol.getAssets().open("protocol.html")) {
            // The \A delimiter matches only at the start of input, so the Scanner returns the
            // whole stream as a single token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("E停车用户协议"));
        }
    }

    @Test
    public void theProtocolOpensFromRegisterAndFromAbout() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginactivity_tv_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsTheProtocol(openFrom(TestDevice.next(login), R.id.register_activity_tv_protocal));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertShowsTheProtocol(openFrom(about, R.id.about_activity_user_protocol));
    }
}
