/*
 * Each test resets the StubServer, runs the configuration download and signs the seed account in.
 * It then drives the card-refund screens from the user centre through the records, the date choice
 * and the apply form. Server data is changed directly through the State held in server: book and
 * fill add appointments before or during the flow, to set up full slots or earlier bookings. Each
 * screen is reached with TestDevice.next after a tap, and waitUntil lets server answers arrive
 * before a list is read.
 */
package com.valdador.ep.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.user.UserCenterActivity;
import com.valdador.ep.service.DownloadAppConfigurationService;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Card-refund appointments: the records, choosing a date and slot, applying, and the limits. */
@RunWith(RobolectricTestRunner.class)
public class ReservationRecordActivityTest {

    /**
     * LocalDate.toString gives the yyyy-MM-dd form, which is the text the date rows and records
     * are compared against below. It is computed once, when the class loads.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    private State server;

    @Before
    public void setUp() {
        server = TestDevice.boot().state();
        // the configuration the splash screen downloads (open, 7 days, 3 cards)
        Application app = RuntimeEnvironment.getApplication();
        // The configuration service is run before signIn, so its limits are held before any
        // reservation screen reads them.
        app.startService(new Intent(app, DownloadAppConfigurationService.class));
        TestDevice.runServices();
        TestDevice.signIn();
    }

    /** The user centre's card-reservation row opens the records (the seed account has one). */
    private ReservationRecordActivity openRecords() {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        View row = center.findViewById(R.id.activity_user_tv_reservation_card);
        assertTrue(row.isShown());
        tap(row);
        return TestDevice.next(center);
    }

    private static ReservationChooseDateActivity openDates(final ReservationRecordActivity records) {
        // The records list must have loaded before the button is tapped. With the seed account's
        // one record, the count reaches 1.
        TestDevice.waitUntil(() -> list(records, R.id.activity_reservation_record_recycler_record).getAdapter().getItemCount() > 0);
        tap(records.findViewById(R.id.activity_reservation_record_fab));
        final ReservationChooseDateActivity choose = TestDevice.next(records);
        TestDevice.waitUntil(() -> list(choose, R.id.activity_reservation_choose_date_recycler_date).getAdapter().getItemCount() > 0);
        return choose;
    }

    /** Ticks the morning of the first date (tomorrow) and goes on to the form. */
    private static ReservationApplyActivity chooseTomorrowMorning(ReservationChooseDateActivity choose) {
        // Position 0 is the first date, tomorrow. row binds that holder before its morning
        // checkbox is tapped.
        tap(row(choose, 0).findViewById(R.id.recycler_choose_date_chx_morning));
        tap(choose.findViewById(R.id.activity_reservation_choose_date_btn_next));
        return TestDevice.next(choose);
    }

    /** A user's tap: on an enabled view, and the next tap comes later (Butter Knife ignores taps that come at once). */
    private static void tap(View view) {
        assertTrue(view.isEnabled());
        TestDevice.tap(view);
    }

