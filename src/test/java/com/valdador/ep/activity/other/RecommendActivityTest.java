/*
 * Checks that the recommend screen's code line is hidden with no one signed in, and shows the
 * account's code after sign-in. openCode builds a fresh map screen on each call and walks it
 * through the user centre, so the second call sees the state left by signIn.
 */
package com.valdador.ep.activity.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.activity.user.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Before
    public void setUp() {
        TestDevice.boot();
        // Granted before openCode builds any MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Map, left toolbar button, then the user centre's recommend row. */
    private TextView openCode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_common_iv_arrow_left).performClick();
        UserCenterActivity center = TestDevice.next(main);
        center.findViewById(R.id.activity_user_tv_recommend).performClick();
        RecommendActivity recommend = TestDevice.next(center);
        return (TextView) recommend.findViewById(R.id.activity_recommend_tv_code);
    }

    @Test
    public void showsTheRecommendCodeOnlyWhenSignedIn() {
        assertEquals(View.GONE, openCode().getVisibility());

        TestDevice.signIn();
        TextView code = openCode();
        assertEquals(View.VISIBLE, code.getVisibility());
        // The code reads EP followed by 10001.
        assertEquals("我的推荐码为：EP10001", code.getText().toString());
    }
}
