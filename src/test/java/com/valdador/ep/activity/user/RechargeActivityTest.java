/*
 * Drives the wallet recharge screen against the stub server, starting signed in. It checks the
 * package list, the selected amount, the confirm dialog's text and what follows a payment attempt.
 * Every test reaches the screen through openRecharge, which walks splash, map, user centre and
 * recharge row, and keeps the ActivityController so a test can pause and resume the screen.
 * Payment outcomes are judged by toast text and toast count, and by the server-side balance, which
 * stays at 50 when nothing is paid.
 */
package com.valdador.ep.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.helper.PreferenceStore;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Wallet recharge from the user centre's recharge row. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * Returned by TestDevice.boot; its state holds the accounts and the configuration the app
     * reads, and the tests change and check them.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestDevice.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Signing in during setUp gives every test the account whose balance is read back as 50.
        TestDevice.signIn();
    }

    @Test
    public void rechargeByAlipayIsLeftUnpaidAndTheScreenSaysSo() {
        RechargeActivity recharge = openRecharge().get();
        RecyclerView packages = recharge.findViewById(R.id.activity_recharge_recycler_packages);
        // Four packages load, and the first one (50元) starts selected.
        assertEquals(4, packages.getAdapter().getItemCount());
        assertEquals("50元", text(recharge, R.id.activity_recharge_tv_amount));

        // Adapter position 1 is the second package; tapping its amount label selects it, so the
        // header moves to 100元 with 12 bonus points.
        click(packages.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.recycler_packages_activity_recharge_tv_amount));
        assertEquals("100元", text(recharge, R.id.activity_recharge_tv_amount));
        assertEquals("赠送12积分", text(recharge, R.id.activity_recharge_tv_preferential));
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.activity_recharge_btn_submit).getVisibility());

        click(recharge.findViewById(R.id.activity_recharge_radio_alipay));
        // The expected question names both the amount and the bonus of the selected package, and
        // confirm asserts the exact text before pressing the positive button.
        confirm(recharge, "充值100元，赠送12积分，确认充值？");

        // the Alipay stand-in answers cancelled: only the unfinished payment is told
        TestDevice.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        // The wait ends at the first toast; the count of exactly one below shows that no other
        // message followed it.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // compareTo returns 0 for 50 and 50.00 alike, so the check does not depend on the scale
        // the server stores.
        assertEquals(0, new BigDecimal("50").compareTo(server.state().accountByPhone(TestDevice.PHONE).balance));
    }

    @Test
    public void aWeChatRechargeLeftUnfinishedIsCheckedOnReturnAndStaysUnpaid() {
        ActivityController<RechargeActivity> controller = openRecharge();
        final RechargeActivity recharge = controller.get();
        // WeChat is the pay way chosen at first
        confirm(recharge, "充值50元，赠送5积分，确认充值？");
        // the signed order goes to WeChat (the stand-in: not installed); nothing is told yet
        TestDevice.waitUntil(() -> recharge.getSupportFragmentManager()
                .findFragmentByTag(RechargeActivity.class.getSimpleName()) == null);
        // No toast yet: the outcome is only reported after the return check below.
        assertEquals(0, ShadowToast.shownToastCount());

        // back from WeChat without a result: the server is asked after five seconds
        controller.pause().resume();
        // The pass happens after resume, because the five-second delay to the server query counts
        // from the return to the screen.
        TestDevice.pass(Duration.ofSeconds(5));
        TestDevice.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The balance is still 50 after the query, so the unfinished order was not credited.
        assertEquals(0, new BigDecimal("50").compareTo(server.state().accountByPhone(TestDevice.PHONE).balance));
    }

    @Test
    public void withRechargeClosedThePackagesAreShownWithoutPayment() {
        // The server config entry "3" is set to "false" before the screen opens, and the
        // assertions below show the resulting layout: packages listed, the summary shown, and no
        // pay-way choice or submit button.
        server.state().setConfig("3", "false");
        RechargeActivity recharge = openRecharge().get();
        assertEquals(4, ((RecyclerView) recharge.findViewById(R.id.activity_recharge_recycler_packages))
                .getAdapter().getItemCount());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.activity_recharge_tv_open_summary).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.activity_recharge_ly_select_pay_way).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.activity_recharge_btn_submit).getVisibility());
    }

    /** Submits the selected package and confirms the dialog that names it. */
    private static void confirm(RechargeActivity recharge, String question) {
        click(recharge.findViewById(R.id.activity_recharge_btn_submit));
        // Takes the most recent dialog, so the submit click must have shown the confirmation
        // before this line runs.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, dialog.getContentView().getText().toString());
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** A tap on a shown view, then the looper runs (Butter Knife takes one click per frame). */
    private static void click(View v) {
        // isShown is true only if the view and all its ancestors are visible, so a hidden button
        // fails the test instead of silently taking a click.
        assertTrue("tapped view is not shown", v.isShown());
        TestDevice.tap(v);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the app's start, signed in: the map, the user centre, its recharge row; packages loaded. */
    private static ActivityController<RechargeActivity> openRecharge() {
        // the guide was seen on an earlier start
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("PREF_FIRST_START", true);
        // Because of the flag set above, this launch passes the splash without the guide; the
        // splash's services are run before moving on to the map.
        Activity splash = TestDevice.launch();
        TestDevice.runServices();
        Activity main = TestDevice.next(splash);
        click(main.findViewById(R.id.toolbar_common_iv_arrow_left));
        Activity userCenter = TestDevice.next(main);
        click(userCenter.findViewById(R.id.activity_user_tv_recharge));
        // as TestDevice.next, keeping the controller to leave and return to the screen
        Intent started = shadowOf(userCenter).getNextStartedActivity();
        // The target class is asserted before the activity is built from that same intent, so its
        // extras reach the screen unchanged.
        assertEquals(RechargeActivity.class.getName(), started.getComponent().getClassName());
        final ActivityController<RechargeActivity> controller =
                Robolectric.buildActivity(RechargeActivity.class, started).setup();
        // The root layout is awaited as the sign that the packages have loaded, which every test
        // expects before it starts.
        TestDevice.waitUntil(() -> controller.get().findViewById(R.id.activity_recharge_ly_root).getVisibility() == View.VISIBLE);
        return controller;
    }
}