    private static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static View row(ReservationChooseDateActivity choose, int position) {
        RecyclerView dates = list(choose, R.id.activity_reservation_choose_date_recycler_date);
        // Scrolling alone only asks for a layout. Measuring and laying out at a fixed 480 by 800
        // binds the holder at the position, so findViewHolderForAdapterPosition returns it rather
        // than null.
        dates.scrollToPosition(position);
        dates.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        dates.layout(0, 0, 480, 800);
        return dates.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps "add", types the number in the dialog and confirms. */
    private static void addCard(ReservationApplyActivity apply, String number) {
        tap(apply.findViewById(R.id.activity_reservation_apply_tv_card_add));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(number);
        tap(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /** An appointment of the account's on the date and slot, made today. */
    private void book(String userId, String date, int slot) {
        State.CardRefund r = new State.CardRefund();
        // Ids come from the state's own counter, so they do not clash with other appointments. For
        // example, id 7 gives appointmentNo TK7 and cardNo 31007.
        r.id = server.cardRefunds.nextId++;
        r.userId = userId;
        r.appointmentNo = "TK" + r.id;
        r.cardNo = "3100" + r.id;
        r.date = date;
        r.slot = slot;
        r.createTime = r.modifyTime = LocalDate.now() + " 08:00";
        server.cardRefunds.appointments.add(r);
    }

    /** Another account fills the slot (5 places). */
    private void fill(String date, int slot) {
        // Five bookings by account 10002 make a slot full. The tests show slot 0 is the morning
        // and slot 1 the afternoon.
        for (int i = 0; i < 5; i++) {
            book("10002", date, slot);
        }
    }

    @Test
    public void anAppointmentMadeForTomorrowMorningShowsInTheRecords() {
        final ReservationRecordActivity records = openRecords();
        ReservationChooseDateActivity choose = openDates(records);
        ReservationApplyActivity apply = chooseTomorrowMorning(choose);
        assertEquals(TestDevice.PHONE, text(apply, R.id.activity_reservation_apply_edit_phonenumber));
        ((TextView) apply.findViewById(R.id.activity_reservation_apply_edit_user)).setText("小明");
        addCard(apply, "31000456");
        tap(apply.findViewById(R.id.activity_reservation_apply_btn_submit));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));

        TestDevice.waitUntil(apply::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The apply screen's result code is handed to the date screen directly, as the system
        // would on return. The date screen finishing in response is what brings the user back to
        // the records.
        shadowOf(choose).receiveResult(apply.getIntent(), shadowOf(apply).getResultCode(), null);
        assertTrue(choose.isFinishing());
        final RecyclerView list = list(records, R.id.activity_reservation_record_recycler_record);
        // The records reload after the appointment is made. The count of 2 is the seeded record
        // plus the new one, and the newest is expected at position 0.
        TestDevice.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("31000456", text(newest, R.id.recycler_record_activity_reservation_record_tv_card_number));
        assertEquals(TOMORROW + "(上午)", text(newest, R.id.recycler_record_activity_reservation_record_tv_deal_time));
    }

    @Test
    public void datesRunFromTomorrowForTheConfiguredDaysAndAFullSlotCannotBeChosen() {
        fill(TOMORROW, 1);
        ReservationChooseDateActivity choose = openDates(openRecords());

        RecyclerView dates = list(choose, R.id.activity_reservation_choose_date_recycler_date);
        // Eight rows run from tomorrow at position 0 to today plus eight days at position 7.
        assertEquals(8, dates.getAdapter().getItemCount());
        assertEquals(TOMORROW, text(row(choose, 0), R.id.recycler_choose_date_tv_date));
        assertEquals(LocalDate.now().plusDays(8).toString(), text(row(choose, 7), R.id.recycler_choose_date_tv_date));
        View tomorrow = row(choose, 0);
        // Only the afternoon was filled, so the morning still shows all five places. The afternoon
        // shows the full label and its checkbox is disabled. With nothing ticked, next stays
        // disabled.
        assertEquals("剩余5个", text(tomorrow, R.id.recycler_choose_date_tv_balance_morning));
        assertEquals("已约满", text(tomorrow, R.id.recycler_choose_date_tv_balance_afternoon));
        assertFalse(tomorrow.findViewById(R.id.recycler_choose_date_chx_afternoon).isEnabled());
        assertFalse(choose.findViewById(R.id.activity_reservation_choose_date_btn_next).isEnabled());
    }

    @Test
    public void cardsBeyondTheDaysLimitAreRefused() {
        // one card of this account is already booked for tomorrow afternoon: 2 more may follow
        book("10001", TOMORROW, 1);
        ReservationApplyActivity apply = chooseTomorrowMorning(openDates(openRecords()));
        ((TextView) apply.findViewById(R.id.activity_reservation_apply_edit_user)).setText("小明");
        assertTrue(text(apply, R.id.activity_reservation_apply_tv_max_cards).endsWith("最多可预约2张卡"));
        // Submit stays disabled while the card list is empty, even with the name filled in.
        assertFalse(apply.findViewById(R.id.activity_reservation_apply_btn_submit).isEnabled());

        addCard(apply, "31000456");
        addCard(apply, "31000457");
        // A third add after two cards is refused with a toast, and the list stays at two.
        tap(apply.findViewById(R.id.activity_reservation_apply_tv_card_add));
        assertEquals("已达到可预约卡数上限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(apply, R.id.activity_reservation_apply_recycler_card).getAdapter().getItemCount());
    }

    @Test
    public void aSlotFilledMeanwhileIsRefused() {
        ReservationApplyActivity apply = chooseTomorrowMorning(openDates(openRecords()));
        ((TextView) apply.findViewById(R.id.activity_reservation_apply_edit_user)).setText("小明");
        addCard(apply, "31000456");
        // The slot fills after the form was opened with places free, so the refusal can only come
        // from the server's answer to the submit.
        fill(TOMORROW, 0);
        tap(apply.findViewById(R.id.activity_reservation_apply_btn_submit));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));

        TestDevice.waitUntil(() -> "该时段预约已满，请选择其他时段".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        // Six is the seed account's record plus the five fills; the refused submit added none.
        assertEquals(6, server.cardRefunds.appointments.size());
    }
}
