/*
 * Exercises the map screen through Baidu map objects. setUp grants the location permission,
 * openMap lets the location updates and their lot load finish, and the helpers read each marker's
 * lot id from its extra info and the lot sheet from its TextViews. Time is advanced with
 * TestDevice.pass and queued services are run with runServices, and each interaction is followed
 * by both before its checks. Tests change the server State between loads to tell a reload from
 * lots already shown.
 */
package com.valdador.ep.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.parkingLot.ParkingLotDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Nearby lots on the map and navigation, from the map screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {

    /**
     * Server state that tests change after the first load, so that a reload can be told apart from
     * the lots already on the map.
     */
    private State state;

    @Before
    public void setUp() {
        state = TestDevice.boot().state();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A tap, then the main looper runs and the services the tap started run. */
    private static void tap(View view) {
        view.performClick();
        TestDevice.pass(Duration.ofMillis(100));
        TestDevice.runServices();
    }

    /** The map screen once the location stand-in's second fix has come and its lots are loaded. */
    private static MainActivity openMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.pass(Duration.ofSeconds(1));
        TestDevice.runServices();
        return main;
    }

    private static BaiduMap map(MainActivity main) {
        return ((MapView) main.findViewById(R.id.activity_main_mapview)).getMap();
    }

    /** The lot ids of the markers, -1 for the user's own. */
    private static List<Integer> markerIds(BaiduMap map) {
        // Order follows the map's overlays, so comparing these lists also checks the marker order:
        // the user's marker first, then the lots.
        List<Integer> ids = new ArrayList<>();
        for (Marker m : map.getOverlays()) {
            ids.add(m.getExtraInfo().getInt("MainActivity_parkingLotId"));
        }
        return ids;
    }

    /**
     * Throws an AssertionError, failing the test, when no marker carries the lot id.
     */
    private static Marker marker(BaiduMap map, int lotId) {
        for (Marker m : map.getOverlays()) {
            if (m.getExtraInfo().getInt("MainActivity_parkingLotId") == lotId) {
                return m;
            }
        }
        throw new AssertionError("no marker for lot " + lotId);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void panTo(BaiduMap map, double latitude, double longitude) {
        // Zoom is fixed at 19 so that each pan moves only the centre; services run afterwards so
        // that any lot reload the move caused completes before the checks.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(19.0f).build()), 300);
        TestDevice.pass(Duration.ofMillis(100));
        TestDevice.runServices();
    }

    @Test
    public void nearbyLotsShowAsMarkersWithTheirSheetAndTheStartList() {
        MainActivity main = openMap();
        BaiduMap map = map(main);
        // List equality checks order too: the user's own marker, then lots 1001 to 1006.
        assertEquals(Arrays.asList(-1, 1001, 1002, 1003, 1004, 1005, 1006), markerIds(map));

        map.performMarkerClick(marker(map, 1001));
        assertEquals("武林广场地下停车场", text(main, R.id.layout_parkinglot_info_activity_main_tv_name));
        assertEquals("地下停车场", text(main, R.id.layout_parkinglot_info_activity_main_tv_type));
        String charge = text(main, R.id.layout_parkinglot_info_activity_main_tv_charge);
        // The sheet shows one of two rates depending on the time the test runs, so either is
        // accepted.
        assertTrue(charge, charge.equals("2元/15分钟(白天)") || charge.equals("0.5元/15分钟(夜间)"));
        assertEquals("10+", text(main, R.id.layout_parkinglot_info_activity_main_tv_space));
        assertEquals("130m", text(main, R.id.layout_parkinglot_info_activity_main_tv_distance));
        assertEquals("10:00 - 22:00(消费优惠)", text(main, R.id.layout_parkinglot_info_activity_main_tv_discount));

        // the start list holds the lots within the choose distance (500 m), nearest first
        tap(main.findViewById(R.id.activity_main_btn_start_parking));
        // Only two of the six lots lie within 500 m; the first row is lot 1001 at 130 m and the
        // second lies 360 m away.
        RecyclerView list = main.findViewById(R.id.activity_main_recycler_parking);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(list).getState());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("武林广场地下停车场", ((TextView) list.getChildAt(0).findViewById(R.id.recycler_item_parkinglot_main_tv_name)).getText());
        assertEquals("360m", ((TextView) list.getChildAt(1).findViewById(R.id.recycler_item_parkinglot_main_tv_distance)).getText());
    }

    @Test
    public void theSheetsNavigateButtonHandsTheRouteToBaiduNavigation() {
        MainActivity main = openMap();
        // Kept so that assertNotSame proves the button made a new request instead of an earlier
        // one being read back.
        NaviParaOption before = BaiduMapNavigation.getLastRequest();
        map(main).performMarkerClick(marker(map(main), 1002));
        tap(main.findViewById(R.id.layout_parkinglot_info_activity_main_btn_nav));

        NaviParaOption request = BaiduMapNavigation.getLastRequest();
        assertNotSame(before, request);
        // The start point is the device's location and the end point is lot 1002's position, both
        // checked to within 1e-9 degrees.
        assertEquals(30.2741, request.getStartPoint().latitude, 1e-9);
        assertEquals(120.1551, request.getStartPoint().longitude, 1e-9);
        assertEquals(30.273818, request.getEndPoint().latitude, 1e-9);
        assertEquals(120.158835, request.getEndPoint().longitude, 1e-9);
    }

    @Test
    public void theRefreshButtonReloadsTheLots() {
        MainActivity main = openMap();
        // Both changes happen after the first load, so they show only if the refresh fetches the
        // lots again.
        state.lots.remove(state.lot(1006));
        state.lot(1001).freeSpaces = 4;

        tap(main.findViewById(R.id.activity_main_iv_refresh_data));
        TestDevice.runServices();
        BaiduMap map = map(main);
        assertEquals(Arrays.asList(-1, 1001, 1002, 1003, 1004, 1005), markerIds(map));
        map.performMarkerClick(marker(map, 1001));
        // The free spaces shown for lot 1001 drop from 10+ to 4, read from the reloaded lot.
        assertEquals("4", text(main, R.id.layout_parkinglot_info_activity_main_tv_space));
    }

    @Test
    public void aRefreshBeforeTheFirstFixLeavesTheLotsToThatFix() {
        // Without the permission no location arrives, so the refresh has no position to load
        // around and the map stays without markers.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.activity_main_iv_refresh_data));
        TestDevice.pass(Duration.ofMillis(100));
        assertTrue(markerIds(map(main)).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED; calling the callback directly takes
        // the place of the user accepting the permission dialog.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        // One second for the location update, services for the lot load, then 100 ms more before
        // the markers are read.
        TestDevice.pass(Duration.ofSeconds(1));
        TestDevice.runServices();
        TestDevice.pass(Duration.ofMillis(100));
        assertEquals(Arrays.asList(-1, 1001, 1002, 1003, 1004, 1005, 1006), markerIds(map(main)));
    }

    @Test
    public void panningReloadsAroundTheMapCentreOnlyBeyondTheRefreshDistance() {
        state.lot(1003).name = "湖滨停车场";
        MainActivity main = openMap();
        BaiduMap map = map(main);
        // Set after the first load, so only a reload caused by a pan uses the 500 m radius.
        state.searchRadius = 500;

        // 619 m: no reload, but the lot under the centre gets its info window with its whole name
        // coloured, which opens its detail
        panTo(map, 30.269829, 120.150950);
        // Still seven overlays, the user's marker plus six lots, so the 619 m move did not reload.
        assertEquals(7, map.getOverlays().size());
        assertNotNull(map.getInfoWindow());
        Spanned name = (Spanned) ((TextView) map.getInfoWindow().getView().findViewById(R.id.info_window_parkinglot_name)).getText();
        assertEquals("附近有湖滨停车场，点击查看", name.toString());
        // The first colour span must cover exactly the lot name inside the sentence.
        Object colour = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals("湖滨停车场", name.subSequence(name.getSpanStart(colour), name.getSpanEnd(colour)).toString());
        map.getInfoWindow().performClick();
        ParkingLotDetailActivity detail = TestDevice.next(main);
        assertEquals(1003, detail.getIntent().getIntExtra("ParkingLotDetailActivity_PARKING_LOT_ID", 0));

        // 1460 m: the lots within 500 m of the new centre
        panTo(map, 30.276379, 120.140127);
        // After the 1460 m move the lots are reloaded around the new centre and only lot 1006 lies
        // within 500 m of it; together with the 619 m case this puts the refresh distance above
        // 619 m and at most 1460 m.
        assertEquals(Arrays.asList(-1, 1006), markerIds(map));
    }

    @Test
    public void withNoLotNearTheStartButtonSaysSo() {
        // With no lots on the server, the map shows only the user's marker.
        state.lots.clear();
        MainActivity main = openMap();
        assertEquals(Arrays.asList(-1), markerIds(map(main)));

        tap(main.findViewById(R.id.activity_main_btn_start_parking));
        assertEquals("附近没有可停车的停车场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheMapSaysSoAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows the network toast and draws no overlay at all,
        // not even the user's marker.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = openMap();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(map(main).getOverlays().isEmpty());
        // runServices must report false here, which the test takes to mean that no load was
        // started.
        assertFalse(TestDevice.runServices());
    }
}
