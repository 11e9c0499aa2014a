/*
 * Checks that when the push service is unreachable at sign-in, the user's tag is set again 30
 * seconds later, and not at 29. setUp clears the tags so each test starts with none. tearDown
 * makes the service reachable again for later tests.
 */
package com.valdador.ep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valdador.ep.TestDevice;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.time.Duration;
import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push tag of the signed-in user, set again 30 s after a timeout (6002). */
@RunWith(RobolectricTestRunner.class)
public class JpushManageServiceTest {

    private Application app;

    @Before
    public void setUp() {
        TestDevice.boot();
        app = RuntimeEnvironment.getApplication();
        // a new device holds no tags
        JPushInterface.setTags(app, Collections.<String>emptySet(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
            }
        });
    }

    @After
    public void tearDown() {
        JPushInterface.setServiceReachable(true);
    }

    @Test
    public void aTimedOutTagIsSetAgainAfter30Seconds() {
        JPushInterface.setServiceReachable(false);
        TestDevice.signIn();
        // The service is unreachable at sign-in, so the tag is not set and a send to it finds no
        // device.
        assertFalse(JPushInterface.sendMessage(app, "User10001", "9"));

        JPushInterface.setServiceReachable(true);
        TestDevice.pass(Duration.ofSeconds(29));
        // At 29 seconds the retry has not run yet, even though the service is reachable again.
        assertFalse(JPushInterface.sendMessage(app, "User10001", "9"));
        TestDevice.pass(Duration.ofSeconds(1));
        // After the thirtieth second, the retry has set exactly the one tag, built from the user
        // id 10001.
        assertEquals(Collections.singleton("User10001"), JPushInterface.getLastTags());
        assertTrue(JPushInterface.sendMessage(app, "User10001", "9"));
    }
}
