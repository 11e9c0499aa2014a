/*
 * Checks the parking-lot detail and discount screens as they are reached from the lot sheet on the
 * map screen, against the stub server's answers. openSheet builds the map screen and lets time
 * pass and services run so the lots load, then taps the marker whose extras hold the lot id. open
 * taps a sheet view and returns the screen that tap started. loaded, discountList and toast each
 * wait through passUntil for a sign that the answer was handled. The failure tests open the sheet
 * first and only then remove the lot from the server state or drop the network, so only the later
 * screens meet the failure.
 */
package com.valdador.ep.activity.parkingLot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The lot detail and its discounts, reached from the lot sheet of the map screen. */
@RunWith(RobolectricTestRunner.class)
public class ParkingLotScreensTest {

    /**
     * The state of the server TestDevice.boot returns. Tests change it after the sheet is shown to
     * alter what later requests are answered with.
     */
    private State state;

    @Before
    public void setUp() {
        state = TestDevice.boot().state();
        // Fine location is granted before any activity is built, so the grant is already in place
        // when openSheet sets up MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The map screen with the sheet of the lot whose marker was tapped, once the lots are loaded. */
    private static MainActivity openSheet(int lotId) {
        // setup() drives the activity through create, start and resume, so its views and map exist
        // before the lots arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time and then the services run, so the lot answer is in before the
        // overlays are searched. Without this the overlay list is still empty and the method ends
        // in the AssertionError below.
        TestDevice.pass(Duration.ofSeconds(1));
        TestDevice.runServices();
        BaiduMap map = ((MapView) main.findViewById(R.id.activity_main_mapview)).getMap();
        for (Marker m : map.getOverlays()) {
            // Each marker carries its lot id as the int extra "MainActivity_parkingLotId", and the
            // first marker that matches is clicked.
            if (m.getExtraInfo().getInt("MainActivity_parkingLotId") == lotId) {
                map.performMarkerClick(m);
                // The map activity is returned rather than the sheet, because the sheet's views
                // are found on MainActivity.
                return main;
            }
        }
        throw new AssertionError("no marker for lot " + lotId);
    }

    /** Taps the view and returns the screen it opened. */
    private static <T extends Activity> T open(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        // T is inferred from the caller's variable, so if the tap started a different screen, the
        // unchecked cast fails at the caller's assignment.
        T screen = TestDevice.next(from);
        // 100 ms of looper time lets the new screen's first posted work run before the caller
        // inspects it.
        TestDevice.pass(Duration.ofMillis(100));
        return screen;
    }

    /** Lets time pass until the condition holds: answers come in real time, delays in looper time. */
    private static void passUntil(final Callable<Boolean> condition) {
        TestDevice.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Looper time moves on by 100 ms before each check, so even the first check sees
                // work posted after the request. Answers arriving on other threads are left to
                // waitUntil's real-time waiting.
                TestDevice.pass(Duration.ofMillis(100));
                return condition.call();
            }
        });
    }

    /** The detail screen once its request has been answered (the loading view goes). */
    private static ParkingLotDetailActivity loaded(final ParkingLotDetailActivity detail) {
        passUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The rotate view goes GONE whether the answer is a success or a failure, so the
                // failure tests can also wait here and then look for the toast.
                return detail.findViewById(R.id.parkinglot_detail_activity_rl_rotate).getVisibility() == View.GONE;
            }
        });
        return detail;
    }

    /** The discount screen once it shows its list. */
    private static RecyclerView discountList(DiscountActivity discounts) {
        final RecyclerView list = discounts.findViewById(R.id.discount_activity_recyclerview);
        passUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only once a list answer has arrived. After a failed request
                // it stays null, which the failure tests assert.
                return list.getAdapter() != null;
            }
        });
        // its rows are laid out on the next frame
        TestDevice.pass(Duration.ofMillis(100));
        return list;
    }

    /** The text of the next toast. */
    private static String toast() {
        passUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This waits for any toast at all, not for one with particular text.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        String text = ShadowToast.getTextOfLatestToast();
        // The reset is needed because two tests call toast() twice with the same message. Without
        // it, the second call would return at once with the first toast's text, before the
        // discount screen had answered.
        ShadowToast.reset();
        return text;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt takes the index of a laid-out child, not an adapter position. Row 0 is the
        // first row on screen, which matches adapter position 0 only while the list is unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection and reports a network failure.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void theLotSheetOpensTheLotsDetail() {
        // The name on lot 1001's sheet opens the detail screen, and the test waits until its
        // request has been answered.
        ParkingLotDetailActivity detail = loaded(open(openSheet(1001), R.id.layout_parkinglot_info_activity_main_tv_name));

        // The main layout is VISIBLE after a successful answer. The failure tests expect it to
        // stay GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.parkinglot_detail_activity_ly_main).getVisibility());
        assertEquals("武林广场地下停车场", text(detail, R.id.parkinglot_detail_activity_tv_name));
        assertEquals("杭州市下城区武林广场1号地下一层", text(detail, R.id.parkinglot_detail_activity_tv_address));
        assertEquals("总车位数 320", text(detail, R.id.parkinglot_detail_activity_tv_total_space));
        assertEquals("剩余车位数 10+", text(detail, R.id.parkinglot_detail_activity_tv_frees_pace));
        assertEquals("2元/15分钟", text(detail, R.id.parkinglot_detail_activity_tv_day_charge));
        assertEquals("(白天)08:00 - 20:00", text(detail, R.id.parkinglot_detail_activity_tv_daytime));
        assertEquals("0.5元/15分钟", text(detail, R.id.parkinglot_detail_activity_tv_night_charge));
        assertEquals("(夜间)20:00 - 次日08:00", text(detail, R.id.parkinglot_detail_activity_tv_njghttime));
        assertEquals("地下停车场", text(detail, R.id.parkinglot_detail_activity_tv_chargetype));
        assertEquals("40元", text(detail, R.id.parkinglot_detail_activity_tv_highest_charge));
        // 130 m is within the choose distance; the button is reached by scrolling
        assertEquals("开始停车", text(detail, R.id.parkinglot_detail_activity_btn_start));
        TestDevice.reach(detail.findViewById(R.id.parkinglot_detail_activity_btn_start));
    }

    @Test
    public void theLotSheetOpensTheLotsDiscounts() {
        // The discount row of the sheet opens DiscountActivity directly, without going through the
        // detail screen.
        DiscountActivity discounts = open(openSheet(1001), R.id.layout_parkinglot_info_activity_main_rl_discount);

        RecyclerView list = discountList(discounts);
        // Two rows are expected: the charge rule first, then the single discount that is currently
        // valid.
        assertEquals(2, list.getAdapter().getItemCount());
        // the charge rule, then the discount valid now (the expired one is left out)
        assertEquals("武林广场地下停车场", rowText(list, 0, R.id.recycler_discount_tv_title));
        assertEquals("50元", rowText(list, 0, R.id.recycler_discount_tv_24_hours_charge));
        assertEquals("2024/01/01 - 2030/12/31", rowText(list, 1, R.id.recycler_discount_tv_valid_date));
        assertEquals("10:00 - 22:00", rowText(list, 1, R.id.recycler_discount_tv_valid_time));
        assertEquals("当日在商场消费满200元，停车费打8折", rowText(list, 1, R.id.recycler_discount_tv_content));
        // The no-discount image is hidden whenever at least one discount row follows the charge
        // rule.
        assertEquals(View.GONE, discounts.findViewById(R.id.discount_activity_iv_no_discount).getVisibility());
    }

    @Test
    public void aLotWithoutDiscountsShowsTheNoDiscountImageFromTheDetail() {
        // This is a second route: the charge area of lot 1002's sheet opens the detail, and the
        // detail's discount area opens the discount screen.
        ParkingLotDetailActivity detail = loaded(open(openSheet(1002), R.id.layout_parkinglot_info_activity_main_ly_charge));
        DiscountActivity discounts = open(detail, R.id.parkinglot_detail_activity_ly_discount);

        RecyclerView list = discountList(discounts);
        // Only the charge-rule row is present, so the no-discount image is shown under it.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("体育场路路边停车场", rowText(list, 0, R.id.recycler_discount_tv_title));
        assertEquals(View.VISIBLE, discounts.findViewById(R.id.discount_activity_iv_no_discount).getVisibility());
    }

    @Test
    public void aLotTheServerNoLongerKnowsShowsItsMessage() {
        MainActivity main = openSheet(1003);
        // The lot is removed only after its marker and sheet exist. The map still has it, but the
        // detail and discount requests find it missing.
        state.lots.remove(state.lot(1003));

        // loaded still returns, because the rotate view hides after an error answer as well.
        ParkingLotDetailActivity detail = loaded(open(main, R.id.layout_parkinglot_info_activity_main_ly_space));
        assertEquals("停车场不存在", toast());
        assertEquals(View.GONE, detail.findViewById(R.id.parkinglot_detail_activity_ly_main).getVisibility());

        // The discount screen is opened from the same map activity as the detail screen.
        DiscountActivity discounts = open(main, R.id.layout_parkinglot_info_activity_main_rl_discount);
        assertEquals("停车场不存在", toast());
        assertNull(((RecyclerView) discounts.findViewById(R.id.discount_activity_recyclerview)).getAdapter());
    }

    @Test
    public void withoutNetworkTheLotScreensSaySo() {
        MainActivity main = openSheet(1001);
        // The network is dropped after the sheet is loaded, so only the detail and discount
        // screens meet the missing connection.
        networkOff();

        ParkingLotDetailActivity detail = loaded(open(main, R.id.layout_parkinglot_info_activity_main_ly_distance));
        assertEquals("网络连接失败，请检查网络", toast());
        assertEquals(View.GONE, detail.findViewById(R.id.parkinglot_detail_activity_ly_main).getVisibility());

        DiscountActivity discounts = open(main, R.id.layout_parkinglot_info_activity_main_rl_discount);
        assertEquals("网络连接失败，请检查网络", toast());
        assertNull(((RecyclerView) discounts.findViewById(R.id.discount_activity_recyclerview)).getAdapter());
    }
}
