/*
 * Lists the user's plate numbers and lets them pay monthly rent on unpaid ones. Local plates come
 * from PlateNumberDao and monthly-rent applies come from a server request; buildPlateNumberItems
 * merges the two into plateNumberItems, the list the adapter shows. Payment goes through
 * PayManager by WeChat or Alipay. Its callbacks and the EventBus WeChat result are funnelled into
 * ResultHandler on the main thread, which ends the pay with the order number and a location. A
 * confirmed payment starts DownloadUserInfoService, and the OptionTypeI event it produces reloads
 * both sources through endObtainPlateNumbers.
 */
package com.valdador.ep.activity.plateNumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.location.LocationListener;
import com.valdador.location.LocationService;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.PlateNumberAdapter;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.contract.PaymentContract;
import com.valdador.ep.option.type.OptionTypeI;
import com.valdador.ep.option.type.OptionTypeK;
import com.valdador.ep.models.ParkingRecord2;
import com.valdador.ep.models.ParkingOrder;
import com.valdador.ep.models.PayLocationInfo;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.models.PlateSelection;
import com.valdador.ep.paypresenter.PayManager;
import com.valdador.ep.service.DownloadUserInfoService;
import com.valdador.ep.util.IpAddressUtils;
import com.valdador.ep.views.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class PlateNumbersActivity extends BaseActivity
        implements LocationListener, PaymentContract.PaymentCallback, OnItemClickListener {
    private static final Logger LOG = LoggerFactory.getLogger(PlateNumbersActivity.class);

    /**
     * Both launches of PlateNumberInputActivity share this code: type 0 adds a plate and type 1
     * edits a given one. onActivityResult reloads the local plates only for this code with
     * RESULT_OK.
     */
    private static final int REQUEST_PLATENUMBERS = 260;

    // Messages handled by the result handler.
    private static final int MSG_SUCCESSFUL_PAY = 0;
    private static final int MSG_FAILURE_PAY = 1;
    /**
     * Sent 60 seconds after a list build that still holds an unpaid monthly apply. Handling it
     * downloads the user info again, which re-checks the payment.
     */
    private static final int MSG_DOWNLOAD_USERINFO = 2;
    /**
     * onResume sends this with a delay. After 5 seconds it ends the WeChat pay itself, unless a
     * WeChat result event has already cleared isPrepareWeChatPay.
     */
    private static final int MSG_DELAY_REQUEST_RESULT = 3;

    // Record prepare WeChat pay status
    private boolean isPrepareWeChatPay;
    /**
     * Created in initServices and released in onDestroy. It calls back into this activity through
     * the PaymentContract methods below.
     */
    private PayManager payPresenter;
    /**
     * PayManager sets this through setOutTradeNo, and createPayRequest reads it when a pay is
     * ended.
     */
    private String orderNumber;

    /**
     * ButterKnife.bind in onCreate assigns this and the resource fields below, so they stay null
     * until that call.
     */
    @BindView(R.id.platenumbers_activity_rc_list) RecyclerView mRecyclerView;
    @BindView(R.id.platenumbers_activity_fab_add) FloatingActionButton mFabAdd;

    @BindString(R.string.activity_platenumbers_body_pay_monthly) String mBodyPayMonthly;

    /**
     * Order matters here: showPayWayDialog treats index 0 as WeChat and every other index as
     * Alipay.
     */
    @BindArray(R.array.common_online_pay_ways) String[] mOnlinePayWays;

    @BindString(R.string.common_button_cancle) String mBtnCancle;
    @BindString(R.string.common_button_sure) String mBtnSure;
    // Prompt info for network error.
    @BindString(R.string.common_network_erorr) String mNetworkError;
    // Prompt info for loading.
    @BindString(R.string.common_wait_loading) String mContentDialogLoading;

    @BindString(R.string.activity_platenumbers_detail_pay_monthly)
    String mDetailPayMonthly;
    @BindString(R.string.activity_platenumbers_title_dialog_select_pay_way)
    String mTitleDialogSelect;
    @BindString(R.string.activity_platenumbers_title_dialog_confirm_pay)
    String mTitleDialogConfirm;
    // Prompt info for monthly pay.
    @BindString(R.string.activity_platenumbers_content_dialog_confirm)
    String mContentDialogConfirm;
    // Prompt info for pay failure.
    @BindString(R.string.activity_platenumbers_toast_failure_pay)
    String mToastFailurePay;

    /**
     * Set to this activity as the first step of initServices; later helpers, toasts and dialogs
     * use it.
     */
    private Context context;
    /**
     * Read from preferences in initViews. It becomes part of the month-rent URL and is handed to
     * PayManager through getUserIdentity.
     */
    private String userIdentity;
    // Indicate whether waiting for a pay result.
    private boolean isWaitingPayResult;

    private PlateNumberDao plateNumberStore;
    /**
     * Created in initViews. Every dismissal uses dismissAllowingStateLoss, so it can also close
     * after the activity state has been saved, as in onPause.
     */
    private DialogLoadingFragment loadingFragment;

    /**
     * Local plates from the DAO; each refresh replaces the whole list.
     */
    private List<PlateNumber> plateNumbers;
    /**
     * Server applies. It starts empty, so a build before the first response gives month-rent
     * plates no rows.
     */
    private List<ParkingRecord2> monthRentApplies;
    /**
     * The same list instance is passed to the adapter. buildPlateNumberItems clears and refills it
     * in place, which is why the adapter only needs notifyDataSetChanged.
     */
    private List<PlateSelection> plateNumberItems;
    private PlateNumberAdapter plateNumberAdapter;

    private PlateNumbersActivity.ResultHandler resultHandler;
    private LocationService locationManager;
    /**
     * Holds the first non-null location fix. While it is null, createPayRequest falls back to the
     * location saved in preferences.
     */
    private BDLocation lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platenumbers);
        setToolbarTitle(getString(R.string.activity_title_platenumbers));
        ButterKnife.bind(this);
        initServices();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.error("onResume >>> isPrepareWeChatPay= " + isPrepareWeChatPay);
        // Still waiting for a WeChat pay result after returning to this screen.
        if (isPrepareWeChatPay) {
            // This dialog is closed when the delayed message is handled, or earlier by onPause.
            loadingFragment.showDialog(getSupportFragmentManager(), PlateNumbersActivity.class.getSimpleName());
            // Delay five seconds before verifying the pay result ourselves.
            resultHandler.sendEmptyMessageDelayed(MSG_DELAY_REQUEST_RESULT, 5000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, for example for the WeChat app, closes any loading dialog; onResume
        // shows it again while a WeChat pay is still pending.
        loadingFragment.dismissAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release is told whether this destroy is only a configuration change.
        payPresenter.release(isChangingConfigurations());
        // Removing every message keeps the pending 5-second and 60-second messages from running
        // against a destroyed activity.
        resultHandler.removeCallbacksAndMessages(null);
        locationManager.removeListener(this);
        locationManager = null;
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.platenumbers_activity_fab_add)
    public void onClick() {
        Intent intent = new Intent(this, PlateNumberInputActivity.class);
        // Type 0 opens the input screen empty, to add a new plate.
        intent.putExtra("PlateNumberInputActivity_TYPE", 0);
        startActivityForResult(intent, REQUEST_PLATENUMBERS);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes plateNumberItems, the list the adapter displays.
        PlateSelection plateSelection = plateNumberItems.get(position);
        // Jump to plate number input activity.
        if (!plateSelection.isSelected()) {
            Intent intent = new Intent(this, PlateNumberInputActivity.class);
            intent.putExtra("PlateNumberInputActivity_TYPE", 1);
            intent.putExtra("PlateNumberInputActivity_PLATENUMBER_FIRST", plateSelection.getPlateNumber());
            startActivityForResult(intent, REQUEST_PLATENUMBERS);
            // Show confirmation dialog.
        } else if (plateSelection.getParkingRecord().getPaid() == 0) {
            // Only month-rent rows whose record has paid equal to 0 reach this call; clicks on
            // paid rows do nothing.
            showConfirmDialog(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && REQUEST_PLATENUMBERS == requestCode) {
            // Only the local plates are reloaded here; the merge reuses the server applies already
            // held.
            refreshPlateNumbers();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_platenumbers_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.platenumbers_activity_menu_list:
                startActivity(new Intent(context, PlateNumberChangeActivity.class));
                break;
        }
        // Every menu item is reported as handled, whether it matched a case or not.
        return true;
    }

    @Override
    public void onLocationChanged(BDLocation location) {
        // Null fixes are ignored. The first real fix is kept and location updates stop, so all
        // later payments use that one position.
        if (null != location) {
            lastLocation = location;
            locationManager.stopLocation();
        }
    }

    // Notify platenumbers activity the end of obtain plateNumbers from service.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endObtainPlateNumbers(OptionTypeI resultEvent) {
        LOG.error("endObtainPlateNumbers >>>");
        loadingFragment.dismissAllowingStateLoss();
        // 256 marks a successful download. The local plates are rebuilt first, and the server
        // request then rebuilds the list again with fresh applies. Any other code shows the
        // event's label as a toast.
        if (256 == resultEvent.getCode()) {
            refreshPlateNumbers();
            requestMonthRentApplies();
        } else {
            ToastUtils.showCenteredToast(context, resultEvent.getLabel());
        }
    }

    private void initServices() {
        context = this;
        // A Handler built with no arguments on the main thread posts to the main looper, so
        // background callbacks can hand UI work to it.
        resultHandler = new ResultHandler();
        payPresenter = new PayManager(this);
        locationManager = ((EPApp) getApplicationContext()).appHelper;
        // This activity receives onLocationChanged until onDestroy removes it.
        locationManager.addListener(this);
        locationManager.startLocation();
        // This registration delivers OptionTypeI and OptionTypeK events to the subscriber methods;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        isPrepareWeChatPay = false;
        isWaitingPayResult = false;
        userIdentity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        loadingFragment = DialogLoadingFragment.newInstance(mContentDialogLoading);

        plateNumberStore = new PlateNumberDao(context);
        plateNumbers = new ArrayList<>();
        monthRentApplies = new ArrayList<>();
        plateNumberItems = new ArrayList<>();
        plateNumberAdapter = new PlateNumberAdapter(context, plateNumberItems, this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds 24 units of spacing around each list row.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(24, 24, 24, 24, true));
        mRecyclerView.setAdapter(plateNumberAdapter);

        // endObtainPlateNumbers dismisses this when a OptionTypeI arrives.
        loadingFragment.showDialog(getSupportFragmentManager(), PlateNumbersActivity.class.getSimpleName());
        // Starts the download with argument 1. Its OptionTypeI event reaches
        // endObtainPlateNumbers, which loads the plates and applies and closes the dialog shown
        // just above.
        DownloadUserInfoService.start(context, 1);
    }

    private void refreshPlateNumbers() {
        // The old list is emptied before findAll replaces the reference.
        plateNumbers.clear();
        plateNumbers = plateNumberStore.findAll();
        buildPlateNumberItems();
        plateNumberAdapter.setPlateNumbers(plateNumberItems);
        plateNumberAdapter.notifyDataSetChanged();
    }

    private void requestMonthRentApplies() {
        // Verify network connection.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showCenteredToast(context, mNetworkError);
            // Without a network the toast is the only effect: the list keeps its current applies
            // and no dialog appears.
            return;
        }
        // Request monthly pay applies interface.
        String url = UrlConfig.getApiUrl(2)
                + "MonthRent/GetMonthRentApply/" + userIdentity + "/0";
        // While waiting for a pay result this runs every 60 seconds, so the dialog is skipped then
        // to keep it from popping up over the list on each poll.
        if (!isWaitingPayResult) {
            loadingFragment.showDialog(getSupportFragmentManager(), PlateNumbersActivity.class.getSimpleName());
        }
        HttpClient.getInstance().getAsync(url, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingFragment.dismissAllowingStateLoss();
                parseMonthRentApplies(response);
            }

            @Override
            public void onError(String message, int exchangeCode) {
                loadingFragment.dismissAllowingStateLoss();
                // Error code 1 forces a logout and closes this screen; any other code only shows
                // the message.
                if (1 == exchangeCode) {
                    forceLogoutOnOtherLogin();
                    finish();
                } else {
                    ToastUtils.showCenteredToast(context, message);
                }
            }
        });
    }

    private void parseMonthRentApplies(JSONObject response) {
        try {
            // The date pattern has no time zone part, so server timestamps must come in exactly
            // this form to parse.
            Gson gson = new GsonBuilder().serializeNulls()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();
            Type listType = new TypeToken<List<ParkingRecord2>>() {}.getType();
            // A response without a "List" array throws JSONException. It is logged, and the
            // previous applies and rows stay as they were.
            monthRentApplies = gson.fromJson(response.getJSONArray("List").toString(), listType);
            buildPlateNumberItems();
            plateNumberAdapter.setPlateNumbers(plateNumberItems);
            plateNumberAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            LOG.error(e.getMessage());
            e.printStackTrace();
        }
    }

    private void buildPlateNumberItems() {
        plateNumberItems.clear();
        for (PlateNumber plateNumber : plateNumbers) {
            // isMonthRentCar 0 gives a plain unselected row. 1 gives one row per server apply with
            // the same plate text, so a plate with no match gets no row and duplicates repeat it.
            // Other values add nothing. Example: plates A (0) and B (1) with two applies for B
            // give three rows.
            if (plateNumber.getIsMonthRentCar() == 0) {
                plateNumberItems.add(new PlateSelection(plateNumber.getPlateNumber(), false));
            } else if (1 == plateNumber.getIsMonthRentCar()) {
                for (ParkingRecord2 apply : monthRentApplies) {
                    if (apply.getPlateNumber().equals(plateNumber.getPlateNumber())) {
                        plateNumberItems.add(new PlateSelection(true, apply));
                    }
                }
            }
        }
        // Judge whether in wait pay results status.
        isWaitingPayResult = false;
        // Only the first unpaid month-rent row counts. It schedules one download 60 seconds later,
        // and that download's event rebuilds the list and schedules again, so polling continues
        // while any apply stays unpaid.
        for (PlateSelection plateSelection : plateNumberItems) {
            if (plateSelection.isSelected() && plateSelection.getParkingRecord() != null) {
                if (plateSelection.getParkingRecord().getPaid() == 0) {
                    isWaitingPayResult = true;
                    resultHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_USERINFO, 60000);
                    break;
                }
            }
        }
    }

    private void showConfirmDialog(final int position) {
        final PlateSelection item = plateNumberItems.get(position);
        // The start date is shown as yyyy/MM/dd and the cost through toString. They fill the two
        // placeholders of the confirm text in that order.
        String startDate = DateUtils.format2("yyyy/MM/dd", item.getParkingRecord().getStartDate());
        final String cost = item.getParkingRecord().getCost().toString();
        new MaterialDialog.Builder(context)
                .title(mTitleDialogConfirm)
                .content(String.format(mContentDialogConfirm, startDate, cost))
                .positiveText(mBtnSure)
                .negativeText(mBtnCancle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The position is passed on rather than the item; the next dialog looks up
                        // the row again.
                        showPayWayDialog(position);
                    }
                })
                .build()
                .show();
    }

    private void showPayWayDialog(final int position) {
        LOG.error("selectMonthlyApplyPayWay >>>");
        new MaterialDialog.Builder(context)
                .title(mTitleDialogSelect)
                .positiveText(mBtnSure)
                .negativeText(mBtnCancle)
                .items(Arrays.asList(mOnlinePayWays))
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The record is read from the current list at the moment of selection.
                        PlateSelection item = plateNumberItems.get(position);
                        ParkingOrder.Builder builder = new ParkingOrder.Builder();
                        builder.setName(mBodyPayMonthly)
                                .setDescription(mDetailPayMonthly)
                                .setAmount(item.getParkingRecord().getCost())
                                .setOrderId(item.getParkingRecord().getRecordId())
                                .setQuantity(2);
                        // Index 0 is WeChat. The flag is set so that onResume schedules the
                        // fallback check, and the device's local IP goes in as the order note. Any
                        // other index pays by Alipay and clears the flag.
                        if (which == 0) {
                            isPrepareWeChatPay = true;
                            builder.setNote(IpAddressUtils.getLocalIp(context));
                            payPresenter.payByWeChat(builder.build());
                        } else {
                            isPrepareWeChatPay = false;
                            payPresenter.payByAlipay(builder.build());
                        }
                        // Returning true accepts the choice.
                        return true;
                    }
                })
                .build()
                .show();
    }

    /**
     * Receives the result of a WeChat payment.
     *
     * @param payResult Event instance, includes the payment result code.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void receivedWXPayResult(OptionTypeK payResult) {
        // The label carries the WeChat result code as text: 0 is success and anything else is
        // failure. This runs on a background thread, so all UI work is posted to resultHandler.
        int resultCode = Integer.valueOf(payResult.getLabel());
        isPrepareWeChatPay = false;
        if (resultCode == 0) {
            resultHandler.sendEmptyMessage(MSG_SUCCESSFUL_PAY);
        } else {
            LOG.error("resultCode= " + resultCode);
            resultHandler.sendEmptyMessage(MSG_FAILURE_PAY);
        }
    }

    // -----------------------------------------------------------------------
    // Methods during the payment processing.
    // -----------------------------------------------------------------------

    @Override
    public Activity getActivity() {
        // PayManager gets this activity both as its Activity here and as its Context below.
        return PlateNumbersActivity.this;
    }

    @Override
    public Context getContext() {
        return PlateNumbersActivity.this;
    }

    @Override
    public String getUserIdentity() {
        return userIdentity;
    }

    @Override
    public void showError(String message) {
        ToastUtils.showCenteredToast(context, message);
    }

    @Override
    public void showLoading() {
        // The null checks cover calls that come before initViews creates the fragment.
        if (loadingFragment != null) {
            loadingFragment.showDialog(getSupportFragmentManager(), PlateNumbersActivity.class.getSimpleName());
        }
    }

    @Override
    public void hideLoading() {
        if (loadingFragment != null) {
            loadingFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onOrderFailed() {
        LOG.error("requestSignatureFailure >>>");
        // An order failure, a pay failure and a pending result all end in the same failure toast
        // through the handler.
        resultHandler.sendEmptyMessage(MSG_FAILURE_PAY);
    }

    @Override
    public void setOutTradeNo(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public void onPaySuccess() {
        // Verification uses the order number stored earlier through setOutTradeNo.
        payPresenter.endPay(createPayRequest());
    }

    @Override
    public void onPayFailure() {
        LOG.error("verifyAlipayResultFailure >>>");
        resultHandler.sendEmptyMessage(MSG_FAILURE_PAY);
    }

    @Override
    public void onPaymentConfirmed() {
        // The dialog stays up until the resulting OptionTypeI reaches
        // endObtainPlateNumbers.
        loadingFragment.showDialog(getSupportFragmentManager(), PlateNumbersActivity.class.getSimpleName());
        // Starting the download, instead of refreshing directly, makes the list reload through the
        // event handled in endObtainPlateNumbers.
        DownloadUserInfoService.start(context, 1);
    }

    @Override
    public void onPaymentPending() {
        LOG.error("endPayFailure >>>");
        resultHandler.sendEmptyMessage(MSG_FAILURE_PAY);
    }

    // Create pay request object.
    private PayLocationInfo createPayRequest() {
        // Reads the location saved under the PREF_LAST_LOCATION keys, used only when no fix has
        // arrived in this activity.
        double lastLatitude = PreferenceStore.getInstance(context)
                .getDouble("PREF_LAST_LOCATION_LATITUDE");
        double lastLongitude = PreferenceStore.getInstance(context)
                .getDouble("PREF_LAST_LOCATION_LONGITUDE");
        // Fall back to the last saved location when no location has been received.
        double longitude = (lastLocation == null) ? lastLongitude : lastLocation.getLongitude();
        double latitude = (lastLocation == null) ? lastLatitude : lastLocation.getLatitude();
        // The constructor takes the order number first, then longitude, then latitude.
        return new PayLocationInfo(orderNumber, longitude, latitude);
    }

    /**
     * Runs on the main looper, so each case may touch the dialog and toasts. Messages arrive from
     * the background EventBus delivery, from PayManager callbacks and from delayed timers.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESSFUL_PAY:
                    loadingFragment.dismissAllowingStateLoss();
                    // A WeChat success ends the pay with the order number and location, as
                    // onPaySuccess does for Alipay.
                    payPresenter.endPay(createPayRequest());
                    break;
                case MSG_FAILURE_PAY:
                    loadingFragment.dismissAllowingStateLoss();
                    ToastUtils.showCenteredToast(context, mToastFailurePay);
                    break;
                case MSG_DELAY_REQUEST_RESULT:
                    loadingFragment.dismissAllowingStateLoss();
                    LOG.error("receive MSG_DELAY_REQUEST_RESULT >>> isPrepareWeChatPay= "
                            + isPrepareWeChatPay);
                    // If the WeChat result event already arrived, it cleared the flag and nothing
                    // more happens. Otherwise the flag is cleared first, so a later resume
                    // schedules no second check, and the pay is ended anyway.
                    if (isPrepareWeChatPay) {
                        isPrepareWeChatPay = false;
                        payPresenter.endPay(createPayRequest());
                    }
                    break;
                case MSG_DOWNLOAD_USERINFO:
                    // This is the 60-second poll; the download's event rebuilds the list and can
                    // schedule the next poll.
                    DownloadUserInfoService.start(context, 1);
                    break;
            }
        }
    }
}
