/*
 * Tests the feedback screen reached through the map and the user centre. It checks the send
 * button's enabling, the remaining-character counter, sending to the stub server, and dialling
 * customer service with and without the call permission. It also covers a refused text and an
 * expired sign-in. setUp grants permissions, signs in, walks from map to user centre to feedback,
 * and keeps the feedback activity in a field that type, submit and warn all read.
 */
package com.valdador.ep.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.activity.user.UserCenterActivity;
import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.FeedBack;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Application context, used for permission grants and for reading preferences and the local
     * feedback table.
     */
    private Application app;
    private FeedBackActivity feedback;

    /** Signs in, then map, left toolbar button, the user centre's feedback row. */
    @Before
    public void setUp() {
        TestDevice.boot();
        app = RuntimeEnvironment.getApplication();
        // Granted before MainActivity is built, since the walk to the feedback screen starts on
        // the map.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestDevice.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_common_iv_arrow_left).performClick();
        UserCenterActivity center = TestDevice.next(main);
        center.findViewById(R.id.activity_user_tv_feedback).performClick();
        feedback = TestDevice.next(center);
    }

    /**
     * Replaces the whole text, so type("") empties the field as a user deleting everything would.
     */
    private void type(String text) {
        ((EditText) feedback.findViewById(R.id.feedback_activity_edit_submit)).setText(text);
    }

    /** Taps submit and lets the answer arrive. */
    private void submit() {
        // Counted before the click, so the wait ends on the toast this send produces, success or
        // failure, and not on an earlier one.
        final int toasts = ShadowToast.shownToastCount();
        feedback.findViewById(R.id.feedback_activity_btn_submit).performClick();
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
    }

    private String warn() {
        // The remaining-character counter under the text field.
        return ((TextView) feedback.findViewById(R.id.feedback_activity_tv_warn)).getText().toString();
    }

    @Test
    public void sentFeedbackIsKeptAndListedWithTheUsersFeedback() {
        // nothing typed, or all of it deleted: the screen refuses to send
        assertFalse(feedback.findViewById(R.id.feedback_activity_btn_submit).isEnabled());
        // Typing and then clearing checks that the button turns off again, not only that it starts
        // off.
        type("路边");
        type("");
        assertFalse(feedback.findViewById(R.id.feedback_activity_btn_submit).isEnabled());
        type("路边停车场入口的指示牌看不清。");
        // The text is 15 characters including the final full stop, and 200 − 15 = 185, so the
        // limit is 200.
        assertEquals("还可以输入185个字", warn());
        submit();

        assertEquals("反馈已提交，感谢您的意见", ShadowToast.getTextOfLatestToast());
        // A successful send closes the screen.
        assertTrue(feedback.isFinishing());
        // The newest feedback the stub server received; last throws on an empty list, so this also
        // proves that one arrived.
        State.Feedback sent = last(TestDevice.server().state().publish.feedback);
        assertEquals("路边停车场入口的指示牌看不清。", sent.content);
        assertEquals("10001", sent.userId);
        assertEquals("Android", sent.system);
        // then the user's feedback is downloaded again
        TestDevice.runServices();
        // Looked up by the id the server gave the feedback.
        FeedBack stored = new FeedBackDao(app).getById(sent.id);
        assertEquals("路边停车场入口的指示牌看不清。", stored.getContent());
    }

    @Test
    public void theServiceRowDialsTheNumberOnceCallsAreAllowed() {
        TextView service = feedback.findViewById(R.id.feedback_activity_tv_phone_service);
        service.performClick();
        // The first click asks for the call permission instead of dialling, since it is not yet
        // granted.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(feedback).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(feedback).getNextStartedActivity(); // the system's permission dialog
        // Delivers a denial straight to the activity's handler; the screen must toast and start
        // nothing.
        feedback.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获得拨打电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        // Granted app-wide, so the next click dials without asking again.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Lets the same short pause pass as at the end of the test before clicking again.
        TestDevice.pass(java.time.Duration.ofMillis(100));
        service.performClick();
        Intent dial = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + service.getText(), dial.getData().toString());
        TestDevice.pass(java.time.Duration.ofMillis(100)); // Butter Knife takes clicks again
    }

    @Test
    public void aRefusedTextStaysOnTheFormAndAnExpiredLoginSignsOut() {
        StringBuilder longText = new StringBuilder();
        // 201 characters is one over the limit, so the counter reads 200 − 201 = −1 and the send
        // fails.
        for (int i = 0; i < 201; i++) {
            longText.append('字');
        }
        type(longText.toString());
        assertEquals("还可以输入-1个字", warn());
        submit();
        assertEquals("反馈提交失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open and its loading dialog fragment is gone.
        assertFalse(feedback.isFinishing());
        assertNull(feedback.getSupportFragmentManager().findFragmentByTag("DialogLoadingFragment"));

        // the account signs in on another phone: this identity expires
        TestDevice.server().state().accountByPhone(TestDevice.PHONE).identity = "signed-in-elsewhere";
        // A valid text, so the only cause of failure left is the identity the server no longer
        // accepts.
        type("入口指示牌看不清。");
        submit();
        assertTrue(feedback.isFinishing());
        // Expiry clears the stored identity and sends the user to the login screen.
        assertEquals("", PreferenceStore.getInstance(app).getString("PREF_USER_IDENTITY"));
        Intent login = shadowOf(feedback).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Returns the newest element; on an empty list get(-1) throws IndexOutOfBoundsException.
     */
    private static <T> T last(java.util.List<T> list) {
        return list.get(list.size() - 1);
    }
}
