/*
 * Seeds the stub server with one finished and one running parking record, then checks the record
 * screen. It covers the current and history tabs, a running record whose bill refreshes in the
 * list after it is opened, and the menu's route to receipt management. The server clock is fixed
 * so bills are predictable. row lays a list out before reading a row, and idle drains the main
 * looper so posted list updates land before assertions.
 */
package com.valdador.ep.activity.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.invoice.ReceiptManageActivity;
import com.valdador.ep.activity.user.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;
import stubserver.StubServer;

/** The current and past parking records, reached from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class ParkRecordActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestDevice.boot();
        // The clock is half an hour past the running record's start, so its bill covers one
        // started hour.
        State s = server.state();
        s.clock = "2024-05-06 10:00:00";
        // Finished record: two hours, which record() marks as paid 16.00.
        s.parkingRecords.add(record(5001, "浙A11111", "2024-05-01 09:00:00", "2024-05-01 11:00:00"));
        s.parkingRecords.add(record(5002, "浙A22222", "2024-05-06 09:30:00", null));
        TestDevice.signIn();
    }

    @Test
    public void tabsListTheRecordsAndOpenThem() {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        TestDevice.tap(center.findViewById(R.id.activity_user_tv_parking_record));
        // Built from the intent the centre started, because Robolectric records started activities
        // without launching them.
        ActivityController<ParkRecordActivity> screen = Robolectric.buildActivity(ParkRecordActivity.class,
                shadowOf(center).getNextStartedActivity()).setup();
        ParkRecordActivity records = screen.get();
        // Lets the list's posted loading work run before the row count is read.
        idle();

        RecyclerView current = records.findViewById(R.id.parkrecordactivity_rv_record);
        assertEquals(1, current.getAdapter().getItemCount());
        assertEquals("浙A22222", text(row(current, 0), R.id.parking_record_item_tv_number));
        // 30 minutes at 8 yuan an hour shows 8, because a started hour is charged in full.
        assertEquals("8元", text(row(current, 0), R.id.parking_record_item_iv_total));

        // the bill grew: opening the record downloads it, and the list reloads on that event
        server.state().clock = "2024-05-06 11:40:00";
        // Now 2 hours 10 minutes after the start, so the detail screen should show 24, three
        // started 8-yuan hours.
        TestDevice.tap(row(current, 0).findViewById(R.id.parking_record_item_rv_main));
        // peek, unlike get, leaves the intent queued for TestDevice.next below.
        Intent open = shadowOf(records).peekNextStartedActivity();
        assertEquals(5002, open.getIntExtra("ParkDetailActivity.recordID", 0));
        // Takes the list screen through pause, state save and stop, as when the detail screen
        // covers it.
        screen.pause().saveInstanceState(new Bundle()).stop();
        final ParkingDetail2Activity detail = TestDevice.next(records);
        TestDevice.waitUntil(() -> ((TextView) detail.findViewById(R.id.activity_parking_detail_tv_billing)).getText().toString().equals("24元"));
        idle();
        // The list is found again after restart and resume, so the rows are read after the reload.
        screen.restart().resume();
        current = records.findViewById(R.id.parkrecordactivity_rv_record);
        assertEquals("24元", text(row(current, 0), R.id.parking_record_item_iv_total));

        // The history tab reuses the same RecyclerView id, now listing the finished record only.
        TestDevice.tap(records.findViewById(R.id.activity_parking_record_tv_history));
        RecyclerView history = records.findViewById(R.id.parkrecordactivity_rv_record);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("浙A11111", text(row(history, 0), R.id.parking_record_item_tv_number));
        assertEquals(" 终  05/01 11:00", text(row(history, 0), R.id.parking_record_item_tv_end));

        shadowOf(records).clickMenuItem(R.id.parking_record_activity_receipt);
        assertEquals(ReceiptManageActivity.class.getName(),
                shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a record for user 10001 at lot 1001. With an end time it is finished, with state 2,
     * pay way 2 and 16.00 paid; without one, those fields keep their defaults and the record lists
     * under the current tab.
     */
    private static State.ParkingRecord record(int id, String plate, String start, String end) {
        State.ParkingRecord r = new State.ParkingRecord();
        r.id = id;
        r.userId = "10001";
        r.lotId = 1001;
        r.plateNumber = plate;
        r.startTime = start;
        r.endTime = end;
        if (end != null) {
            r.state = 2;
            r.payWay = 2;
            r.paid = new java.math.BigDecimal("16.00");
        }
        return r;
    }


    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the list at a fixed phone size so its view holders are bound; without
     * this, findViewHolderForAdapterPosition returns null and itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
