/*
 * Checks monthly rent for a signed-in user against the stub server. openUserCenterRow goes from
 * the splash to the map, then to the user centre, then taps one of its rows. openRoadSearch adds a
 * locally saved plate, picks it in the plate dialog and waits for the hot roads to show. The apply
 * test continues from a hot road to the pay screen, a package, a pay way and the confirm dialog,
 * then reads the application the server recorded. The pending test seeds an application in the
 * server state and pays for it from plate management. Taps go through click, which requires the
 * view to be shown and then lets the looper run.
 */
package com.valdador.ep.activity.plateNumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.dao.MonthlyRoadDao;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.PlateNumber;

import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Month rent: applying for a monthly pass and paying a pending one in plate management. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyRentTest {

    /**
     * This plate is saved locally by haveAPlate, picked in the plate dialog, and expected back on
     * the pay screen and in the server's application.
     */
    private static final String PLATE = "浙A88888";

    /**
     * Returned by TestDevice.boot. Tests seed its state and read what it recorded.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.boot();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Signing in happens after boot and before any screen is built. openUserCenterRow relies
        // on it to reach the user centre rows.
        TestDevice.signIn();
    }

    @Test
    public void monthlyPassIsAppliedForAndLeftUnpaid() {
        MonthlyRoadsSearchActivity search = openRoadSearch();
        RecyclerView hot = search.findViewById(R.id.activity_monthly_roads_recycler_hot_roads);
        // Twelve tiles are shown. The last one is the "more roads" entry rather than a road, and
        // another test taps it to reach the full road list.
        assertEquals(12, hot.getAdapter().getItemCount());
        assertEquals("体育场路", tileText(hot, 0));
        assertEquals("更多路段", tileText(hot, 11));

        // The second tile is tapped. Below, the server records the resulting application for road
        // 202.
        click(tile(hot, 1));
        final MonthlyPayActivity pay = TestDevice.next(search);
        // The root layout becomes visible once the pay screen has its packages, so the plate and
        // road texts can be read.
        TestDevice.waitUntil(() -> pay.findViewById(R.id.activity_monthly_pay_ly_root).getVisibility() == View.VISIBLE);
        assertEquals(PLATE, text(pay, R.id.activity_monthly_pay_tv_plate_number));
        assertEquals("武林路", text(pay, R.id.activity_monthly_pay_tv_block_name));
        RecyclerView packages = pay.findViewById(R.id.activity_monthly_pay_recycler_package);
        assertEquals(2, packages.getAdapter().getItemCount());

        // Choosing the second package makes the confirm dialog show 800 yuan, and the server
        // records rule 5 for it.
        click(packages.findViewHolderForAdapterPosition(1).itemView);
        click(pay.findViewById(R.id.activity_monthly_pay_radio_alipay));
        click(pay.findViewById(R.id.activity_monthly_pay_btn_submit));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.getContentView().getText().toString().contains("费用：800元"));
        click(confirm.getActionButton(DialogAction.POSITIVE));

        // The wait ends when a MaterialDialog other than the confirm dialog is showing, which is
        // the unfinished-payment notice. The application is already on the server by then.
        TestDevice.waitUntil(() -> ShadowDialog.getLatestDialog() != confirm
                && ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        State.MonthRentApplication applied = server.state().monthRent.applications.get(0);
        assertEquals(PLATE, applied.plateNumber);
        assertEquals(202, applied.roadId);
        assertEquals(5, applied.ruleId);
        // The application stays unpaid because the payment did not complete.
        assertFalse(applied.paid);
        // the Alipay stand-in answers cancelled: only the unfinished payment is told
        assertEquals(0, ShadowToast.shownToastCount());
        MaterialDialog unpaid = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("支付未完成，可在车牌管理中继续支付", unpaid.getContentView().getText().toString());
        click(unpaid.getActionButton(DialogAction.POSITIVE));
        // Confirming the notice finishes the pay screen and starts plate management, where the
        // next test continues an unpaid application.
        assertTrue(pay.isFinishing());
        assertEquals(PlateNumbersActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pendingMonthRentIsOfferedForPaymentAndLeftUnpaid() {
        State state = server.state();
        State.MonthRentRoad road = state.monthRentRoad(201);
        // The application is seeded straight into the server state, using road 201's first rule
        // and the current time. Its row therefore shows a fresh 30-minute deadline.
        final State.MonthRentApplication pending = state.applyMonthRent(
                state.accountByPhone(TestDevice.PHONE), PLATE, road, road.rules.get(0), new Date());

        final RecyclerView list = openUserCenterRow(R.id.activity_user_tv_platenumber_manage)
                .findViewById(R.id.platenumbers_activity_rc_list);
        // after the account's two plates
        TestDevice.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Adapter position 2 is the third row, which is the seeded plate after the account's own
        // two.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(PLATE, text(row, R.id.recycler_platenumber_activity_platenumbers_tv_plate_number));
        assertEquals("包月路段：体育场路", text(row, R.id.recycler_platenumber_activity_platenumbers_tv_block));
        assertEquals("请在30分钟内完成支付", text(row, R.id.recycler_platenumber_activity_tv_valid_time));

        click(row.findViewById(R.id.recycler_platenumber_activity_platenumbers_ly_root));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog shows 300 yuan for the first rule of road 201.
        assertTrue(confirm.getContentView().getText().toString().contains("费用：300元"));
        click(confirm.getActionButton(DialogAction.POSITIVE));
        MaterialDialog payWay = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The pay-way item at index 1 is chosen. The result checked below is the toast for an
        // unfinished payment.
        payWay.setSelectedIndex(1);
        click(payWay.getActionButton(DialogAction.POSITIVE));

        // the Alipay stand-in answers cancelled: only the unfinished payment is told
        TestDevice.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // Exactly one toast is expected, meaning no separate error was shown besides the
        // unfinished-payment message.
        assertEquals(1, ShadowToast.shownToastCount());
        // The record that applyMonthRent returned is still marked unpaid.
        assertFalse(pending.paid);
    }

    @Test
    public void aRoadSearchWithoutMatchSaysNothingWasFound() {
        MonthlyRoadsSearchActivity search = openRoadSearch();
        final RecyclerView results = search.findViewById(R.id.activity_monthly_roads_recycler_road);
        final View noData = search.findViewById(R.id.layout_request_no_data);

        // This search matches one road. The hot roads block is hidden while results are listed.
        searchFor(search, "中山");
        TestDevice.waitUntil(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.activity_monthly_roads_ly_root_hot_roads).getVisibility());

        // With no match, the no-data layout appears and the result list is hidden.
        searchFor(search, "人民路");
        TestDevice.waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关路段", text(search, R.id.layout_request_tv_no_data));
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void aRoadWithoutPackagesClosesThePayScreen() {
        MonthlyRoadsSearchActivity search = openRoadSearch();
        final RecyclerView results = search.findViewById(R.id.activity_monthly_roads_recycler_road);
        // This road has no monthly packages. Its name in the first result row is tapped to open
        // the pay screen.
        searchFor(search, "长生路");
        TestDevice.waitUntil(() -> results.getAdapter() != null);
        click(results.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.recycler_block_activity_monthly_plate_number_tv_block_name));

        final MonthlyPayActivity pay = TestDevice.next(search);
        // The pay screen finishes on its own with a toast naming the road. Its root layout is
        // never shown, and no application reaches the server.
        TestDevice.waitUntil(pay::isFinishing);
        assertEquals("长生路暂无包月套餐", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pay.findViewById(R.id.activity_monthly_pay_ly_root).getVisibility());
        assertTrue(server.state().monthRent.applications.isEmpty());
    }

    @Test
    public void moreRoadsListsEveryRoadAndTheMenuShowsTheNotice() {
        MonthlyRoadsSearchActivity search = openRoadSearch();
        RecyclerView hot = search.findViewById(R.id.activity_monthly_roads_recycler_hot_roads);
        // Tile 11 is the "more roads" entry and opens the full road list.
        click(tile(hot, 11));
        MonthlyRoadsAllActivity all = TestDevice.next(search);
        RecyclerView roads = all.findViewById(R.id.activity_monthly_roads_all_recycler_roads);
        assertEquals(14, roads.getAdapter().getItemCount());
        // The full list has the same 14 roads that are stored through MonthlyRoadDao, so the list
        // is saved locally as well as shown.
        assertEquals(14, new MonthlyRoadDao(all).findAll().size());

        // A menu item on the search screen opens the notice, which loads a page bundled in the
        // app's assets.
        shadowOf(search).clickMenuItem(R.id.activity_monthly_platenumber_notice_use);
        MonthlyNoticeActivity notice = TestDevice.next(search);
        WebView page = notice.findViewById(R.id.activity_monthly_notice_webview_notice);
        assertEquals("file:///android_asset/monthly.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anotherPlateIsTypedOnThePlateInputScreen() {
        haveAPlate();
        final MonthlyRoadsSearchActivity search = openUserCenterRow(R.id.activity_user_tv_monthly_apply);
        MaterialDialog plates = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The last item is the other-plate entry, as openRoadSearch asserts. Picking it starts the
        // plate input screen for a result instead of searching.
        plates.setSelectedIndex(plates.getItems().size() - 1);
        click(plates.getActionButton(DialogAction.POSITIVE));
        Intent input = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(PlateNumberInputActivity.class.getName(), input.getComponent().getClassName());
        // The input screen is started with type 3, while the start-parking dialog's other-plate
        // input uses type 2.
        assertEquals(3, input.getIntExtra("PlateNumberInputActivity_TYPE", 0));

        // the input screen hands the typed plate back
        shadowOf(search).receiveResult(input, Activity.RESULT_OK,
                new Intent().putExtra("PlateNumberInputActivity_RESULT_INPUT", "浙B12345"));
        // Once the typed plate comes back, the search screen loads its hot roads for that plate
        // and shows the plate as its title.
        TestDevice.waitUntil(() -> search.findViewById(R.id.activity_monthly_roads_ly_root_hot_roads).getVisibility() == View.VISIBLE);
        assertEquals("浙B12345", text(search, R.id.toolbar_common_tv_title));
        assertEquals(12, ((RecyclerView) search.findViewById(R.id.activity_monthly_roads_recycler_hot_roads))
                .getAdapter().getItemCount());
    }

    private static void searchFor(Activity search, String road) {
        ((EditText) search.findViewById(R.id.activity_monthly_roads_edit_input)).setText(road);
        // The search is started by tapping the search button after the text is set, not by an
        // editor action.
        click(search.findViewById(R.id.activity_monthly_roads_btn_search));
    }

    /** The monthly-apply row, the user's plate picked in the plate dialog, the hot roads shown. */
    private MonthlyRoadsSearchActivity openRoadSearch() {
        // The plate is saved before the screens open, so the plate dialog lists it.
        haveAPlate();
        final MonthlyRoadsSearchActivity search = openUserCenterRow(R.id.activity_user_tv_monthly_apply);
        MaterialDialog plates = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("其他车牌", plates.getItems().get(plates.getItems().size() - 1).toString());
        // The saved plate is picked by its position among the dialog's items.
        plates.setSelectedIndex(plates.getItems().indexOf(PLATE));
        click(plates.getActionButton(DialogAction.POSITIVE));
        // Both hot-road layouts must be visible, which happens once the road answer for the picked
        // plate is in.
        TestDevice.waitUntil(() -> search.findViewById(R.id.activity_monthly_roads_ly_hot_roads).getVisibility() == View.VISIBLE
                && search.findViewById(R.id.activity_monthly_roads_ly_root_hot_roads).getVisibility() == View.VISIBLE);
        return search;
    }

    /** The user has this plate (the plate list download would have stored it). */
    private static void haveAPlate() {
        // The plate goes straight into the local PlateNumberDao, with no download involved.
        PlateNumber plate = new PlateNumber();
        plate.setPlateNumber(PLATE);
        new PlateNumberDao(RuntimeEnvironment.getApplication()).save(plate);
    }

    /** From the app's start, signed in: the map, the user centre, then one of its rows. */
    private static <T extends Activity> T openUserCenterRow(int row) {
        // the guide was seen on an earlier start
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("PREF_FIRST_START", true);
        // The splash is launched, and the services run so the app's start-up work finishes before
        // the map screen is taken as the next activity.
        Activity splash = TestDevice.launch();
        TestDevice.runServices();
        Activity main = TestDevice.next(splash);
        // On the map screen, the toolbar's left arrow opens the user centre.
        click(main.findViewById(R.id.toolbar_common_iv_arrow_left));
        Activity userCenter = TestDevice.next(main);
        click(userCenter.findViewById(row));
        return TestDevice.next(userCenter);
    }

    /** A tap on a shown view, then the looper runs (Butter Knife takes one click per frame). */
    private static void click(View v) {
        // A tap on a hidden view fails with a clear message here, instead of reaching a view the
        // user could not touch.
        assertTrue("tapped view is not shown", v.isShown());
        TestDevice.tap(v);
    }

    /** A hot-road tile, scrolled into view. */
    private static TextView tile(RecyclerView tiles, int position) {
        // The list is scrolled and given 50 ms to lay out. Without this,
        // findViewHolderForAdapterPosition returns null for a tile that is off screen.
        tiles.scrollToPosition(position);
        TestDevice.pass(Duration.ofMillis(50));
        return tiles.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.recycler_hot_roads_activity_monthly_roads_search_tv_road_name);
    }

    private static String tileText(RecyclerView tiles, int position) {
        return tile(tiles, position).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        // This overload reads a text inside a row view rather than an activity.
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
