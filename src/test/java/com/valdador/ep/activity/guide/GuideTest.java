/*
 * Each test opens the guide centre from a newly built MainActivity, taps a row of its list and
 * checks the screen that was started next: either a help-question page with a web view or the
 * new-user guide. setUp only resets the StubServer and signs nobody in, so these screens are
 * reached without an account. One test fetches the help page's URL over HTTP to check its content.
 * The other removes the active network so the question page shows its error layout.
 */
package com.valdador.ep.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The usage guide: the guide centre on the map screen, the new-user guide and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Before
    public void setUp() {
        TestDevice.boot();
    }

    /** The guide centre, opened from the map screen's guide icon. */
    private static GuideCenterActivity openGuideCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // performClick runs the icon's listener at once. The 100 ms pass after next lets work
        // posted on the main looper by the centre run before its list is read.
        main.findViewById(R.id.activity_main_iv_user_guide).performClick();
        GuideCenterActivity centre = TestDevice.next(main);
        TestDevice.pass(Duration.ofMillis(100));
        return centre;
    }

    private static String title(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_common_tv_title)).getText().toString();
    }

    /**
     * The call fails unless the response is 200. The \A delimiter, meaning start of input, makes
     * next return the whole body as one token.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theGuideCentreOpensTheNewUserGuideAndTheHelpPages() throws Exception {
        GuideCenterActivity centre = openGuideCentre();
        RecyclerView list = centre.findViewById(R.id.activity_guide_center_recycler_use);
        // Six rows are expected. getChildAt(3) is the fourth laid-out child, and its title is
        // checked before it is tapped.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("如何添加和变更车牌",
                ((TextView) list.getChildAt(3).findViewById(R.id.recycler_item_guide_center_tv_type)).getText());

        list.getChildAt(3).performClick();
        GuideQuestionActivity question = TestDevice.next(centre);
        assertEquals("如何添加和变更车牌", title(question));
        assertEquals(View.GONE, question.findViewById(R.id.layout_request_error).getVisibility());
        String url = shadowOf((WebView) question.findViewById(R.id.activity_guide_question_web_content)).getLastLoadedUrl();
        // Tapping the fourth row loads question3.html, which the web view records as its last
        // loaded URL.
        assertEquals("http://www.api-server.example/help/question3.html", url);
        // the page the web view loads is served from the root URL
        assertTrue(fetch(url).contains("如何添加和管理车牌"));

        list.getChildAt(0).performClick();
        GuideNewUseActivity guide = TestDevice.next(centre);
        assertEquals("新用户使用指南", title(guide));
        ArrayList<View> steps = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, so exactly one match
        // means the 车牌管理 step appears once in the guide.
        guide.getWindow().getDecorView().findViewsWithText(steps, "车牌管理", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, steps.size());
    }

    @Test
    public void withoutNetworkAHelpPageSaysSo() {
        GuideCenterActivity centre = openGuideCentre();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection. This is set after the centre opens,
        // so only the question page is affected.
        shadowOf(cm).setActiveNetworkInfo(null);

        ((RecyclerView) centre.findViewById(R.id.activity_guide_center_recycler_use)).getChildAt(1).performClick();
        GuideQuestionActivity question = TestDevice.next(centre);
        assertEquals(View.VISIBLE, question.findViewById(R.id.layout_request_error).getVisibility());
        assertEquals("网络连接失败，请检查网络",
                ((TextView) question.findViewById(R.id.layout_request_tv_error)).getText());
        // A null last URL shows the page never tried to load while offline.
        assertNull(shadowOf((WebView) question.findViewById(R.id.activity_guide_question_web_content)).getLastLoadedUrl());
    }
}
