/*
 * Exercises the parking order screen opened from the map's running-order card. It checks the bill
 * and duration, wallet payment, cancelled Alipay and WeChat payments, a free first hour, balance
 * checks, sign-in expiry, timers paused while the screen is off, and rotation. setUp runs the
 * configuration service and fixes the server clock. Each test then adds one running record with
 * park, signs in, and opens the screen with openFromMap, which also keeps the map activity in main
 * for orderCard. Payments are confirmed in a MaterialDialog found with awaitDialog. The results
 * are checked on the screen, on the returned record and on the account balance held by the stub
 * server.
 */
package com.valdador.ep.activity.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.R;
import com.valdador.ep.TestDevice;
import com.valdador.ep.activity.main.MainActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.service.DownloadAppConfigurationService;
import com.valdador.ep.wxapi.WXPayEntryActivity;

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

import stubserver.State;
import stubserver.StubServer;

/** A parking order's screen, its bill and its payment. */
@RunWith(RobolectricTestRunner.class)
public class ParkingDetail2ActivityTest {

    private StubServer server;
    private Application app;
    /**
     * Set by openFromMap and read by orderCard, so orderCard works only after openFromMap.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.boot();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // what the splash screen fetches on every start (the wallet option is switched on there)
        app.startService(new Intent(app, DownloadAppConfigurationService.class));
        // Lets the configuration service finish before any screen reads its options.
        TestDevice.runServices();
        // With an 08:00 start, this clock gives two hours parked, 16 yuan at 8 an hour.
        server.state().clock = "2024-05-06 10:00:00";
    }

    @Test
    public void payWithTheBalanceFromTheRunningOrder() {
        State.ParkingRecord parked = park("2024-05-06 08:00:00", false);
        TestDevice.signIn();
        ParkingDetail2Activity detail = openFromMap().get();

        assertEquals("未支付", text(detail, R.id.activity_parking_detail_tv_state));
        // Two daytime hours at 8 yuan each.
        assertEquals("16元", text(detail, R.id.activity_parking_detail_tv_billing));
        assertEquals("武林广场地下停车场", text(detail, R.id.activity_parking_detail_tv_parkinglot_name));
        assertEquals("杭州市下城区武林广场1号地下一层", text(detail, R.id.activity_parking_detail_tv_parkinglot_address));
        assertEquals("2024-05-06 08:00:00", text(detail, R.id.activity_parking_detail_tv_start_time));
        // Two seconds of test time pass, so the running duration shows two hours and two seconds.
        TestDevice.pass(Duration.ofSeconds(2));
        assertEquals("2小时2秒", text(detail, R.id.activity_parking_detail_tv_duration));
        // Before payment, the wallet option shows and the paid-by row stays hidden.
        assertEquals("确定支付", text(detail, R.id.activity_parking_detail_btn_pay));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_parking_detail_radio_wallet).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_parking_detail_rl_pay_way).getVisibility());

        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_radio_wallet));
        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_btn_pay));
        // Payment asks for confirmation first, quoting the method and the amount.
        MaterialDialog ask = awaitDialog();
        assertEquals("确定使用余额支付16元停车费?", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();

        // Waits on the state label rather than a fixed delay, since the payment answer comes
        // later.
        TestDevice.waitUntil(() -> "已支付".equals(text(detail, R.id.activity_parking_detail_tv_state)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_parking_detail_rl_pay_way).getVisibility());
        assertEquals("余额支付", text(detail, R.id.activity_parking_detail_tv_pay_way));
        assertEquals(2, parked.state);
        // 50.00 − 16 = 34.00 left on the server account.
        assertEquals(new BigDecimal("34.00"), server.state().accountByPhone(TestDevice.PHONE).balance);
        TestDevice.runServices();
        // compareTo ignores scale, so 34 matches the stored balance whatever its decimal places.
        assertEquals(0, new BigDecimal("34").compareTo(new UserInfoDao(app).findByUserId("10001").getBalance()));
        // The paid order no longer counts as active in the local table.
        assertTrue(new ParkingRecordDao(app).findActive().isEmpty());
    }

    @Test
    public void cancelledAlipayAndWechatPaymentsLeaveTheOrderUnpaid() {
        State.ParkingRecord parked = park("2024-05-06 08:00:00", false);
        TestDevice.signIn();
        final ParkingDetail2Activity detail = openFromMap().get();

        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_radio_alipay));
        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_btn_pay));
        MaterialDialog ask = awaitDialog();
        assertEquals("确定使用支付宝支付16元停车费?", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        TestDevice.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The first pay order sent to the server: channel alipay, type 1, the record id as order
        // id, and fee 1600, the 16-yuan bill times 100.
        State.PayOrder alipay = server.state().payOrders.get(0);
        assertEquals("alipay", alipay.channel);
        assertEquals(1, alipay.type);
        assertEquals("5001", alipay.orderId);
        assertEquals(new BigDecimal("1600"), alipay.fee);

        // WeChat answers its pay callback screen, which hands the result to the order screen
        ShadowToast.reset();
        // The toast was reset just above, so the next failure wait matches only WeChat's toast.
        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_radio_wechat));
        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_btn_pay));
        ask = awaitDialog();
        assertEquals("确定使用微信支付16元停车费?", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // WeChat's result arrives through its callback screen, so the test first waits for that
        // screen to be started.
        TestDevice.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // next(detail) returns the started callback activity, which must already be finishing.
        WXPayEntryActivity wechat = TestDevice.next(detail);
        assertTrue(wechat.isFinishing());
        TestDevice.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wechat", server.state().payOrders.get(1).channel);

        TestDevice.waitUntil(() -> "未支付".equals(text(detail, R.id.activity_parking_detail_tv_state)));
        // Neither cancelled payment changes the record state or the 50.00 balance.
        assertEquals(0, parked.state);
        assertEquals(new BigDecimal("50.00"), server.state().accountByPhone(TestDevice.PHONE).balance);
    }

    @Test
    public void aZeroBillEndsTheParking() {
        // the account's first parking, still in its free first hour
        State.ParkingRecord parked = park("2024-05-06 09:30:00", true);
        TestDevice.signIn();
        ParkingDetail2Activity detail = openFromMap().get();
        // Parked 30 minutes, inside the free first hour, so the bill is 0.
        assertEquals("0元", text(detail, R.id.activity_parking_detail_tv_billing));
        // A zero bill turns the pay button into an end-parking action and hides the payment
        // methods.
        assertEquals("结束停车", text(detail, R.id.activity_parking_detail_btn_pay));
        assertEquals(View.GONE, detail.findViewById(R.id.activity_parking_detail_ly_radio_pay).getVisibility());

        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_btn_pay));
        MaterialDialog end = awaitDialog();
        assertEquals("此次停车享受首小时免费，结束后其他时间停车将收取停车费用，是否结束？",
                end.getContentView().getText().toString());
        end.getActionButton(DialogAction.POSITIVE).performClick();

        TestDevice.waitUntil(() -> "已支付".equals(text(detail, R.id.activity_parking_detail_tv_state)));
        assertEquals(2, parked.state);
        // Ending the parking takes the server clock as the end time.
        assertEquals("2024-05-06 10:00:00", parked.endTime);
        assertEquals(new BigDecimal("50.00"), server.state().accountByPhone(TestDevice.PHONE).balance);
    }

    @Test
    public void aBalanceTooSmallIsRefused() {
        State.ParkingRecord parked = park("2024-05-06 08:00:00", false);
        TestDevice.signIn();
        ParkingDetail2Activity detail = openFromMap().get();
        // The wallet is chosen while the phone still believes the balance is 50.
        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_radio_wallet));

        // spent on another phone: only the server knows, and says so
        server.state().accountByPhone(TestDevice.PHONE).balance = new BigDecimal("10.00");
        // 16 passes the phone's own balance check, so only the server's refusal stops it.
        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_btn_pay));
        awaitDialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestDevice.waitUntil(() -> "账户余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));

        // a bill above the balance the phone knows (50) is refused before asking the server
        ShadowToast.reset();
        // 24 hours later, the bill is 40 (day cap) + 10 (night cap) + 16 (08 to 10) = 66.
        server.state().clock = "2024-05-07 10:00:00";
        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_btn_pay));
        MaterialDialog ask = awaitDialog();
        assertEquals("确定使用余额支付66元停车费?", ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        TestDevice.waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, parked.state);
        assertEquals(new BigDecimal("10.00"), server.state().accountByPhone(TestDevice.PHONE).balance);
        // Neither refusal changed the record, the balance or the screen's state label.
        assertEquals("未支付", text(detail, R.id.activity_parking_detail_tv_state));
    }

    @Test
    public void anExpiredIdentityLogsOut() {
        park("2024-05-06 08:00:00", false);
        TestDevice.signIn();
        ParkingDetail2Activity detail = openFromMap().get();

        // the account signs in on another phone
        server.state().accountByPhone(TestDevice.PHONE).identity = "another-phone";
        // The tap alone, with no method chosen and nothing confirmed, ends with the screen
        // closing.
        TestDevice.tap(detail.findViewById(R.id.activity_parking_detail_btn_pay));
        TestDevice.waitUntil(detail::isFinishing);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with this extra set to 1, not the fallback 0 of the read.
        assertEquals(1, login.getIntExtra("LoginActivity_Extral_Type", 0));
        assertEquals("", PreferenceStore.getInstance(app).getString("PREF_USER_IDENTITY"));
    }

    @Test
    public void theBillRunsOverDayAndNightUpToEachPeriodsHighest() {
        // lot 1001: 8 yuan/hour by day (08-20, at most 40), 2 yuan/hour by night (at most 10)
        park("2024-05-05 06:00:00", false);
        TestDevice.signIn();
        ParkingDetail2Activity detail = openFromMap().get();
        // night 06-08: 4, day: 40, night: 10, day 08-10: 16
        assertEquals("70元", text(detail, R.id.activity_parking_detail_tv_billing));
        // From 06:00 to 10:00 the next day is 28 hours, shown as 1 day 4 hours, plus the second
        // that passes here.
        TestDevice.pass(Duration.ofSeconds(1));
        assertEquals("1天4小时1秒", text(detail, R.id.activity_parking_detail_tv_duration));
        assertEquals("70元", text(orderCard(), R.id.recycler_item_order_tv_charge));
        // The card's seconds may differ from the order screen's, so the pattern accepts 1 to 3.
        assertTrue(text(orderCard(), R.id.recycler_item_order_tv_duration).matches("停车时长：1天4小时[1-3]秒"));
    }

    @Test
    public void timersStopWithTheScreenAndCatchUpWhenTheUserIsBack() {
        park("2024-05-06 08:00:00", false);
        TestDevice.signIn();
        ParkingDetail2Activity detail = openFromMap().get();
        TestDevice.pass(Duration.ofSeconds(1));
        assertEquals("2小时1秒", text(detail, R.id.activity_parking_detail_tv_duration));

        // With the screen off, both durations must stay frozen while 30 seconds pass.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        String cardDuration = text(orderCard(), R.id.recycler_item_order_tv_duration);
        TestDevice.pass(Duration.ofSeconds(30));
        assertEquals("2小时1秒", text(detail, R.id.activity_parking_detail_tv_duration));
        assertEquals(cardDuration, text(orderCard(), R.id.recycler_item_order_tv_duration));

        // The clock moves half an hour while the screen is off; once the user is back, both timers
        // catch up, and 2 hours 30 minutes is three started hours, 24 yuan.
        server.state().clock = "2024-05-06 10:30:00";
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        TestDevice.waitUntil(() -> "24元".equals(text(detail, R.id.activity_parking_detail_tv_billing))
                && text(orderCard(), R.id.recycler_item_order_tv_duration).startsWith("停车时长：2小时30分钟"));
        // After catching up, the timers run again; here the card reads one second ahead of the
        // order screen.
        TestDevice.pass(Duration.ofSeconds(2));
        assertEquals("2小时30分钟2秒", text(detail, R.id.activity_parking_detail_tv_duration));
        assertEquals("停车时长：2小时30分钟3秒", text(orderCard(), R.id.recycler_item_order_tv_duration));
    }

    @Test
    public void aRotatedOrderScreenKeepsItsPresenters() {
        park("2024-05-06 08:00:00", false);
        TestDevice.signIn();
        ActivityController<ParkingDetail2Activity> screen = openFromMap();
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity, so get() returns the new instance, whose
        // timer and payment are checked below.
        screen.configurationChange(landscape).visible();
        final ParkingDetail2Activity rotated = screen.get();

        TestDevice.pass(Duration.ofSeconds(1));
        assertEquals("2小时1秒", text(rotated, R.id.activity_parking_detail_tv_duration));
        TestDevice.tap(rotated.findViewById(R.id.activity_parking_detail_radio_wallet));
        TestDevice.tap(rotated.findViewById(R.id.activity_parking_detail_btn_pay));
        awaitDialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestDevice.waitUntil(() -> "已支付".equals(text(rotated, R.id.activity_parking_detail_tv_state)));
    }

    /** A record of the seed account at lot 1001 (8 yuan/hour by day), id 5001. */
    private State.ParkingRecord park(String start, boolean firstOrder) {
        // Fixed id 5001, which the Alipay test later expects as the order id.
        State.ParkingRecord r = new State.ParkingRecord();
        r.id = 5001;
        r.userId = "10001";
        r.lotId = 1001;
        r.plateNumber = "浙A12345";
        r.startTime = start;
        r.firstOrder = firstOrder;
        // Added to the server state; tests read state and endTime from the returned object after
        // payment.
        server.state().parkingRecords.add(r);
        return r;
    }

    /** The map screen's running-order card, tapped: the order screen once it shows the order. */
    private ActivityController<ParkingDetail2Activity> openFromMap() {
        // Stored in main so orderCard can read the map's order list afterwards.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(orderCard());
        ActivityController<ParkingDetail2Activity> screen = Robolectric.buildActivity(
                ParkingDetail2Activity.class, shadowOf(main).getNextStartedActivity()).setup();
        final ParkingDetail2Activity detail = screen.get();
        // Returns only after the root layout becomes visible, waiting on it rather than on a fixed
        // delay.
        TestDevice.waitUntil(() -> detail.findViewById(R.id.activity_parking_detail_rl_root).getVisibility() == View.VISIBLE);
        return screen;
    }

    private View orderCard() {
        RecyclerView orders = main.findViewById(R.id.activity_main_recycler_order);
        // Lays the list out at a fixed size so row 0, the running order, has a bound view holder.
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 1920);
        return orders.findViewHolderForAdapterPosition(0).itemView;
    }

    private static MaterialDialog awaitDialog() {
        // Waits until the newest dialog is a MaterialDialog on screen, then returns it.
        TestDevice.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup inside a row view, used for the map's order card.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
