/*
 * Drives the in-app messages screen under Robolectric against the stub server that TestDevice
 * boots. setUp grants location and storage permissions and builds MainActivity; the signed-in
 * tests then reach PublishActivity through the map toolbar's right button. The tests read rows
 * from the screen's RecyclerView and tap them into detail screens. They run the app's queued
 * services so that read marks reach the local DAOs and the server. Finally they check the toolbar
 * icon, the DAOs and the stub server's State. The helpers list and tap read the shared publish
 * field, so signInAndOpen must run before either is used.
 */
package com.valdador.ep.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.dao.PublishInfoDao;
import com.valdador.ep.helper.PreferenceStore;

import java.time.Duration;
import java.util.Iterator;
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
public class PublishActivityTest {

    /**
     * The Robolectric application serves both for the permission shadow and as the context for
     * every DAO and PreferenceStore built in these tests.
     */
    private Application app;
    private MainActivity main;
    private PublishActivity publish;

    @Before
    public void setUp() {
        TestDevice.boot();
        app = RuntimeEnvironment.getApplication();
        // Granted before MainActivity is built, so the activity already holds both permissions
        // from its first lifecycle call.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs in (the messages and feedback are downloaded), then the map's right toolbar button. */
    private void signInAndOpen() {
        TestDevice.signIn();
        // Rebuilt after signIn, so the activity used from here on is created in the signed-in
        // state rather than the signed-out one built in setUp.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_common_iv_arrow_right).performClick();
        // TestDevice.next returns the activity that main started, here the messages screen, and it
        // becomes the publish field the other helpers depend on.
        publish = TestDevice.next(main);
    }

    @Test
    public void signedOutTheMessagesButtonAsksForLogin() {
        // While signed out the toolbar shows the normal icon, and the same button leads to
        // LoginActivity instead of the messages.
        assertEquals(R.drawable.ic_menu_publishinfo_normal, mainIcon());
        main.findViewById(R.id.toolbar_common_iv_arrow_right).performClick();
        assertTrue(TestDevice.next(main) instanceof LoginActivity);
        TestDevice.pass(Duration.ofMillis(100));
    }

    private RecyclerView list() {
        // Device time is advanced first so the adapter has bound its rows;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. After the
        // feedback tab is clicked, the same id yields the feedback list.
        TestDevice.pass(Duration.ofMillis(100));
        return (RecyclerView) publish.findViewById(R.id.recycler_fragment_publish);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the screen it opens. */
    private <T extends Activity> T tap(RecyclerView list, int position) {
        // The row must already be bound, or the view holder lookup is null and this throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return TestDevice.next(publish);
    }

    private int mainIcon() {
        // getCreatedFromResId reports which drawable resource the image was created from, so the
        // result can be compared directly with R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(R.id.toolbar_common_iv_arrow_right)).getDrawable()).getCreatedFromResId();
    }

    private void waitForText(final Activity screen, final int id, final String text) {
        // Polls until the TextView shows the exact text, because the detail screen fills in its
        // content asynchronously after it opens.
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void readingAMessageAndAReplyMarksThemReadAndTheMapIconFollows() {
        signInAndOpen();
        // Right after sign-in the downloaded messages are unread, so the toolbar shows the unread
        // icon.
        assertEquals(R.drawable.ic_menu_publishinfo_unread, mainIcon());
        RecyclerView messages = list();
        // The stub server starts with three messages; row 1 shows a different title from row 0.
        assertEquals(3, messages.getAdapter().getItemCount());
        View first = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("周末停车优惠", text(first, R.id.recycler_publish_tv_title));
        assertEquals("2025-03-05 10:30", text(first, R.id.recycler_publish_tv_time));
        assertEquals("系统通知", text(messages.findViewHolderForAdapterPosition(1).itemView, R.id.recycler_publish_tv_title));

        PublishDetailFavorActivity detail = tap(messages, 0);
        waitForText(detail, R.id.activity_publish_detail_favor_tv_title, "周末停车优惠");
        // The same timestamp appears as 2025-03-05 10:30 in the list and as 2025/03/05 10:30 on
        // the detail screen.
        assertEquals("2025/03/05 10:30", text(detail.getWindow().getDecorView(), R.id.activity_publish_detail_favor_tv_time));
        // The read mark goes out through queued services, so the DAO and the server's readBy list
        // are checked only after they run; 10001 is the signed-in user's id.
        TestDevice.runServices();
        assertFalse(new PublishInfoDao(app).hasUnread());
        assertTrue(message(102).readBy.contains("10001"));

        publish.findViewById(R.id.activity_publish_tv_feedback).performClick();
        RecyclerView feedback = list();
        // Row 1 of the feedback list is the item the server has already answered.
        View replied = feedback.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("已回复", text(replied, R.id.recycler_feedback_tv_status));
        assertEquals("2025-02-20 14:05", text(replied, R.id.recycler_feedback_tv_time));
        FeedBackDetailActivity reply = tap(feedback, 1);
        TextView answer = reply.findViewById(R.id.activity_feedback_detail_tv_server);
        // For a replied item the detail screen shows the server's answer.
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("感谢反馈，空车位数量现在每分钟更新一次。", answer.getText().toString());
        TestDevice.runServices();
        // With both the message and the reply read, neither DAO reports anything unread, which
        // lets the map icon revert.
        assertFalse(new FeedBackDao(app).hasUnread());

        // nothing unread is left: the map's icon turns back
        TestDevice.pass(Duration.ofMillis(100));
        assertEquals(R.drawable.ic_menu_publishinfo_normal, mainIcon());
    }

    @Test
    public void aWithdrawnMessageStaysUnreadAndAnExpiredLoginSignsOut() {
        signInAndOpen();
        // Message 102 is the row at position 0 (the first test's read mark lands on it). It is
        // dropped from the server's state, so opening it fails as not found; the iterator's remove
        // avoids a ConcurrentModificationException.
        for (Iterator<State.Message> it = TestDevice.server().state().publish.messages.iterator(); it.hasNext(); ) {
            if (it.next().id == 102) {
                it.remove();
            }
        }
        RecyclerView messages = list();
        tap(messages, 0);
        TestDevice.runServices();
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "该消息不存在或已删除".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A failed load does not mark the message read, so the local unread state survives.
        assertTrue(new PublishInfoDao(app).hasUnread());

        // the account signs in on another phone: opening the message again signs this one out
        TestDevice.server().state().accountByPhone(TestDevice.PHONE).identity = "signed-in-elsewhere";
        TestDevice.pass(Duration.ofMillis(100));
        // The server no longer accepts the stored identity, so this detail screen finishes itself
        // and starts LoginActivity.
        final PublishDetailFavorActivity detail = tap(messages, 0);
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signing out empties the stored identity and deletes every locally stored message.
        assertEquals("", PreferenceStore.getInstance(app).getString("PREF_USER_IDENTITY"));
        assertTrue(new PublishInfoDao(app).findAll().isEmpty());
    }

    /**
     * Linear search over the server's current messages; it returns null for an id that is absent
     * or removed, so callers that dereference the result fail on such ids.
     */
    private static State.Message message(int id) {
        for (State.Message m : TestDevice.server().state().publish.messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }
}
