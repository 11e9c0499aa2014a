/*
 * Shows one parking record, keeps its displayed duration ticking while it is unpaid, and takes
 * payment for it by WeChat Pay, Alipay or account balance, with or without points. Work is split
 * into three stages that meet in one main-thread Handler. Stage one: managers return results by
 * broadcast, and the receiver turns each result into a numbered message. Stage two: the handler
 * updates views or moves the payment on. Stage three: a payment starts by reloading the record
 * with payPending set, so pay2 always runs on the amounts just fetched from the server. A WeChat
 * or Alipay payment is confirmed through a server status query keyed by outTradeNo.
 */
package com.valdador.ep.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.analytics.agent.EventAgent;
import com.baidu.location.BDLocation;
import com.valdador.ep.R;
import com.valdador.ep.alipay.PayResult;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.db.CarInfoStore;
import com.valdador.ep.callbacks.LocationCallback;
import com.valdador.ep.helpers.LocationHelper;
import com.valdador.ep.helpers.ParkingStateManager;
import com.valdador.ep.fragments.DownloadTipDialogFragment;
import com.valdador.ep.managers.ParkingRecordManager;
import com.valdador.ep.managers.PaymentManager;
import com.valdador.ep.managers.PreferenceHelper;
import com.valdador.ep.managers.RechargeStateManager;
import com.valdador.ep.utils.DurationFormatter;
import com.valdador.ep.utils.LocationUtils;
import com.valdador.ep.utils.NetworkUtils;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.views.DetailItemView;
import com.valdador.ep.views.RadioView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkDetailActivity extends BaseActivity implements View.OnClickListener, LocationCallback {

    private static final String TAG = ParkDetailActivity.class.getSimpleName();

    /**
     * Labels indexed by the pay-way code that comes back in the record (getPayWay), not by the
     * local payWay field; for example, a record pay way of 4 shows the fifth label.
     */
    private static final String payWayNames[] = {"现金", "羊城通", "泊车卡", "微信支付", "支付宝", "钱包余额", "微信刷卡"};

    private String parkingLotType;
    private String amountText;
    private String address;
    private String parkingLotName;
    private String parkingTime;
    private String stateText;
    /**
     * Record state from the server: 0 means the timer is running and unpaid, 1 means the amount is
     * fixed and awaits payment, and 2 means paid.
     */
    private int state;
    private int payWayIndex;

    private RelativeLayout detailLayout;
    private DetailItemView payWayItem;
    private DetailItemView addressItem;
    private DetailItemView parkingLotItem;
    private DetailItemView durationItem;
    private DetailItemView timeItem;
    private LinearLayout payWayLayout;
    private LinearLayout payLayout;
    private Button payButton;
    private TextView billingView;
    private TextView stateView;
    private RadioView wechatRadio, alipayRadio, walletRadio;

    // 自定义数据
    private BDLocation location;
    private IWXAPI wxApi;
    private Context context;
    /**
     * Record id read from the launching Intent; with no extra it stays 0 and is still sent to the
     * detail request.
     */
    private int parkingRecordId;
    /**
     * Trade number saved from the most recent WeChat or Alipay sign response; the later status
     * query needs it to confirm that payment.
     */
    private String outTradeNo;
    /**
     * Replaced on every successful detail broadcast; updateViews, pay2, the analytics step and the
     * parking-lot click all read it, so none of them may run before the first load succeeds.
     */
    private ParkingRecord parkingRecord;
    private ParkingStateManager.StateListener stateListener;

    /**
     * Check icons of the pay-way radios, used to keep exactly one selected; the wallet icon joins
     * the list only when balance payment is enabled.
     */
    private ArrayList<ImageView> checkedIcons = new ArrayList<ImageView>();
    /**
     * Seconds shown in the duration row for an unpaid record; it is seeded from the record and
     * increased by one on each tick.
     */
    private int elapsedSeconds;
    private int payWay = 0; // 0：微信，1：支付宝，2：余额
    private DownloadTipDialogFragment waitDialog;
    /**
     * True while timerTask is scheduled, so that a reload or a payment knows it must remove the
     * callback before it starts again.
     */
    private boolean timerRunning = false;
    /**
     * Set when the pay button is pressed; the next successful record load consumes it and opens
     * the payment or end-parking dialog.
     */
    private boolean payPending = false;
    /**
     * True only for a record flagged free whose amount is exactly zero; in that case the button
     * ends parking and no payment is made.
     */
    private boolean freeParking = false;

    /**
     * Each run posts message 258 and then reschedules itself one second later, so the duration
     * keeps counting until the callback is removed.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(258); // 更新停车时长
            // 1秒后再次执行
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Joins the parameters in list order as name=value& pairs, appends key= and the WeChat key
     * resource, hashes the bytes with a_2.a, and upper-cases the result; a different order gives a
     * different signature.
     */
    @SuppressLint("DefaultLocale")
    private String buildWechatSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        // No sorting is done here, so the caller must add the parameters already in the order the
        // signature expects.
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(getString(R.string.api_key_wechat));

        return net.sourceforge.simcpux.a_2.a(sb.toString().getBytes()).toUpperCase();
    }

    /**
     * Asks the user to confirm the WeChat charge; on yes it shows the wait dialog and requests a
     * server-side sign, which comes back later as the WECHAT_REQUEST_SIGN broadcast.
     */
    private void showWechatPayDialog(final int recordId,
                                     final String subject,
                                     final String body,
                                     final BigDecimal amount,
                                     final int points) {
        String message;
        // A points value of 0 means a cash-only payment; any other value puts both the points and
        // the remaining yuan in the prompt.
        if (points == 0) {
            message = "确定使用微信支付" + amount + "元停车费?";
        } else {
            message = "确定使用" + points + "积分和" + amount + "元支付停车费?";
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("微信支付停车费")
                .cancelable(false)
                .content(message)
                .positiveText(getString(R.string.common_button_yes))
                .negativeText(getString(R.string.common_button_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showWaitDialog(getString(R.string.park_detail_activity_dialog_title_wait));

                        // Converts yuan to fen and truncates anything past two decimals; for
                        // example, 12.35 becomes 1235.
                        int priceFen = amount.multiply(new BigDecimal("100")).intValue();
                        PaymentManager.getInstance(context).requestWechatSign(context, subject, body, priceFen, recordId, 1);
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Checks the balance before confirming; when the user confirms, it charges the account
     * directly, and the result arrives as the PAY_BALANCE_REQUEST broadcast.
     */
    private void showBalancePayDialog(final int recordId,
                                      final BigDecimal amount,
                                      final int points,
                                      final BigDecimal balance) {
        String message;
        if (points == 0) {
            message = "确定使用账户余额支付" + amount + "元停车费?";
        } else {
            message = "确定使用" + points + "积分和" + amount + "元支付停车费?";
        }
        // Stops before any dialog when the balance is below the amount, for example a balance of
        // 3.00 against 5.00; an equal balance is allowed through.
        if (balance.compareTo(amount) == -1) {
            Message msg = handler.obtainMessage(259, "余额不足,请先充值");
            handler.sendMessage(msg);
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("余额支付停车费")
                .cancelable(false)
                .content(message)
                .positiveText(getString(R.string.common_button_yes))
                .negativeText(getString(R.string.common_button_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();

                        showWaitDialog(getString(R.string.park_detail_activity_dialog_title_wait));
                        int priceFen = amount.multiply(new BigDecimal("100")).intValue();
                        // Uses the latest fix delivered to onLocation and falls back to the last
                        // location LocationUtils recorded when none has arrived yet.
                        double longitude = location == null ? LocationUtils.getLastLocation().getLongitude() : location.getLongitude();
                        double latitude = location == null ? LocationUtils.getLastLocation().getLatitude() : location.getLatitude();
                        PaymentManager.getInstance(context).payByBalance(recordId, priceFen, points, longitude, latitude);
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Looks up the RadioView by the clicked view's id, selects its check icon and clears every
     * other icon in checkedIcons.
     */
    private void selectPayWay(View view) {
        ImageView ivChecked = ((RadioView) findViewById(view.getId())).getIvChecked();
        for (ImageView iv : checkedIcons) {
            if (iv.equals(ivChecked)) {
                iv.setSelected(true);
                continue;
            }
            iv.setSelected(false);
        }
    }

    /**
     * Appends the URL-encoded signature and the RSA sign type to the server's order string, then
     * runs the Alipay payment off the main thread.
     */
    private void startAlipay(String orderInfo, String signResult) {
        String encodedSign = "";
        try {
            // If UTF-8 encoding fails, the signature stays empty and the order is still sent with
            // an empty sign value.
            encodedSign = URLEncoder.encode(signResult, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String signedOrder = orderInfo + "&sign=\"" + encodedSign + "\"&sign_type=\"RSA\"";
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on its own
                // thread; its raw result string goes back to the main thread as message 260.
                PayTask alipay = new PayTask(ParkDetailActivity.this);
                String result = alipay.pay(signedOrder, true);
                Message msg = handler.obtainMessage(260, result);
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void showAlipayPayDialog(final int recordId,
                                     final String subject,
                                     final String body,
                                     final BigDecimal amount,
                                     final int points) {
        String message;
        if (points == 0) {
            message = "确定使用支付宝支付" + amount + "元停车费?";
        } else {
            message = "确定使用" + points + "积分和" + amount + "元支付停车费?";
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("支付宝支付停车费")
                .cancelable(false)
                .content(message)
                .positiveText(getString(R.string.common_button_yes))
                .negativeText(getString(R.string.common_button_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showWaitDialog(getString(R.string.park_detail_activity_dialog_title_wait));

                        int priceFen = amount.multiply(new BigDecimal("100")).intValue();
                        PaymentManager.getInstance(context).requestAlipaySign(subject, body, priceFen, recordId, 1);
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Replaces the waitDialog reference each time, so later dismiss calls act on the dialog shown
     * most recently.
     */
    private void showWaitDialog(String title) {
        waitDialog = DownloadTipDialogFragment.newInstance(title);
        waitDialog.show(getSupportFragmentManager(), "DownloadTipDialogFragment");
    }

    /**
     * Treats only status 9000 as a client-side success, and even then asks the server for the real
     * payment status before reporting success.
     */
    private void handleAlipayResult(final String resultStatus, final String memo) {
        boolean resultOK = TextUtils.equals(resultStatus, "9000");
        if (resultOK) {
            double longitude = location == null ? LocationUtils.getLastLocation().getLongitude() : location.getLongitude();
            double latitude = location == null ? LocationUtils.getLastLocation().getLatitude() : location.getLatitude();
            PaymentManager.getInstance(context).queryPayStatus(outTradeNo, longitude, latitude);
        } else {
            handler.sendEmptyMessage(262);
        }
    }

    /**
     * Builds the WeChat Pay request from the server's prepay id and nonce, signs its six fields,
     * and hands it to the WeChat app; the outcome comes back as a WECHAT_RESULT_RESPONSE
     * broadcast.
     */
    private void sendWechatPay(String prepayId, String nonceStr) {
        PayReq req = new PayReq();
        req.appId = getString(R.string.app_id_wechat);
        req.partnerId = getString(R.string.mch_id_wechat);
        req.prepayId = prepayId;
        // The fixed package value that the WeChat client request carries; it is also one of the
        // signed fields.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        // Timestamp in whole seconds since the epoch, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);

        // Keys are added in ascending alphabetical order, because buildWechatSign concatenates
        // them exactly as listed.
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", req.appId));
        params.add(new BasicNameValuePair("noncestr", req.nonceStr));
        params.add(new BasicNameValuePair("package", req.packageValue));
        params.add(new BasicNameValuePair("partnerid", req.partnerId));
        params.add(new BasicNameValuePair("prepayid", req.prepayId));
        params.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = buildWechatSign(params);
        wxApi.sendReq(req);
    }


    /**
     * Fetches the record detail; the answer arrives as the USER_PARKING_DETAIL broadcast. Without
     * a network, message 257 is posted after one second, which shows the error and closes the
     * screen.
     */
    private void loadParkingRecord(boolean showWaitDialog) {
        if (showWaitDialog) {    // 显示等待框
            showWaitDialog(getString(R.string.park_detail_activity_dialog_title_download));
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage(257, context.getResources().getString(R.string.common_network_error));
            handler.sendMessageDelayed(msg, 1000);
        } else {
            ParkingRecordManager.getInstance(context).requestParkingDetail(parkingRecordId);
        }
    }

    /**
     * Binds the views and selects WeChat as the default pay way; when the balance-pay preference
     * is on, the wallet option is shown and replaces WeChat as the default.
     */
    private void initViews() {
        detailLayout = (RelativeLayout) findViewById(R.id.detailactivity_ly_main);

        payWayItem = (DetailItemView) findViewById(R.id.detailactivity_item_payway);
        addressItem = (DetailItemView) findViewById(R.id.detailactivity_item_address);
        parkingLotItem = (DetailItemView) findViewById(R.id.detailactivity_item_parkinglotname);
        durationItem = (DetailItemView) findViewById(R.id.detailactivity_item_duration);
        timeItem = (DetailItemView) findViewById(R.id.detailactivity_item_time);

        payLayout = (LinearLayout) findViewById(R.id.detailactivity_llyt_pay);
        payWayLayout = (LinearLayout) findViewById(R.id.detailactivity_llyt_payway);
        payButton = (Button) findViewById(R.id.detailactivity_btn_pay);

        billingView = (TextView) findViewById(R.id.detailactivity_tv_billing);
        stateView = (TextView) findViewById(R.id.detailactivity_tv_state);

        wechatRadio = (RadioView) findViewById(R.id.detailactivity_radioview_wechat);
        alipayRadio = (RadioView) findViewById(R.id.detailactivity_radioview_alipay);
        walletRadio = (RadioView) findViewById(R.id.detailactivity_radioview_wallet);

        parkingLotItem.setRightIcon(true);

        checkedIcons.add(wechatRadio.getIvChecked());
        checkedIcons.add(alipayRadio.getIvChecked());

        // Selecting WeChat first makes its icon the checked one even when the wallet option is
        // then added and selected.
        selectPayWay(wechatRadio);
        if (PreferenceHelper.getInstance().getBoolean("pref_is_open_balance_pay")) {
            walletRadio.setVisibility(View.VISIBLE);
            payWay = 2;
            checkedIcons.add(walletRadio.getIvChecked());
            selectPayWay(walletRadio);
        }
    }

    /**
     * Sets click handling and subscribes to parking-state changes; the listener is removed in
     * onDestroy.
     */
    private void initListeners() {
        payButton.setOnClickListener(this);
        wechatRadio.setOnClickListener(this);
        alipayRadio.setOnClickListener(this);
        walletRadio.setOnClickListener(this);
        parkingLotItem.setOnClickListener(this);

        stateListener = new ParkingStateManager.StateListener() {
            @Override
            public void onStateStarted() {

            }

            @Override
            public void onStateStopped() {
                // When parking stops, the ticking and any pending payment are dropped so that a
                // later reload does not open a payment dialog.
                timerRunning = false;
                payPending = false;
                handler.removeCallbacks(timerTask);
            }

            @Override
            public void onStateChanged() {
                // Reloads without the wait dialog; the 256 handler still dismisses the last wait
                // dialog it holds.
                loadParkingRecord(false);
            }
        };
        ParkingStateManager.getInstance(context).addListener(stateListener);
    }

    /**
     * Adds this activity as a location callback and listens for every detail and payment result
     * that the handler turns into messages.
     */
    private void registerReceivers() {
        LocationHelper.getInstance(context).addCallback((LocationCallback) this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valdador.ep.USER_PARKING_DETAIL");
        intentFilter.addAction("com.valdador.ep.ALIPAY_REQUEST_SIGN");
        intentFilter.addAction("com.valdador.ep.WECHAT_REQUEST_SIGN");
        intentFilter.addAction("com.valdador.ep.WECHAT_RESULT_RESPONSE");
        intentFilter.addAction("com.valdador.ep.PAY_STATUS_REQUEST");
        intentFilter.addAction("com.valdador.ep.PAY_BALANCE_REQUEST");
        // Registered with a broadcast permission, so only senders holding
        // com.valdador.ep.permission.PAY_RESULT can deliver these actions.
        context.registerReceiver(resultReceiver, intentFilter, "com.valdador.ep.permission.PAY_RESULT", null);
    }

    /**
     * Copies the fields of parkingRecord into the views and, for an unpaid record, restarts the
     * duration timer; the handler must remove any earlier timer before calling this, or two would
     * run.
     */
    private void updateViews() {
        parkingLotType = parkingRecord.getParkingLotType();
        amountText = parkingRecord.getAmount() + "元";
        address = parkingRecord.getAddress();
        parkingLotName = parkingRecord.getParkingLotName();
        parkingTime = parkingRecord.getParkingTime();
        state = parkingRecord.getState();
        payWayIndex = parkingRecord.getPayWay();

        // For example, a free flag of 1 with amount 0.00 counts as free parking, but a free flag
        // of 1 with amount 2.00 does not.
        if (1 == parkingRecord.getFreeFlag() && parkingRecord.getAmount().compareTo(new BigDecimal(0)) == 0) {
            freeParking = true;
        } else {
            freeParking = false;
        }

        switch (state) {
            case 0: // 未支付
                stateText = "未支付";
                // Sends the first tick at once so the duration shows immediately, then lets
                // timerTask take over one second later.
                elapsedSeconds = parkingRecord.getDuration();
                handler.sendEmptyMessage(258);
                handler.postDelayed(timerTask, 1000);
                timerRunning = true;
                payButton.setEnabled(true);
                updatePayButton();
                break;

            case 1: // 待支付
                stateText = "待支付";
                // For states 1 and 2 the duration is fixed, so the server's value is shown once
                // with no timer.
                durationItem.setInfo(DurationFormatter.format(parkingRecord.getDuration()));

                payButton.setEnabled(true);
                updatePayButton();
                break;

            case 2: // 已支付
                stateText = "已支付";
                durationItem.setInfo(DurationFormatter.format(parkingRecord.getDuration()));
                payLayout.setVisibility(View.GONE);
                payWayLayout.setVisibility(View.GONE);
                payWayItem.setVisibility(View.VISIBLE);
                // Shows how the record was paid, using the server's pay-way code as an index into
                // payWayNames.
                payWayItem.setInfo(payWayNames[payWayIndex]);
                break;

            default:
                break;
        }
        billingView.setText(amountText);
        stateView.setText(stateText);
        addressItem.setInfo(address);
        timeItem.setInfo(parkingTime);
        parkingLotItem.setInfo(parkingLotName);

        // The discount text uses amount minus pointsAmount as the deduction; for example, 10.00
        // and 7.00 give 3 yuan.
        if (parkingRecord.getPoints() > 0) {
            String discountInfo = "(可用" + parkingRecord.getPoints() + "积分抵扣" + parkingRecord.getAmount().subtract(parkingRecord.getPointsAmount()) + "元)";
            walletRadio.updateDescription(discountInfo);
            wechatRadio.updateDescription(discountInfo);
            alipayRadio.updateDescription(discountInfo);
        }

        detailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * For free parking the pay-way choices are hidden and the button reads end parking; otherwise
     * the choices are shown and the button reads confirm payment.
     */
    private void updatePayButton() {
        if (freeParking) {
            payWayLayout.setVisibility(View.GONE);
            payButton.setText("结束停车");
        } else {
            payWayLayout.setVisibility(View.VISIBLE);
            payButton.setText("确定支付");
        }
    }

    /**
     * Shows the current count first and then increments it, so the first tick shows the server's
     * duration unchanged.
     */
    private void updateDuration() {
        durationItem.setInfo(DurationFormatter.format(elapsedSeconds));
        elapsedSeconds++;
    }

    /**
     * 支付停车费。
     */
    private void pay2() {
        // Called only after a fresh reload triggered by the pay button, so amount, points and
        // pointsAmount reflect the server's latest values.
        int recordId = parkingRecord.getId();
        int recordPoints = parkingRecord.getPoints();
        BigDecimal amount = parkingRecord.getAmount();
        BigDecimal pointsAmount = parkingRecord.getPointsAmount();

        // The balance and points come from the locally stored user info for the current user id,
        // not from the record.
        UserInfo userInfo = new CarInfoStore(context).getUserInfo(EPApp.getUserId());
        BigDecimal balance = userInfo.getBalance();
        int userPoints = userInfo.getPoints();

        if (userPoints <= 0) { // 用户没有积分，就直接按金额支付
            switch (payWay) {
                case 0: // 微信支付，预检查微信是否安装，已安装就启动支付
                    if (!wxApi.isWXAppInstalled()) {
                        Message msg = handler.obtainMessage(259, "请先安装微信");
                        handler.sendMessage(msg);
                    } else {
                        showWechatPayDialog(recordId, "E停车支付", "E停车停车费用支付", amount, 0);
                    }
                    break;
                case 1: // 支付宝支付
                    showAlipayPayDialog(recordId, "E停车支付", "E停车停车费用支付", amount, 0);
                    break;
                case 2:
                    showBalancePayDialog(recordId, amount, 0, balance);
                    break;
                default:
                    break;
            }
        } else {
            // Points fall short of the record's offer, so either pay full price or spend points in
            // blocks of four.
            if (userPoints < recordPoints) { // 用户积分少于停车单可用积分
                if (userPoints < 4) { // 用户积分不够4个，就直接按金额支付
                    switch (payWay) {
                        case 0: // 微信支付，预检查微信是否安装，已安装就启动支付
                            if (!wxApi.isWXAppInstalled()) {
                                Message msg = handler.obtainMessage(259, "请先安装微信");
                                handler.sendMessage(msg);
                            } else {
                                showWechatPayDialog(recordId, "E停车支付", "E停车停车费用支付", amount, 0);
                            }
                            break;
                        case 1: // 支付宝支付
                            showAlipayPayDialog(recordId, "E停车支付", "E停车停车费用支付", amount, 0);
                            break;
                        case 2: // 余额支付
                            showBalancePayDialog(recordId, amount, 0, balance);
                            break;
                        default:
                            break;
                    }
                } else { // 用户积分不少于4个，按4的倍数用积分加金额支付
                    // Rounds the user's points down to a multiple of four; for example, 10 points
                    // use 8.
                    int points = (userPoints / 4) * 4;
                    // Each block of four points takes one yuan off; for example, 8 points on 5.00
                    // leave 3.00 to pay.
                    BigDecimal payAmount = amount.subtract(new BigDecimal(points / 4));
                    switch (payWay) {
                        case 0:
                            if (!wxApi.isWXAppInstalled()) {
                                Message msg = handler.obtainMessage(259, "请先安装微信");
                                handler.sendMessage(msg);
                            } else {
                                showWechatPayDialog(recordId, "E停车支付", "E停车停车费用支付", payAmount, points);
                            }
                            break;
                        case 1:
                            showAlipayPayDialog(recordId, "E停车支付", "E停车停车费用支付", payAmount, points);
                            break;
                        case 2:
                            showBalancePayDialog(recordId, payAmount, points, balance);
                        default:
                            break;
                    }
                }
            } else { // 用户积分足够，就用停车单积分及对应金额支付
                // The user can cover the whole points offer, so the record's recordPoints are used
                // and its pointsAmount is charged.
                switch (payWay) {
                    case 0: // 微信支付，预检查微信是否安装，已安装就启动支付
                        if (!wxApi.isWXAppInstalled()) {
                            Message msg = handler.obtainMessage(259, "请先安装微信");
                            handler.sendMessage(msg);
                        } else {
                            showWechatPayDialog(recordId, "E停车支付", "E停车停车费用支付", pointsAmount, recordPoints);
                        }
                        break;
                    case 1: // 支付宝支付
                        showAlipayPayDialog(recordId, "E停车支付", "E停车停车费用支付", pointsAmount, recordPoints);
                        break;
                    case 2: // 余额支付
                        showBalancePayDialog(recordId, pointsAmount, recordPoints, balance);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Turns each manager broadcast into a handler message, or starts the next payment step
     * directly; it runs on the main thread.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 停车状态查询
            if ("com.valdador.ep.USER_PARKING_DETAIL".equals(intent.getAction())) {
                // A missing or false result_state is treated as failure; that path reaches message
                // 257 and closes the screen.
                if (intent.getBooleanExtra("result_state", false)) {
                    try {
                        JSONObject json = new JSONObject(intent.getStringExtra("result"));
                        parkingRecord = ParkingRecord.fromJson(json);
                        handler.sendEmptyMessage(256);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(257, e.getMessage()));
                    }
                } else {
                    Message msg = handler.obtainMessage(257, intent.getStringExtra("result_error_message"));
                    handler.sendMessage(msg);
                }

            } else if ("com.valdador.ep.ALIPAY_REQUEST_SIGN".equals(intent.getAction())) {  // 支付宝签名结果，启动支付宝支付
                if (intent.getBooleanExtra("result_state", false)) {       // 调用成功
                    try {
                        JSONObject json = new JSONObject(intent.getStringExtra("result"));
                        String orderInfo = json.getString("OrderInfo");
                        String signResult = json.getString("SignResult");
                        // Saved before Alipay starts so the status query after a 9000 result can
                        // find the order.
                        outTradeNo = json.getString("OutTradeNo");
                        startAlipay(orderInfo, signResult);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(259, e.getMessage()));
                    }

                } else {    // 调用失败
                    Message msg = handler.obtainMessage(259, intent.getStringExtra("result_error_message"));
                    handler.sendMessage(msg);
                }

            } else if ("com.valdador.ep.WECHAT_REQUEST_SIGN".equals(intent.getAction())) {  // 获取微信签名后，启动微信支付
                if (intent.getBooleanExtra("result_state", false)) {       // 调用成功
                    try {
                        JSONObject json = new JSONObject(intent.getStringExtra("result"));
                        String prepayId = json.getString("prepay_id");
                        String nonceStr = json.getString("nonce_str");
                        // Same role as in the Alipay branch; the WeChat result broadcast carries
                        // no trade number, so this saved value is used.
                        outTradeNo = json.getString("out_trade_no");
                        sendWechatPay(prepayId, nonceStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(259, e.getMessage()));
                    }

                } else {                                // 调用失败
                    Message msg = handler.obtainMessage(259, intent.getStringExtra("result_error_message"));
                    handler.sendMessage(msg);
                }

            } else if ("com.valdador.ep.WECHAT_RESULT_RESPONSE".equals(intent.getAction())) {   // 微信支付结果响应
                // The default of -1 means a broadcast without resp_code is treated as a failed
                // payment.
                int respCode = intent.getIntExtra("resp_code", -1);        // 0=成功，-1=失败
                if (0 == respCode) {
                    double longitude = location == null ? LocationUtils.getLastLocation().getLongitude() : location.getLongitude();
                    double latitude = location == null ? LocationUtils.getLastLocation().getLatitude() : location.getLatitude();
                    PaymentManager.getInstance(ParkDetailActivity.this.context).queryPayStatus(outTradeNo, longitude, latitude);
                } else if (-1 == respCode) {
                    handler.sendEmptyMessage(262);
                } else {    // 其他情况按取消支付处理
                    handler.sendEmptyMessage(263);
                }

            } else if ("com.valdador.ep.PAY_STATUS_REQUEST".equals(intent.getAction())) { // 查询支付结果
                if (intent.getBooleanExtra("result_state", false)) {
                    try {
                        JSONObject json = new JSONObject(intent.getStringExtra("result"));
                        // A ResultCode other than 0 or 1 sends no message, and the wait dialog
                        // then stays open.
                        int resultCode = json.getInt("ResultCode");    // 0：支付失败，1：支付成功
                        if (1 == resultCode) {
                            handler.sendEmptyMessage(261);
                        } else if (resultCode == 0) {
                            handler.sendEmptyMessage(262);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(259, e.getMessage()));
                    }
                } else {
                    Message msg = handler.obtainMessage(259, intent.getStringExtra("result_error_message"));
                    handler.sendMessage(msg);
                }

            } else if ("com.valdador.ep.PAY_BALANCE_REQUEST".equals(intent.getAction())) {    // 余额支付结果
                // Balance payment needs no status query: the server's reply decides success or
                // failure directly.
                if (intent.getBooleanExtra("result_state", false)) {
                    handler.sendEmptyMessage(261);
                } else {
                    handler.sendEmptyMessage(262);
                }
            }
        }
    };

    /**
     * Main-thread dispatcher shared by the timer, the Alipay thread and the receiver. Codes: 256
     * record loaded, 257 load failed, 258 tick, 259 error text, 260 raw Alipay result, 261 paid,
     * 262 payment failed, 263 payment cancelled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256: // 获取停车记录成功
                    waitDialog.dismissAllowingStateLoss();
                    // The timer is stopped before updateViews, which restarts it for an unpaid
                    // record; without this step each reload would add another ticking loop.
                    if (timerRunning) {
                        handler.removeCallbacks(timerTask);
                        timerRunning = false;
                    }
                    updateViews();
                    // The flag is cleared first so that a later automatic reload does not open the
                    // payment dialog again.
                    if (payPending) {
                        payPending = false;
                        if (freeParking) {
                            freeParking = false;
                            showEndParkingDialog();
                        } else {
                            pay2();
                        }
                    }
                    break;

                case 257: // 获取停车记录失败
                    // A load failure ends the activity after the toast, whether it came from the
                    // network check, a server error or bad JSON.
                    waitDialog.dismissAllowingStateLoss();
                    payPending = false;
                    freeParking = false;
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // The screen cannot work without a record, so it closes here.
                    finish();
                    break;

                case 258: // 更新停车时长
                    updateDuration();
                    break;

                case 259: // 获取订单信息失败
                    waitDialog.dismissAllowingStateLoss();
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                // Parses the string PayTask returned into a status and a memo on the main thread.
                case 260:                         // 支付宝支付
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();
                    handleAlipayResult(resultStatus, resultInfo);
                    break;

                case 261: // 订单支付成功
                    waitDialog.dismissAllowingStateLoss();
                    // Stops the ticking at once so the duration stops growing before the reload
                    // shows the paid state.
                    if (timerRunning) {
                        handler.removeCallbacks(timerTask);
                        timerRunning = false;
                    }
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    EventAgent.onEvent(context, "1_selfPayCharge");

                    HashMap<String, String> kv = new HashMap<String, String>();
                    // Reports the record's full amount in fen, not the amount left after points.
                    int payMoney = parkingRecord.getAmount().multiply(BigDecimal.valueOf(100)).intValue();
                    String payWayIDS = "";
                    String payWayID = "";

                    // Any payWay other than 0 or 1 is reported as a balance payment.
                    if (payWay == 1) {  // 支付宝支付
                        payWayIDS = "alipay";
                        payWayID = "2_selfAlipay";
                    } else if (payWay == 0) { // 微信支付
                        payWayIDS = "wechat";
                        payWayID = "2_selfWechat";
                    } else {   // 余额支付
                        payWayIDS = "balance";
                        payWayID = "2_selfBalancePay";
                    }

                    kv.put("type", payWayIDS);
                    EventAgent.onEventValue(context, payWayID, kv, payMoney);

                    // Refreshes the shared balance and record list, then reloads this record with
                    // a wait dialog so the paid state replaces the pay section.
                    RechargeStateManager.getInstance(context).refresh();
                    ParkingRecordManager.getInstance(context).refreshRecords();
                    loadParkingRecord(true);
                    break;

                case 262: // 订单支付失败
                    waitDialog.dismissAllowingStateLoss();
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    break;

                case 263: // 取消支付
                    waitDialog.dismissAllowingStateLoss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sets context before initListeners and registerReceivers because both use it, and registers
     * the WeChat app before any payment can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init views
        setContentView(R.layout.activity_parkdetail);
        setToolbarTitle(getResources().getString(R.string.activity_title_park_detail));

        // The extra holds a record id, not a record object.
        parkingRecordId = getIntent().getIntExtra("parkingRecord", 0);
        context = this;
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(getString(R.string.app_id_wechat));

        // Views must exist before listeners attach and before any broadcast can reach updateViews.
        initViews();
        initListeners();
        registerReceivers();
        loadParkingRecord(true);
    }

    /**
     * Undoes every registration made in onCreate and stops the timer so that no tick or broadcast
     * reaches a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        LocationHelper.getInstance(context).stop();
        LocationHelper.getInstance(context).removeCallback(this);
        context.unregisterReceiver(resultReceiver);
        timerRunning = false;
        handler.removeCallbacks(timerTask);
        ParkingStateManager.getInstance(context).removeListener(stateListener);
        super.onDestroy();
    }

    /**
     * The radio clicks only change payWay; payment starts from the button, and the parking-lot row
     * opens that lot's detail.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailactivity_radioview_wechat:
                payWay = 0;
                selectPayWay(v);
                break;
            case R.id.detailactivity_radioview_alipay:
                payWay = 1;
                selectPayWay(v);
                break;
            case R.id.detailactivity_radioview_wallet:
                payWay = 2;
                selectPayWay(v);
                break;
            case R.id.detailactivity_btn_pay:
                // Payment is deferred until the reload finishes, so pay2 uses the current amount
                // instead of a stale one.
                payPending = true;
                loadParkingRecord(true);
                break;

            case R.id.detailactivity_item_parkinglotname:   // 跳转到停车场详情页面
                // A parking-lot type of -1 maps to 0; any other value, including null, maps to 1.
                int type = !TextUtils.equals("-1", parkingLotType) ? 1 : 0;
                // One is added to the distance from LocationUtils before it is passed on.
                int distance = LocationUtils.getDistance() + 1;
                Intent intent  = new Intent(this, ParkingLotDetailActivity.class);
                intent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_PARKING_LOT_ID", parkingRecord.getParkingLotId());
                intent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_PARKING_LOT_TYPE", type);
                intent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_DISTANCE_PARKINGLOT", distance);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the last non-null fix, so a null callback does not erase a known position.
     */
    @Override
    public void onLocation(BDLocation location) {
        if (location != null) {
            this.location = location;
        }
    }

    /**
     * Confirms ending a free parking session; on yes it settles through the balance-payment path
     * with zero fen and zero points, and the result arrives as PAY_BALANCE_REQUEST.
     */
    private void showEndParkingDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title("结束停车")
                .content("此次停车享受首小时免费，结束后其他时间停车将收取停车费用，是否结束？")
                .negativeText("取消")
                .negativeColor(ContextCompat.getColor(context, R.color.material_color_negative_btn))
                .positiveText("结束")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        showWaitDialog(getString(R.string.park_detail_activity_dialog_title_wait));
                        double longitude = location == null ? LocationUtils.getLastLocation().getLongitude() : location.getLongitude();
                        double latitude = location == null ? LocationUtils.getLastLocation().getLatitude() : location.getLatitude();
                        PaymentManager.getInstance(context).payByBalance(parkingRecord.getId(), 0, 0, longitude, latitude);
                    }
                })
                .build();
        dialog.show();
    }
}
