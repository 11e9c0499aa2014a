/*
 * Tests starting a parking session from the map's nearby list and from a lot's detail screen,
 * checking both the app and the server's parking records. openMap waits for the nearby lots,
 * openLot goes from a lot's marker to its detail screen, and the steps are driven through the
 * latest MaterialDialog: a plate chooser, then a confirmation. When one screen starts another for
 * a result, returnResult hands the finished screen's result code and intent back by hand and runs
 * the main looper. The tests check the order list or the local ParkingRecordDao together with the
 * server State, and also cover the refusals for a far lot, a missing plate and a plate already
 * parked.
 */
package com.valdador.ep.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.parkingLot.ParkingLotDetailActivity;
import com.valdador.ep.activity.plateNumber.PlateNumberInputActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.models.PlateNumber;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Starting self-service parking from the map screen and from a lot's screen. */
@RunWith(RobolectricTestRunner.class)
public class StartParkingTest {

    /**
     * The plate saved locally and picked in the chooser by its text.
     */
    private static final String PLATE = "浙A12345";
    /** 130 m and 1460 m from the location stand-in's fix. */
    private static final int NEAR_LOT = 1001;
    private static final int FAR_LOT = 1005;

    private StubServer server;

    @Before
    public void setUp() {
        server = TestDevice.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startFromTheNearbyListShowsTheRunningOrder() {
        TestDevice.signIn();
        savePlate(PLATE);
        MainActivity main = openMap();
        RecyclerView lots = main.findViewById(R.id.activity_main_recycler_parking);
        TestDevice.tap(main.findViewById(R.id.activity_main_btn_start_parking));
        // Row 0 is the nearest lot, 1001 at 130 m.
        row(lots, 0).performClick();

        MaterialDialog chooser = latestDialog();
        // Selecting by the plate's index leaves the test unaffected by the chooser's other
        // entries, such as the other-plate entry that comes last.
        chooser.setSelectedIndex(chooser.getItems().indexOf(PLATE));
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog confirm = latestDialog();
        // The question is a Spanned whose first colour span must cover exactly the lot name.
        Spanned question = (Spanned) confirm.getContentView().getText();
        assertEquals("确定要在武林广场地下停车场开始停车？", question.toString());
        ForegroundColorSpan lotName = question.getSpans(0, question.length(), ForegroundColorSpan.class)[0];
        assertEquals("武林广场地下停车场", question.subSequence(
                question.getSpanStart(lotName), question.getSpanEnd(lotName)).toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        final RecyclerView orders = main.findViewById(R.id.activity_main_recycler_order);
        // The adapter can still be null right after the confirmation, so it is checked before its
        // count is read.
        TestDevice.waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        assertEquals("已开始停车", ShadowToast.getTextOfLatestToast());
        State.ParkingRecord record = server.state().parkingRecords.get(0);
        assertEquals(PLATE, record.plateNumber);
        assertEquals(NEAR_LOT, record.lotId);
        // While an order runs, the start button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_btn_start_parking).getVisibility());
        View card = row(orders, 0);
        assertEquals(PLATE, text(card, R.id.recycler_item_order_tv_platenumber));
        assertEquals("停车地点：武林广场地下停车场", text(card, R.id.recycler_item_order_tv_address));
        // Read before the 3 seconds pass, so a failure message shows both readings.
        String before = text(card, R.id.recycler_item_order_tv_duration);
        TestDevice.pass(Duration.ofSeconds(3));
        // The shown duration advances with the clock; the range of 3 to 5 seconds allows for time
        // that had already passed before the first reading.
        assertTrue(before + " then " + text(card, R.id.recycler_item_order_tv_duration),
                text(card, R.id.recycler_item_order_tv_duration).matches("停车时长：[3-5]秒"));
    }

    @Test
    public void startFromALotScreenLogsInThenTakesAnotherPlate() {
        // Not signed in, so the start button leads to the login gate first.
        MainActivity main = openMap();
        ParkingLotDetailActivity lotScreen = openLot(main, NEAR_LOT);
        TestDevice.tap(lotScreen.findViewById(R.id.parkinglot_detail_activity_btn_start));

        // the login gate, then back to the lot screen
        Intent loginIntent = shadowOf(lotScreen).peekNextStartedActivityForResult().intent;
        // The request intent peeked above is kept so that the login's result can be handed back to
        // the lot screen later.
        final LoginActivity login = TestDevice.next(lotScreen);
        // Type 2 here, where the forced logout opens the same login screen with type 1.
        assertEquals(2, loginIntent.getIntExtra("LoginActivity_Extral_Type", 0));
        ((EditText) login.findViewById(R.id.loginactivity_edit_name)).setText(TestDevice.PHONE);
        ((EditText) login.findViewById(R.id.loginactivity_edit_password)).setText(TestDevice.PASSWORD);
        TestDevice.tap(login.findViewById(R.id.loginactivity_btn_login));
        TestDevice.waitUntil(login::isFinishing);
        // Saved after login and before the result returns, so the chooser shown on return lists it
        // before the other-plate entry.
        savePlate(PLATE);
        returnResult(lotScreen, loginIntent, login);

        // "other" asks for a plate (type 2) that is then parked
        MaterialDialog chooser = latestDialog();
        // The other-plate entry is the chooser's last item.
        chooser.setSelectedIndex(chooser.getItems().size() - 1);
        assertEquals("其他车牌", chooser.getItems().get(chooser.getSelectedIndex()).toString());
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        Intent inputIntent = shadowOf(lotScreen).peekNextStartedActivityForResult().intent;
        PlateNumberInputActivity input = TestDevice.next(lotScreen);
        // Type 2 asks for a plate to park with, where type 0 in the next test asks for a plate to
        // be added first.
        assertEquals(2, inputIntent.getIntExtra("PlateNumberInputActivity_TYPE", -1));
        typePlate(input, "苏E99999");
        TestDevice.tap(input.findViewById(R.id.platenumber_input_activity_btn_sure));
        returnResult(lotScreen, inputIntent, input);
        // Confirms the start with the typed plate.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();

        TestDevice.waitUntil(() -> "停车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The lot screen finishes within a second of the success toast.
        TestDevice.pass(Duration.ofSeconds(1));
        assertTrue(lotScreen.isFinishing());
        TestDevice.runServices();
        // The active record in the local ParkingRecordDao must carry the typed plate, as must the
        // server's record.
        assertEquals("苏E99999", new ParkingRecordDao(main).findActive().get(0).getPlateNumber());
        State.ParkingRecord record = server.state().parkingRecords.get(0);
        assertEquals("苏E99999", record.plateNumber);
        assertEquals(NEAR_LOT, record.lotId);
    }

    @Test
    public void aFarLotAParkedPlateOrNoPlateStartsNothing() {
        TestDevice.signIn();
        MainActivity main = openMap();

        // too far: the sheet offers no start and the lot screen navigates instead
        ParkingLotDetailActivity far = openLot(main, FAR_LOT);
        // Lot 1005 lies 1460 m away, too far to start, so the map sheet hides its start button.
        assertEquals(View.GONE, main.findViewById(R.id.layout_parkinglot_info_activity_main_btn_start).getVisibility());
        Button farButton = far.findViewById(R.id.parkinglot_detail_activity_btn_start);
        assertEquals("地图导航", farButton.getText().toString());
        TestDevice.tap(farButton);
        assertNotNull(BaiduMapNavigation.getLastRequest());
        // The navigation button starts no activity itself; it only hands a request to Baidu
        // navigation.
        assertEquals(null, shadowOf(far).getNextStartedActivity());

        // no plate: the plate has to be added first (type 0); leaving that screen starts nothing
        new PlateNumberDao(main).deleteAll();
        ParkingLotDetailActivity near = openLot(main, NEAR_LOT);
        // With no saved plate, start opens the plate input for a result instead of the chooser.
        TestDevice.tap(near.findViewById(R.id.parkinglot_detail_activity_btn_start));
        Intent add = shadowOf(near).getNextStartedActivityForResult().intent;
        assertEquals(PlateNumberInputActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("PlateNumberInputActivity_TYPE", -1));
        // Cancelling the input leaves the server without any parking record.
        shadowOf(near).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertTrue(server.state().parkingRecords.isEmpty());

        // a plate already parked: the server's refusal is shown and the start button comes back
        server.state().parkingRecords.add(parked(PLATE));
        // The plate now appears in a server record for user 10002 at lot 1002; saving it locally
        // lets the chooser offer it.
        savePlate(PLATE);
        TestDevice.tap(main.findViewById(R.id.activity_main_btn_start_parking));
        row((RecyclerView) main.findViewById(R.id.activity_main_recycler_parking), 0).performClick();
        // Each latestDialog call reads whichever dialog is current, so the second POSITIVE click
        // below acts on the confirmation and not on the chooser.
        latestDialog().setSelectedIndex(latestDialog().getItems().indexOf(PLATE));
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestDevice.waitUntil(() -> ("车牌" + PLATE + "正在停车中").equals(ShadowToast.getTextOfLatestToast()));
        // Only the seeded record remains, and the start button is visible again.
        assertEquals(1, server.state().parkingRecords.size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_btn_start_parking).getVisibility());
    }

    /** The map screen once the location fix has brought the nearby lots. */
    private static MainActivity openMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView lots = main.findViewById(R.id.activity_main_recycler_parking);
        // Five seconds pass for the location update, then the test waits until at least one nearby
        // lot is listed.
        TestDevice.pass(Duration.ofSeconds(5));
        TestDevice.waitUntil(() -> lots.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps the lot's marker, then the name on the lot sheet. */
    private static ParkingLotDetailActivity openLot(MainActivity main, int lotId) {
        MapView map = main.findViewById(R.id.activity_main_mapview);
        // With no marker for the id nothing is clicked, and the name tap below then acts on the
        // sheet as it already was.
        for (Marker marker : map.getMap().getOverlays()) {
            if (marker.getExtraInfo().getInt("MainActivity_parkingLotId") == lotId) {
                map.getMap().performMarkerClick(marker);
            }
        }
        TestDevice.tap(main.findViewById(R.id.layout_parkinglot_info_activity_main_tv_name));
        final ParkingLotDetailActivity lotScreen = TestDevice.next(main);
        // The detail screen fills its lot after loading, so the test waits until the name view
        // exists and holds text.
        TestDevice.waitUntil(() -> lotScreen.findViewById(R.id.parkinglot_detail_activity_tv_name) != null
                && ((TextView) lotScreen.findViewById(R.id.parkinglot_detail_activity_tv_name)).getText().length() > 0);
        return lotScreen;
    }

    private static void savePlate(String number) {
        PlateNumber plate = new PlateNumber();
        plate.setPlateNumber(number);
        new PlateNumberDao(RuntimeEnvironment.getApplication()).save(plate);
    }

    private State.ParkingRecord parked(String plate) {
        State.ParkingRecord r = new State.ParkingRecord();
        // A server-side record for user 10002 at lot 1002; the test relies only on its plate.
        r.id = 4001;
        r.userId = "10002";
        r.lotId = 1002;
        r.plateNumber = plate;
        r.startTime = "2024-05-06 08:00:00";
        return r;
    }

    private static void typePlate(PlateNumberInputActivity input, String plate) {
        int[] cells = {R.id.platenumber_input_activity_edit_1, R.id.platenumber_input_activity_edit_2,
                R.id.platenumber_input_activity_edit_3, R.id.platenumber_input_activity_edit_4,
                R.id.platenumber_input_activity_edit_5, R.id.platenumber_input_activity_edit_6,
                R.id.platenumber_input_activity_edit_7};
        // One character per cell across seven cells: a plate shorter than seven characters throws
        // StringIndexOutOfBoundsException, and characters past the seventh are ignored.
        for (int i = 0; i < cells.length; i++) {
            ((EditText) input.findViewById(cells[i])).setText(plate.substring(i, i + 1));
        }
    }

    /** Hands what the finished screen set as its result to the screen that asked for it. */
    private static void returnResult(Activity caller, Intent request, Activity finished) {
        // The finished screen must have called finish, so that its result code and intent are
        // final.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // The caller's result handling posts work to the main looper, such as the next dialog, so
        // the looper is idled before the caller is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A tap; the main looper then runs what it posted (Butter Knife ignores taps until then). */

    private static MaterialDialog latestDialog() {
        // A null latest dialog passes the cast, while a dialog of another type throws
        // ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition returns null; 1080 by 1920 leaves room
        // for the rows the tests use.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
