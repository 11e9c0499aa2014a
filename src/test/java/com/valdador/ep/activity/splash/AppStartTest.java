/*
 * Checks the first-run path from launch. The welcome guide comes first, and its start button stays
 * hidden until the pager reaches its last page. Tapping the button stores the first-start flag and
 * leads to MainActivity, and a second launch then goes straight to MainActivity without the guide.
 */
package com.valdador.ep.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.helper.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestDevice.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstStartShowsTheGuideOnceThenTheMap() {
        WelcomeActivity welcome = TestDevice.next(TestDevice.launch());
        View start = welcome.findViewById(R.id.welcomeactivity_btn_start);
        ViewPager pager = welcome.findViewById(R.id.welcomeactivity_viewpager);
        // The button is only INVISIBLE here, not GONE, so it keeps its place while the earlier
        // pages are shown.
        assertEquals(View.INVISIBLE, start.getVisibility());

        // Index getCount() - 1 is the last page, and reaching it is what reveals the start button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        // The stored flag is what the relaunch below depends on to skip the guide.
        assertTrue(PreferenceStore.getInstance(welcome).getBoolean("PREF_FIRST_START"));
        assertTrue(TestDevice.next(welcome) instanceof MainActivity);
        // the next start skips the guide
        assertTrue(TestDevice.next(TestDevice.launch()) instanceof MainActivity);
    }
}
