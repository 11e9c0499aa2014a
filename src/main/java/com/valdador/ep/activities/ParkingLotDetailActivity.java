/*
 * Shows one parking lot's details and lets the user either start a parking session there or
 * navigate to it. onCreate reads the lot id, type and distance from the intent, decides whether
 * parking may start, then requests the lot from the server. The request callbacks post numbered
 * messages to ParkingLotHandler, which stops the spinner and then fills the views or shows an
 * error. The start button either opens a plate-number dialog chain that ends in a confirmed start
 * request, or launches map navigation once per resume. The loaded parkingLot, the handler and
 * canStartParking are the state these steps share.
 */
package com.valdador.ep.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.mapapi.model.LatLng;
import com.valdador.ep.R;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.c.PlateNumberStore;
import com.valdador.ep.g.ApiClient;
import com.valdador.ep.g.ApiResponseHandler;
import com.valdador.ep.h.ParkingRecordManager;
import com.valdador.ep.h.PlateNumberAdder;
import com.valdador.ep.i.LocationUtils;
import com.valdador.ep.i.MapNavigator;
import com.valdador.ep.i.NetworkUtils;
import com.valdador.ep.i.PlateNumberValidator;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.models.PlateNumber;
import com.loopj.android.http.RequestParams;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingLotDetailActivity extends BaseActivity {
    private static final String TAG = ParkingLotDetailActivity.class.getSimpleName();
    /**
     * The extra keys below all share this prefix; callers must use the public constants when
     * putting values into the intent.
     */
    private static final String ACTION_PREFIX = "com.valdador.ep.activities.";
    public static final String ACTION_PARKING_LOT_ID = ACTION_PREFIX + "ParkingLotDetailActivity_PARKING_LOT_ID";
    public static final String ACTION_PARKING_LOT_TYPE = ACTION_PREFIX + "ParkingLotDetailActivity_PARKING_LOT_TYPE";
    /**
     * Carries the distance to the lot, which onCreate compares against
     * LocationUtils.getMaxParkingDistance().
     */
    public static final String ACTION_DISTANCE_PARKINGLOT = ACTION_PREFIX + "ParkingLotDetailActivity_DISTANCE_PARKINGLOT";

    @BindView(R.id.parkinglot_detail_activity_tv_name)
    TextView tvParkingLotName;
    @BindView(R.id.parkinglot_detail_activity_tv_address)
    TextView tvAddress;

    @BindView(R.id.parkinglot_detail_activity_tv_total_space)
    TextView tvTotalSpace;
    @BindView(R.id.parkinglot_detail_activity_tv_frees_pace)
    TextView tvFreeSpace;

    @BindView(R.id.parkinglot_detail_activity_tv_daytime)
    TextView tvDayTime;
    @BindView(R.id.parkinglot_detail_activity_tv_day_charge)
    TextView tvDayCharge;
    @BindView(R.id.parkinglot_detail_activity_tv_njghttime)
    TextView tvNightTime;
    @BindView(R.id.parkinglot_detail_activity_tv_night_charge)
    TextView tvNightCharge;

    @BindView(R.id.parkinglot_detail_activity_tv_chargetype)
    TextView tvChargetype;
    @BindView(R.id.parkinglot_detail_activity_tv_highest_charge)
    TextView tvHighestCharge;
    @BindView(R.id.parkinglot_detail_activity_tv_nighthighest_charge)
    TextView tvNighthighestCharge;
    @BindView(R.id.parkinglot_detail_activity_ly_main)
    LinearLayout lyMain;

    @BindView(R.id.parkinglot_detail_activity_ly_discount)
    RelativeLayout lyDiscount;
    @BindView(R.id.parkinglot_detail_activity_btn_start)
    Button btnStartParking;
    @BindView(R.id.parkinglot_detail_activity_rotate)
    RotateLoading rotateLoading;
    @BindView(R.id.parkinglot_detail_activity_rl_rotate)
    RelativeLayout rlRotateLoading;

    /**
     * Set in initViews on the thread running onCreate. It receives codes 256, 257 and 258 from the
     * network callbacks, so all view work runs on that thread.
     */
    private ParkingLotHandler handler;

    /**
     * Stays null until the detail request succeeds; showParkingLotInfo does nothing while it is
     * null.
     */
    private ParkingLot parkingLot;
    private int parkingLotId;
    private int parkingLotType;
    private Context context;

    //标志是否已启动导航
    private boolean navigationStarted = false;
    //标志是否可以停车
    private boolean canStartParking = false;

    /**
     * Asks for confirmation and, on yes, posts a start request with the user's identity, the
     * plate, and the lot's id and coordinates. Only the positive button has a callback, so no
     * leaves everything unchanged. On failure the server's error text is shown as a toast.
     */
    private void confirmStartParking(final String plateNumber) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.cancelable(false)
                .title("")
                .content("确认停车后将开始计费,是否停车?")
                .contentColor(ContextCompat.getColor(context, android.R.color.black))
                .positiveText(getString(R.string.common_button_yes))
                .negativeText(getString(R.string.common_button_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("identity", EPApp.getIdentity());
                            param.put("plateNumber", plateNumber);
                            param.put("parkingLotId", parkingLot.getId());
                            param.put("longitude", parkingLot.getLongitude());
                            param.put("latitude", parkingLot.getLatitude());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ApiClient.getInstance().sendJsonRequest("Parking/SelfStart", 2, param, new ApiResponseHandler() {
                            @Override
                            protected void onRequestFailed(String strError) {
                                Toast.makeText(context, strError, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            protected void onRequestSucceeded(JSONObject response) {
                                // Case 258 runs one second later, after the success toast below is
                                // shown, and then refreshes records and finishes the activity.
                                handler.sendEmptyMessageDelayed(258, 1000L);
                                Toast.makeText(context, "停车成功", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
        builder.build().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkinglot_detail);
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_parkinglot_detail));

        // Missing extras default to 0, and a type of 0 also selects the plain detail path in
        // loadParkingLotDetail.
        parkingLotId = this.getIntent().getIntExtra(ACTION_PARKING_LOT_ID, 0);
        parkingLotType = this.getIntent().getIntExtra(ACTION_PARKING_LOT_TYPE, 0);

        // A missing distance reads as 0, which passes the distance check, so parking is then
        // allowed unless self parking is disabled. Example: with a maximum of 500 and a distance
        // of 620, canStartParking stays false and the button shows the navigation label.
        int distanceToParkingLot = this.getIntent().getIntExtra(ACTION_DISTANCE_PARKINGLOT, 0);
        if (distanceToParkingLot <= LocationUtils.getMaxParkingDistance() && !LocationUtils.isSelfParkingDisabled())
            canStartParking = true;

        // initViews must run first because it sets context and handler, which loadParkingLotDetail
        // uses immediately.
        this.initViews();
        this.loadParkingLotDetail();
    }

    /**
     * The button text is fixed here from canStartParking, which onCreate has already set. The
     * spinner keeps running until a handler message stops it.
     */
    private void initViews() {
        this.context = this;
        this.handler = new ParkingLotHandler();
        String btnStartParkingText = canStartParking ?
                getString(R.string.parkinglot_detail_activity_tv_start_parking) :
                getString(R.string.parkinglot_detail_activity_tv_map_navigation);
        btnStartParking.setText(btnStartParkingText);
        rotateLoading.start();
    }

    private void loadParkingLotDetail() {
        // Without a network the request is skipped, and message 257 carries the error text after
        // 500 ms, taking the same path as a failed request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage(257, context.getResources().getString(R.string.common_network_error));
            handler.sendMessageDelayed(msg, 500L);
            return;
        }

        StringBuilder builder = new StringBuilder();
        // Example: id 42 with type 0 gives ParkingLot/Detail/42, while any other type gives
        // ParkingLot/Detail/42/1.
        if (parkingLotType == 0)
            builder.append("ParkingLot/Detail/").append(this.parkingLotId);
        else
            builder.append("ParkingLot/Detail/").append(this.parkingLotId).append("/1");

        ApiClient.getInstance().sendRequest(builder.toString(), 2, (RequestParams) null, new ApiResponseHandler() {
            @Override
            protected void onRequestFailed(String strError) {
                Message msg = handler.obtainMessage(257, strError);
                handler.sendMessage(msg);
            }

            @Override
            protected void onRequestSucceeded(JSONObject response) {
                // parkingLot is assigned inside the callback, and message 256 tells the handler to
                // display it 500 ms later.
                parkingLot = ParkingLot.fromJson(response);
                handler.sendEmptyMessageDelayed(256, 500L);
            }
        });
    }

    /**
     * When a lot is loaded, this makes the main layout visible and fills every field from it.
     */
    private void showParkingLotInfo() {
        if (parkingLot != null) {
            lyMain.setVisibility(View.VISIBLE);
            tvParkingLotName.setText(parkingLot.getName());
            tvAddress.setText(parkingLot.getAddress());

            String strTotalSpace = "总车位数 " + String.valueOf(parkingLot.getTotalSpace());
            // More than 10 free spaces shows as 10+. So 25 free spaces shows 10+, while exactly 10
            // shows 10.
            String strFreeSpace = parkingLot.getFreeSpace() > 10 ? "剩余车位数 " + "10+" : "剩余车位数 " + String.valueOf(parkingLot.getFreeSpace());
            SpannableString spSpace = new SpannableString(strTotalSpace);
            SpannableString spFree = new SpannableString(strFreeSpace);

            // The same colour span object is set on both strings. The spans start at index 4 and
            // 5, the space before each number, and run to the end, so only the count is coloured.
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
            spSpace.setSpan(span, 4, strTotalSpace.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spFree.setSpan(span, 5, strFreeSpace.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // The single-argument AbsoluteSizeSpan takes its size in pixels, so the counts are
            // drawn at 60 px.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(60);
            spSpace.setSpan(ass, 4, strTotalSpace.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spFree.setSpan(ass, 5, strFreeSpace.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            tvTotalSpace.setText(spSpace);
            tvFreeSpace.setText(spFree);

            tvDayCharge.setText(LocationUtils.formatCharge(parkingLot.getDayCharge(), parkingLot.getDayChargeUnit()));
            tvNightCharge.setText(LocationUtils.formatCharge(parkingLot.getNightCharge(), parkingLot.getNightChargeUnit()));

            // The day range runs from day start to night start, and the night range the reverse.
            // The third argument is 0 for the day label and 1 for the night label.
            String strDaytime= "(白天)" + LocationUtils.formatTime(parkingLot.getDayStartTime(), parkingLot.getNightStartTime(), 0);
            String strNightTime= "(夜间)" + LocationUtils.formatTime(parkingLot.getNightStartTime(), parkingLot.getDayStartTime(), 1);
            tvDayTime.setText(strDaytime);
            tvNightTime.setText(strNightTime);

            tvChargetype.setText(parkingLot.getChargeType());

            String strHighestCharge = parkingLot.getHighestCharge() + "元";
            String strBlockHighstCharge = parkingLot.getNightHighestCharge() + "元";
            tvHighestCharge.setText(strHighestCharge);
            tvNighthighestCharge.setText(strBlockHighstCharge);
        }
    }

    /**
     * A user with no identity is sent to LoginActivity instead. With no saved plates the dialog
     * asks for one as text; otherwise it lists the saved plates plus an entry for another plate,
     * with the first item preselected.
     */
    private void showPlateNumberDialog() {
        if (EPApp.getIdentity() == null) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }

        PlateNumberStore store = new PlateNumberStore(context);
        List<PlateNumber> lstPlateNumbers = store.getPlateNumbers();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.cancelable(false);

        if (lstPlateNumbers == null || lstPlateNumbers.size() == 0) {
            askPlateNumber(builder);
        } else {
            List<String> lstPosition = new ArrayList<>();
            for (PlateNumber pn : lstPlateNumbers)
                lstPosition.add(pn.getNumber());

            // onSelection matches this added entry by its text, so the two literals must stay
            // equal.
            lstPosition.add("其他车牌");
            builder.title("即将停入咪表泊位")
                    .items(lstPosition)
                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // Choosing "其他车牌" asks for a plate number as text before
                            // confirmStartParking.
                            if ("其他车牌".equals(text.toString())) {
                                // A separate input dialog is built and shown over the list dialog.
                                // Its buttons are added here because askPlateNumber sets none.
                                askPlateNumber(new MaterialDialog.Builder(context).cancelable(false))
                                        .positiveText(getString(R.string.common_button_yes))
                                        .negativeText(getString(R.string.common_button_no))
                                        .show();
                                return true;
                            }
                            // A saved plate goes straight to confirmation without being validated
                            // again.
                            confirmStartParking(text.toString());
                            return true;
                        }
                    });
        }

        // The buttons are added in both cases, whether the dialog shows a list or a text input.
        builder.positiveText(getString(R.string.common_button_yes));
        builder.negativeText(getString(R.string.common_button_no));

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Asks for a plate number as text.
     */
    private MaterialDialog.Builder askPlateNumber(MaterialDialog.Builder builder) {
        // The input field is prefilled with 粤A and has an empty hint.
        return builder.title("即将停入咪表泊位")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input("", "粤A", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // A valid trimmed plate is handed to PlateNumberAdder before confirmation;
                        // an invalid one only shows a toast and nothing is sent.
                        if (PlateNumberValidator.isValid(input.toString().trim())) {
                            PlateNumberAdder.getInstance(context).addPlateNumber(input.toString().trim());
                            confirmStartParking(input.toString().trim());
                        } else
                            Toast.makeText(context, "请输入有效的车牌号码", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shared by both bound views and dispatched on the view id.
     */
    @OnClick({R.id.parkinglot_detail_activity_ly_discount, R.id.parkinglot_detail_activity_btn_start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.parkinglot_detail_activity_ly_discount:
                Intent intent = new Intent(this, DiscountActivity.class);
                intent.putExtra("parking_lot_type", this.parkingLotType);
                intent.putExtra("block_id", this.parkingLot.getId());
                this.startActivity(intent);
                break;
            case R.id.parkinglot_detail_activity_btn_start:
                if (canStartParking) {
                    this.showPlateNumberDialog();
                } else {    //无法停车时启动导航
                    // Navigation starts at most once until onResume clears the flag, so repeated
                    // taps do not launch it again.
                    if (!navigationStarted) {
                        // The route runs from the current location to the loaded lot, and LatLng
                        // takes latitude first.
                        MapNavigator.navigate(MapNavigator.getCurrentLocation(), new LatLng(parkingLot.getLatitude(), parkingLot.getLongitude()), getApplicationContext());
                        navigationStarted = true;
                    }
                }
                break;
        }
    }

    /**
     * An inner class, so it reads the activity's views and context directly.
     */
    @SuppressLint("HandlerLeak")
    private final class ParkingLotHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //详情加载完成
                case 256:
                    rotateLoading.stop();
                    rlRotateLoading.setVisibility(View.GONE);
                    showParkingLotInfo();
                    break;
                //加载失败
                case 257:
                    rotateLoading.stop();
                    rlRotateLoading.setVisibility(View.GONE);
                    // msg.obj must be a String here, and both senders of 257 pass one.
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                //停车成功
                case 258:
                    // Parking records are refreshed before the screen closes.
                    ParkingRecordManager.getInstance(context).refresh();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared on every return to the activity, so a tap after coming back can
        // start navigation again.
        navigationStarted = false;
    }
}
