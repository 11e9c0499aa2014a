/*
 * Drives the parking-record detail screen. It relays the model's refresh results and failures to a
 * weakly held view. It runs a one-second timer that counts elapsed parking time for a record in
 * state 0. It also builds the confirm dialogs for paying or for ending a zero-bill parking.
 * setPayState chooses the pay type and whether refreshed records are acted on automatically. A
 * confirmed dialog hands the view either a charge parameter or an order, and after a payment
 * result the presenter starts download services and asks the model to reload.
 */
package com.valdador.ep.paypresenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valdador.ep.contract.ParkingDetailContract;
import com.valdador.ep.models.ChargeOrderParam;
import com.valdador.ep.models.ParkingOrder;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.service.DownloadParkingService;
import com.valdador.ep.service.DownloadUserInfoService;
import com.valdador.ep.util.IpAddressUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

public class ParkingDetailPresenter implements ParkingDetailContract.ParkingDetailPresenterOps {

    private static final Logger LOG = LoggerFactory.getLogger(ParkingDetailPresenter.class);

    private WeakReference<ParkingDetailContract.ParkingDetailViewOps> viewRef;
    private ParkingDetailContract.ParkingDetailModelOps modelOps;
    /**
     * Replaced by each attachView and cleared by detach; the timer task posts through whichever
     * handler is current.
     */
    private ParkingDetailHandler handler;
    /**
     * Set by setPayState and cleared by a failed fetch; while true, each refreshed record is
     * passed to handleRecord.
     */
    private boolean background;
    /**
     * Seeded from the record's duration and incremented once per timer tick.
     */
    private int elapsedSeconds;
    /**
     * Values 0, 1 and 2 pick the dialog title and analytics event; 2 leads to a charge parameter
     * and any other value to an order. Values other than 0 to 2 give an empty dialog and no event.
     */
    private int payType;

    public ParkingDetailPresenter(ParkingDetailContract.ParkingDetailViewOps ops) {
        viewRef = new WeakReference<>(ops);
        handler = new ParkingDetailHandler();
    }

    public void attachView(ParkingDetailContract.ParkingDetailViewOps ops) {
        viewRef = new WeakReference<>(ops);
        // A new handler is needed because detach sets the field to null.
        handler = new ParkingDetailHandler();
    }

    public void setModel(ParkingDetailContract.ParkingDetailModelOps ops) {
        modelOps = ops;
    }

    private ParkingDetailContract.ParkingDetailViewOps getView() {
        if (viewRef == null) {
            throw new NullPointerException("MVP_ParkingDetail.RequiredViewOps is null.");
        }
        return viewRef.get();
    }

    /**
     * Callbacks are removed before the handler is dropped so no further ticks run. front true
     * keeps the model for reuse, while false releases it.
     */
    public void detach(boolean front) {
        handler.removeCallbacks(timerTask);
        handler = null;
        viewRef = null;
        modelOps.setLoadingState(front);
        if (!front) {
            modelOps = null;
        }
    }

    public void onTimeTick(int elapsed) {
        modelOps.updateElapsed(elapsed);
    }

    public void stopTimer() {
        handler.removeCallbacks(timerTask);
    }

