/*
 * Drives the invoice screens against the seeded server state. Each test signs in, opens the
 * invoice records from the parking records' menu, and opens the application form from the records
 * screen's menu. The helpers fill the form's InvoiceEditView inputs and read TextViews, while the
 * server State is kept to check what reached the server. The tests follow an application from the
 * form into the list and the recomputed available amount, the form's refusals, and a stale
 * identity that ends at the login screen.
 */
package com.valdador.ep.activity.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.parking.ParkRecordActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.views.InvoiceEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Invoices: the records, the application form and its limits. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptManageActivityTest {

    /**
     * Seeded server state shared with the app; a test reads it to see what a request stored, or
     * changes it before a screen loads.
     */
    private State server;

    @Before
    public void setUp() {
        server = TestDevice.boot().state();
        TestDevice.signIn();
    }

    /** The parking records' menu opens the invoice records (the seed account has two). */
    private ReceiptManageActivity openRecords() {
        ParkRecordActivity parkRecords = Robolectric.buildActivity(ParkRecordActivity.class).setup().get();
        shadowOf(parkRecords).clickMenuItem(R.id.parking_record_activity_receipt);
        return TestDevice.next(parkRecords);
    }

    /**
     * Opens the application form through the records screen's menu; the records screen stays alive
     * so it can later receive the form's result.
     */
    private static ReceiptActivity openForm(ReceiptManageActivity manage) {
        shadowOf(manage).clickMenuItem(R.id.receiptactivity_menu_manage);
        return TestDevice.next(manage);
    }

    private static RecyclerView list(Activity manage) {
        return manage.findViewById(R.id.activity_receiptmanage_recycler_record);
    }

    /**
     * Sets the text straight on the InvoiceEditView's inner input, so any text watchers on it run
     * as they would for typing; the refusal test sees submit's enabled state follow these changes.
     */
    private static void type(Activity form, int field, String text) {
        ((InvoiceEditView) form.findViewById(field)).getEditInput().setText(text);
    }

    /** A user's tap: on an enabled view, and the next tap comes later (Butter Knife ignores taps that come at once). */
    private static void tap(View view) {
        assertTrue(view.isEnabled());
        TestDevice.tap(view);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void applyingForAnInvoiceListsItAndLowersTheAvailableAmount() {
        final ReceiptManageActivity manage = openRecords();
        // The list fills after its request completes, so the test waits for the seed account's two
        // records before checking that the no-data view is hidden.
        TestDevice.waitUntil(() -> list(manage).getAdapter().getItemCount() == 2);
        assertFalse(manage.findViewById(R.id.layout_request_tv_no_data).isShown());

        ReceiptActivity form = openForm(manage);
        // 186.50 paid, 50.00 invoiced before (the rejected 20.00 counts no more)
        assertEquals("136.50元", text(form, R.id.receiptactivity_tv_allow));
        tap(form.findViewById(R.id.receiptactivity_tv_explain));
        assertTrue(TestDevice.next(form) instanceof ReceiptExplainActivity);

        type(form, R.id.receiptactivity_ev_applyname, "杭州某某科技有限公司");
        type(form, R.id.receiptactivity_ev_receiver, "小明");
        type(form, R.id.receiptactivity_ev_phone, "13800138000");
        type(form, R.id.receiptactivity_ev_address, "杭州市西湖区文三路90号");
        type(form, R.id.receiptactivity_ev_amount, "36.50");
        TestDevice.reach(form.findViewById(R.id.receiptactivity_btn_submit));
        tap(form.findViewById(R.id.receiptactivity_btn_submit));
        TestDevice.waitUntil(form::isFinishing);
        // Hands the form's result code back to the records screen as the result for the form's own
        // intent; the list is then expected to reload to three entries.
        shadowOf(manage).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);

        TestDevice.waitUntil(() -> list(manage).getAdapter().getItemCount() == 3);
        // Position 0 holds the newest application.
        RecyclerView.ViewHolder newest = list(manage).findViewHolderForAdapterPosition(0);
        // the list passes through org.json, which writes 36.50 as 36.5
        assertEquals("￥36.5", text(newest.itemView, R.id.recycler_receipt_tv_amount));
        assertEquals("13800138000", text(newest.itemView, R.id.recycler_receipt_tv_phone));
        // Worked numbers: 136.50 available before, minus the 36.50 just applied for, leaves 100.00
        // on a newly opened form.
        assertEquals("100.00元", text(openForm(manage), R.id.receiptactivity_tv_allow));
    }

    @Test
    public void anEmptyFieldOrAnAmountOfZeroOrAboveTheAvailableOneIsRefused() {
        final ReceiptManageActivity manage = openRecords();
        TestDevice.waitUntil(() -> list(manage).getAdapter().getItemCount() == 2);
        ReceiptActivity form = openForm(manage);
        View submit = form.findViewById(R.id.receiptactivity_btn_submit);
        assertFalse(submit.isEnabled());

        type(form, R.id.receiptactivity_ev_applyname, "小明");
        type(form, R.id.receiptactivity_ev_receiver, "小明");
        type(form, R.id.receiptactivity_ev_phone, "13800138000");
        type(form, R.id.receiptactivity_ev_amount, "136.51");
        // A single space counts as empty: the address is the only blank field, yet submit stays
        // disabled.
        type(form, R.id.receiptactivity_ev_address, " ");
        assertFalse(submit.isEnabled());

        type(form, R.id.receiptactivity_ev_address, "杭州市西湖区文三路90号");
        // 136.51 is 0.01 above the 136.50 available, so this tap only shows the over-limit toast.
        tap(submit);
        assertEquals("申请金额不能超过最大限额", ShadowToast.getTextOfLatestToast());
        type(form, R.id.receiptactivity_ev_amount, "0");
        tap(submit);
        assertEquals("请填写有效的申请金额", ShadowToast.getTextOfLatestToast());
        // Any request a refused tap had queued would run here, so the account still holding just
        // its two seed applications shows that neither refusal reached the server.
        TestDevice.runServices();
        assertFalse(form.isFinishing());
        assertEquals(2, server.invoiceAccount("10001").applications.size());
    }

    @Test
    public void anIdentityNoLongerValidLogsOut() {
        // Replacing the account's identity on the server makes the device's stored identity stale
        // before the records screen sends its first request.
        server.accountByPhone(TestDevice.PHONE).identity = "signed-in-elsewhere";
        final ReceiptManageActivity manage = openRecords();
        TestDevice.waitUntil(manage::isFinishing);
        assertTrue(TestDevice.next(manage) instanceof LoginActivity);
    }
}