    /**
     * cached true skips the loading indicator and is passed to the model as the refreshable flag;
     * false shows loading first.
     */
    public void refresh(boolean cached) {
        try {
            if (!cached) {
                getView().showLoading();
            }
            modelOps.setRefreshable(cached);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setPayState(boolean background, int payType) {
        this.payType = payType;
        this.background = background;
    }

    @Override
    public Context getContext() {
        // Returns the view's application context, not its own context.
        return getView().getAppContext();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        try {
            getView().setRefreshing(refreshing);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyRefresh(boolean isBackground, ParkingRecord record) {
        try {
            LOG.error("notifyRefresh >>> isBackground= " + isBackground);
            if (!isBackground) {
                getView().hideLoading();
            }
            // Any running timer is stopped first, so repeated refreshes never stack more than one
            // one-second loop.
            handler.removeCallbacks(timerTask);
            // State 0 restarts the count from the record's duration; for any other state the timer
            // stays stopped.
            if (record.getRecordState() == 0) {
                elapsedSeconds = record.getDuration();
                handler.postDelayed(timerTask, 1000L);
            }

            getView().showRecord(record);
            // Uses the field set by setPayState, not the isBackground argument.
            if (background) {
                handleRecord(record);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onObtainFailure(String err) {
        try {
            LOG.error("notifyObtainFailure >>>");
            // Later records are then shown but not passed to handleRecord until setPayState sets
            // the flag again.
            background = false;
            getView().hideLoading();
            getView().showError(err);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissDialog() {
        try {
            getView().onRequestDone();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the analytics event, two download services start. Then loading is shown and the model
     * is asked for a refresh with false, the same two steps as refresh(false).
     */
    public void onPaymentSuccess(BigDecimal fee) {
        try {
            LOG.error("endPaySuccess >>>");
            // count payment type
            switch (payType) {
                case 0:
                    recordPayment("wechat", "2_selfWechat", fee);
                    break;
                case 1:
                    recordPayment("alipay", "2_selfAlipay", fee);
                    break;
                case 2:
                    recordPayment("balance", "2_selfBalancePay", fee);
                    break;
            }

            DownloadUserInfoService.start(getView().getContext(), 0);
            DownloadParkingService.start(getView().getContext(), 256, -1);
            getView().showLoading();
            modelOps.setRefreshable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike success, no analytics event or user-info download runs and no loading is shown before
     * the model refresh.
     */
    public void onPaymentFailure() {
        try {
            LOG.error("endPayFailure >>>");
            DownloadParkingService.start(getView().getContext(), 256, -1);
            modelOps.setRefreshable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPayDialog(String payDetail, final int mode, BigDecimal total,
                              final ParkingRecord record) {
        try {
            // Amount in cents kept as a BigDecimal with its scale, e.g. a total of 12.50 becomes
            // 1250.00.
            final BigDecimal cents = total.multiply(new BigDecimal(100));
            String title = "";
            String content = payDetail;

            // For mode 0 the detail text is a format string whose placeholder takes the pay method
            // name; other modes show it unchanged.
            switch (payType) {
                case 0:
                    title = "微信支付停车费";
                    if (mode == 0) {
                        content = String.format(payDetail, "微信支付");
                    }
                    break;
                case 1:
                    title = "支付宝支付停车费";
                    if (mode == 0) {
                        content = String.format(payDetail, "支付宝支付");
                    }
                    break;
                case 2:
                    title = "余额支付停车费";
                    if (mode == 0) {
                        content = String.format(payDetail, "余额支付");
                    }
                    break;
                default:
                    title = "";
                    content = "";
                    break;
            }

            MaterialDialog.Builder builder = new MaterialDialog.Builder(getView().getContext());
            builder.title(title)
                    .content(content)
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // payType is read when the button is pressed, so a setPayState call
                            // between showing and confirming changes which branch runs.
                            if (2 == payType) {
                                // balance payment
                                ChargeOrderParam param = new ChargeOrderParam(record.getRecordId(),
                                        0, cents, mode);
                                getView().showPaymentResult(param);
                            } else {
                                // wechat or alipay
                                ParkingOrder.Builder orderBuilder = new ParkingOrder.Builder();
                                // The order carries the record id as its order id, the cent
                                // amount, quantity 1 and the device's local IP as its note.
                                orderBuilder.setName("E停车支付")
                                        .setDescription("停车费用支付")
                                        .setOrderId(record.getRecordId())
                                        .setAmount(cents)
                                        .setQuantity(1)
                                        .setNote(IpAddressUtils.getLocalIp(getView().getContext()));
                                ParkingOrder order = orderBuilder.build();
                                getView().showOrder(order);
                            }
                        }
                    });

            getView().showDialog(builder.build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that created it; message 0 is one timer tick.
     */
    private class ParkingDetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        elapsedSeconds++;
                        getView().showElapsed(elapsedSeconds);
                        // Every 900 ticks, 15 minutes at one tick per second, the model is told to
                        // refresh. Counts 900 and 1800 trigger it, and a count seeded at 1000
                        // first triggers at 1800.
                        if (elapsedSeconds > 899 && elapsedSeconds % 900 == 0) {
                            modelOps.setRefreshable(true);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Each run sends one tick and re-posts itself a second later, so the loop continues until
     * removeCallbacks is called.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    private void handleRecord(ParkingRecord record) {
        // compareTo is used instead of equals, so both 0 and 0.00 count as a zero bill and lead to
        // the end dialog.
        boolean isFinished = record.getBilling().compareTo(new BigDecimal(0)) == 0;
        if (isFinished) {
            showEndDialog(record);
        } else {
            // A non-zero bill goes back to the model.
            modelOps.updateRecord(record);
        }
    }

    /**
     * Later checks overwrite earlier ones, so the month-rent message beats the first-order
     * message, which beats the zero day or night rate message; if none match, the content is
     * empty.
     */
    private void showEndDialog(final ParkingRecord record) {
        String message = "";
        if (record.getChargeDay().compareTo(new BigDecimal(0)) == 0
                || record.getChargeNight().compareTo(new BigDecimal(0)) == 0) {
            message = "本次停车的咪表泊位路段暂停收费，本次停车免费，是否结束？";
        }
        if (1 == record.getIsUserFirstOrder()) {
            message = "此次停车享受首小时免费，结束后其他时间停车将收取停车费用，是否结束？";
        }
        if (1 == record.getIsMonthRentCar()) {
            message = "本次停车处于月租有效期内，停车不收取费用，是否结束？";
        }
        // Ending is confirmed with a zero charge and mode 0.
        final ChargeOrderParam param = new ChargeOrderParam(record.getRecordId(),
                0, new BigDecimal(0),
                0);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getView().getContext());
        builder.title("结束停车")
                .content(message)
                .positiveText("结束")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getView().showPaymentResult(param);
                    }
                });

        getView().showDialog(builder.build());
    }

    /**
     * Record payment type
     *
     * @param type  payment type
     * @param eventId event id
     * @param price payment amount
     */
    private void recordPayment(String type, String eventId, BigDecimal price) {
        // Each payment sends a general count event plus a typed value event whose value is the fee
        // in cents. A fee of 3.45 sends 345, and intValue drops any fraction of a cent.
        MobclickAgent.onEvent(getView().getContext(), "1_selfPayCharge");
        Map<String, String> map = new HashMap<>();
        BigDecimal cents = price.multiply(BigDecimal.valueOf(100L));
        map.put("type", type);
        MobclickAgent.onEventValue(getView().getContext(), eventId, map, cents.intValue());
    }

}
