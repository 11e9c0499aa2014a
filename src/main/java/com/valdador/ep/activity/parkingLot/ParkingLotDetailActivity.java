/*
 * Shows one parking lot's details and offers either a self-service parking start or map
 * navigation. onCreate decides once whether the main button starts parking, using the distance
 * extra and whether any active parking record exists locally. It then starts the spinner and
 * downloads the lot details; the callback stores parkingLot and posts to ParkingLotDetailHandler
 * for display. Starting parking runs a chain: login if no identity is stored (request 263), then a
 * plate chosen from saved plates or typed on the input screen (request 260), then a confirmation
 * dialog that posts the start request. Success triggers an immediate parking-state sync and closes
 * the screen, and parkingLot, shared by all these steps, stays null until the download succeeds.
 */
package com.valdador.ep.activity.parkingLot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.activity.plateNumber.PlateNumberInputActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.util.NavigationHelper;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.util.ParkingUtils;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.service.DownloadParkingService;
import com.victor.loading.rotate.RotateLoading;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * 停车场详情界面
 */
public class ParkingLotDetailActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(ParkingLotDetailActivity.class);

    @BindView(R.id.parkinglot_detail_activity_ly_main)
    LinearLayout lyMain;
    @BindView(R.id.parkinglot_detail_activity_ly_discount)
    RelativeLayout lyDiscount;
    @BindView(R.id.parkinglot_detail_activity_tv_name)
    TextView tvParkingLotName;
    @BindView(R.id.parkinglot_detail_activity_tv_address)
    TextView tvAddress;
    @BindView(R.id.parkinglot_detail_activity_tv_total_space)
    TextView tvTotalSpace;
    @BindView(R.id.parkinglot_detail_activity_tv_frees_pace)
    TextView tvFreeSpace;
    @BindView(R.id.parkinglot_detail_activity_tv_day_charge)
    TextView tvDayCharge;
    @BindView(R.id.parkinglot_detail_activity_tv_night_charge)
    TextView tvNightCharge;
    @BindView(R.id.parkinglot_detail_activity_tv_daytime)
    TextView tvDayTime;
    @BindView(R.id.parkinglot_detail_activity_tv_njghttime)
    TextView tvNightTime;
    @BindView(R.id.parkinglot_detail_activity_tv_chargetype)
    TextView tvChargetype;
    @BindView(R.id.parkinglot_detail_activity_tv_highest_charge)
    TextView tvHighestCharge;
    @BindView(R.id.parkinglot_detail_activity_tv_nighthighest_charge)
    TextView tvNighthighestCharge;
    @BindView(R.id.parkinglot_detail_activity_btn_start)
    Button btnStartParking;

    //加载动画
    @BindView(R.id.parkinglot_detail_activity_rl_rotate)
    RelativeLayout rlRotateLoading;
    @BindView(R.id.parkinglot_detail_activity_rotate)
    RotateLoading rotateLoading;

    private Context context;
    //导航标志位，首次点击后，变更为true，防止多次开启导航
    //在onResume中被重置
    private boolean navigationStarted = false;
    //是否能开始停车
    private boolean canStartParking = false;
    /**
     * Lot id and type come from intent extras; type 1 adds /1 to the detail URL and is also
     * forwarded to DiscountActivity.
     */
    private int parkingLotId;
    private int parkingLotType;
    //停车场详细信息
    private ParkingLot parkingLot;

    /**
     * Created in onCreate before loadParkingLot, because the download reports its outcome only
     * through this handler.
     */
    private ParkingLotDetailHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parkinglot_detail);
        ButterKnife.bind(this);

        setToolbarTitle(getResources().getString(R.string.activity_title_parkinglot_detail));

        context = this;
        handler = new ParkingLotDetailHandler();

        //传递过来的停车场id、类型与距离信息
        parkingLotId = getIntent().getIntExtra("ParkingLotDetailActivity_PARKING_LOT_ID", 0);
        parkingLotType = getIntent().getIntExtra("ParkingLotDetailActivity_PARKING_LOT_TYPE", 0);
        //判断停车场的距离是否在准停的距离之内
        int distanceParkingLot =
            getIntent().getIntExtra("ParkingLotDetailActivity_DISTANCE_PARKINGLOT", 0);
        // A missing distance extra defaults to 0, which passes whenever the threshold is not
        // negative; for example, with a threshold of 500, a distance of 300 enables parking and
        // 600 does not.
        boolean canStartParkingByDistance = false;
        if (distanceParkingLot <= ParkingUtils.getDistanceForChoose(context)) {
            canStartParkingByDistance = true;
        }
        //是否有正在进行的停车记录
        boolean hasParkingRecord = false;
        ParkingRecordDao parkingRecordDao = new ParkingRecordDao(context);
        List<ParkingRecord> parkingRecords = parkingRecordDao.findActive();
        // A null or empty result from findActive counts as no active record.
        if (parkingRecords != null && parkingRecords.size() > 0) {
            hasParkingRecord = true;
        }
        //能否开始停车
        if (canStartParkingByDistance && !hasParkingRecord) {
            // canStartParking is assigned only here, so it keeps this value while the screen is
            // open.
            canStartParking = true;
        }

        // refreshStartButton also starts the spinner, so it runs before loadParkingLot; the
        // handler stops the spinner on either download outcome.
        refreshStartButton();
        loadParkingLot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigationStarted = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns continue the flow; a cancelled login or plate input leaves the
        // screen unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 260 is the plate input screen; the typed plate goes straight to the confirmation
                // dialog, skipping the saved-plate list, and null data does nothing.
                case 260:
                    if (data != null) {
                        String plateNumber =
                            data.getStringExtra("PlateNumberInputActivity_RESULT_INPUT");
                        startParking(plateNumber);
                    }
                    break;
                // 263 is the login screen; after a successful login the flow resumes at plate
                // selection.
                case 263:
                    choosePlateNumber();
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.parkinglot_detail_activity_btn_start, R.id.parkinglot_detail_activity_ly_discount})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.parkinglot_detail_activity_btn_start:
                // Login is checked at click time through the stored identity; a null or empty
                // value opens login with request 263, whose OK result lands in onActivityResult.
                if (canStartParking) {
                    String identity = PreferenceStore.getInstance(context)
                            .getString("PREF_USER_IDENTITY");
                    if (TextUtils.isEmpty(identity)) {
                        //需要跳转到登陆后再开始停车
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("LoginActivity_Extral_Type", 2);
                        startActivityForResult(intent, 263);
                    } else {
                        choosePlateNumber();
                    }
                } else {
                    // Navigation runs from the current location to the lot's coordinates and is
                    // blocked after the first click until onResume clears the flag.
                    if (!navigationStarted) {
                        NavigationHelper.startNavigation(NavigationHelper.getCurrentLocation(),
                            new LatLng(parkingLot.getLatitude(), parkingLot.getLongitude()),
                            getApplicationContext());
                        navigationStarted = true;
                    }
                }
                break;
            case R.id.parkinglot_detail_activity_ly_discount:
                // Uses the keys that DiscountActivity reads in onCreate; block_id comes from the
                // downloaded lot, not from the intent id.
                Intent intent = new Intent(this, DiscountActivity.class);
                intent.putExtra("parking_lot_type", parkingLotType);
                intent.putExtra("block_id", parkingLot.getParkingLotId());
                startActivity(intent);
                break;
        }
    }

    //刷新开始停车或者地图导航按钮
    private void refreshStartButton() {
        // The label follows canStartParking, the same flag the click handler uses to choose
        // between its two actions.
        String buttonText = canStartParking ? getString(R.string.parkinglot_detail_activity_tv_start_parking)
                : getString(R.string.parkinglot_detail_activity_tv_map_navigation);
        btnStartParking.setText(buttonText);
        rotateLoading.start();
    }

    private void loadParkingLot() {
        // When offline, the failure message is delayed 500 ms and takes the same handler path as a
        // server error, which hides the spinner and shows a toast.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage(ParkingLotDetailActivity.ParkingLotDetailHandler.DOWNLOAD_FAIL,
                    context.getResources().getString(R.string.common_network_error));
            handler.sendMessageDelayed(msg, 500);
        } else {
            String url = UrlConfig.getApiUrl(2) + "ParkingLot/Detail/" + parkingLotId;
            // Example: id 7 gives ParkingLot/Detail/7, or ParkingLot/Detail/7/1 when the type is
            // 1.
            if(1 == parkingLotType)
            {
                url += "/1";
            }
            HttpClient.getInstance().getAsync(url, new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Gson maps the whole response object onto ParkingLot, matching JSON keys to
                    // the model's field names or their serialized names.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    Type type = new TypeToken<ParkingLot>() {
                    }.getType();
                    parkingLot = gson.fromJson(result.toString(), type);

                    // parkingLot is assigned before the message is posted, so showParkingLotInfo
                    // in the handler sees it; the success message is delayed 100 ms.
                    handler.sendEmptyMessageDelayed(ParkingLotDetailActivity.ParkingLotDetailHandler.DOWNLOAD_SUCCESS,100);
                }

                @Override
                public void onError(String msg, int StatusCode) {
                    // Status 1 logs the user out through forceLogoutOnOtherLogin and closes the
                    // screen; other statuses pass the server message to DOWNLOAD_FAIL.
                    if(StatusCode == 1){
                        forceLogoutOnOtherLogin();
                        finish();
                    }
                    else {
                        Message message = handler.obtainMessage(ParkingLotDetailActivity.ParkingLotDetailHandler.DOWNLOAD_FAIL, msg);
                        handler.sendMessage(message);
                    }
                }
            });
        }
    }

    private void showParkingLotInfo() {
        // The main layout is made visible only here, once a lot has been parsed.
        if (parkingLot != null) {
            lyMain.setVisibility(View.VISIBLE);
            tvParkingLotName.setText(parkingLot.getName());
            tvAddress.setText(parkingLot.getAddress());
            String total = "总车位数 " + String.valueOf(parkingLot.getTotalSpaces());
            // More than 10 free spaces is shown as 10+; for example, 25 gives 剩余车位数 10+ and 8
            // gives 剩余车位数 8.
            String leftSpace = "";
            if (parkingLot.getFreeSpaces() > 10) {
                leftSpace = "剩余车位数 " + "10+";
            } else {
                leftSpace = "剩余车位数 " + String.valueOf(parkingLot.getFreeSpaces());
            }

            // Spans start just before the number: 总车位数 plus a space is 5 characters, so index 4
            // covers the space and digits, and 剩余车位数 plus a space is 6 characters, so index 5 does
            // the same; for example, a total of 120 gives 总车位数 120, with characters 4 to 8 styled.
            SpannableString spannableString1 = new SpannableString(total);
            SpannableString spannableString2 = new SpannableString(leftSpace);
            ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));

            //局部记录颜色
            spannableString1.setSpan(foregroundColorSpan, 4, total.length(),
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString2.setSpan(foregroundColorSpan, 5, leftSpace.length(),
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

            //局部记录大小
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(60);
            // The one-argument AbsoluteSizeSpan size is in pixels and is not scaled by density;
            // the same span object is applied to both strings.
            spannableString1.setSpan(textSizeSpan, 4, total.length(),
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString2.setSpan(textSizeSpan, 5, leftSpace.length(),
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

            tvTotalSpace.setText(spannableString1);
            tvFreeSpace.setText(spannableString2);

            // Day and night fees are each formatted from their amount together with their unit.
            tvDayCharge.setText(
                ParkingUtils.formatFee(parkingLot.getDayCharge(), parkingLot.getDayChargeUnit()));
            tvNightCharge.setText(
                ParkingUtils.formatFee(parkingLot.getNightCharge(), parkingLot.getNightChargeUnit()));
            // The day range goes from dayTime to nightTime with a last argument of 0; the night
            // range swaps the two times and passes 1.
            String dayTime = "(白天)" +
                    ParkingUtils.formatDateRange(parkingLot.getDayTime(), parkingLot.getNightTime(), 0);
            String nightTime = "(夜间)" +
                    ParkingUtils.formatDateRange(parkingLot.getNightTime(), parkingLot.getDayTime(), 1);
            tvDayTime.setText(dayTime);
            tvNightTime.setText(nightTime);
            tvChargetype.setText(parkingLot.getChargeType());
            // Both maximum charges are shown as their raw values with 元 appended, without
            // ParkingUtils formatting.
            String highestCharge = parkingLot.getHighestCharge() + "元";
            String nightHighestCharge = parkingLot.getNightHighestCharge() + "元";
            tvHighestCharge.setText(highestCharge);
            tvNighthighestCharge.setText(nightHighestCharge);
        }
    }

    /**
     * 显示车牌选择对话框
     */
    private void choosePlateNumber() {
        // 获取已保存的车牌号码
        PlateNumberDao dao = new PlateNumberDao(context);
        List<PlateNumber> PlateNumbers = dao.findAll();
        // With no saved plates the user goes straight to the input screen with type 0, and the
        // result returns through request 260.
        if (PlateNumbers == null || PlateNumbers.size() == 0) {
            Intent intent = new Intent(context, PlateNumberInputActivity.class);
            intent.putExtra("PlateNumberInputActivity_TYPE", 0);
            startActivityForResult(intent, 260);
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // cancelable(false) keeps back presses and outside taps from dismissing the dialog.
            builder.cancelable(false);

            List<String> dialogList = new ArrayList<String>();
            // selectIndex 0 preselects the first saved plate.
            int selectIndex = 0;
            for (PlateNumber plateNumber : PlateNumbers) {
                dialogList.add(plateNumber.getPlateNumber());
            }
            // The other-plate entry is appended after every saved plate, so it is always last.
            dialogList.add(getString(R.string.main_activity_dialog_list_other_platenumber));

            builder.title(getString(R.string.main_activity_dialog_title_platenumber))
                    .items(dialogList)
                    .itemsCallbackSingleChoice(selectIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // The choice is matched by its displayed text, so a saved plate whose
                            // text equals the other-plate label would also open the input screen,
                            // here with type 2.
                            if (getString(R.string.main_activity_dialog_list_other_platenumber)
                                    .equals(text.toString())) {
                                Intent intent = new Intent(context, PlateNumberInputActivity.class);
                                intent.putExtra("PlateNumberInputActivity_TYPE", 2);
                                startActivityForResult(intent, 260);
                            } else {
                                startParking(text.toString());
                            }
                            // Returning true lets the selection stand.
                            return true;
                        }
                    });

            builder.positiveText(getString(R.string.common_button_yes));
            builder.negativeText(getString(R.string.common_button_no));
            builder.show();
        }
    }

    /**
     * 开始停车
     * @param plateNumber   车牌号码
     */
    private void startParking(final String plateNumber) {
        //开始停车的提示
        String dialogContent = getString(R.string.main_activity_dialog_content_loading_start_parking);
        new MaterialDialog.Builder(context).cancelable(false).progress(true, 0).content(dialogContent).build();

        String parkingLotName = parkingLot.getName();
        // The color span assumes the lot name starts at index 4 of the formatted text; for
        // example, a 3-character name is colored from 4 to 7.
        String tips = String.format(getString(R.string.main_activity_dialog_content_start_parking), parkingLotName);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tips);
        ForegroundColorSpan colorSpan =
            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
        spannableStringBuilder.setSpan(colorSpan,
                4, parkingLotName.length()+4, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.cancelable(false)
                .content(spannableStringBuilder)
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The body carries the stored identity, the chosen plate, and the lot's id
                        // and coordinates; a JSONException is only logged, and the request is
                        // still sent with the fields put so far.
                        JSONObject object = new JSONObject();
                        try {
                            String identity = PreferenceStore.getInstance(context)
                                    .getString("PREF_USER_IDENTITY");
                            object.put("identity", identity);
                            object.put("plateNumber", plateNumber);
                            object.put("parkingLotId", parkingLot.getParkingLotId());
                            object.put("longitude", parkingLot.getLongitude());
                            object.put("latitude", parkingLot.getLatitude());
                        } catch (JSONException e) {
                            logger.error(e.getMessage());
                            e.printStackTrace();
                        }

                        String url = UrlConfig.getApiUrl(2) + "Parking/SelfStart";
                        HttpClient.getInstance().postAsync(url, object.toString(), new JsonCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                logger.info("开始停车成功.");
                                // The success message is delayed 100 ms, while the toast is shown
                                // right away from this callback.
                                handler.sendEmptyMessageDelayed(ParkingLotDetailHandler.START_PARKING_SUCCESS, 100);
                                Toast.makeText(context, "停车成功", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(String msg, int StatusCode) {
                                // Status 1 logs out and closes the screen, as in the other
                                // requests; other errors are shown as a toast directly, not
                                // through the handler.
                                if(StatusCode == 1){
                                    forceLogoutOnOtherLogin();
                                    finish();
                                }
                                else {
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
        builder.show();
    }

    @SuppressLint("HandlerLeak")
    private final class ParkingLotDetailHandler extends Handler {
        /**
         * Message codes for this handler, one per case below; for DOWNLOAD_FAIL, obj must be the
         * String that the toast shows.
         */
        private static final int DOWNLOAD_SUCCESS = 256;
        private static final int DOWNLOAD_FAIL = 257;
        private static final int START_PARKING_SUCCESS = 258;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    // Both download outcomes stop the spinner started in refreshStartButton and
                    // hide its overlay before anything else.
                    rotateLoading.stop();
                    rlRotateLoading.setVisibility(View.GONE);
                    showParkingLotInfo();
                    break;
                case DOWNLOAD_FAIL:
                    rotateLoading.stop();
                    rlRotateLoading.setVisibility(View.GONE);
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case START_PARKING_SUCCESS:
                    // Records the self-start analytics event before syncing.
                    com.umeng.analytics.MobclickAgent.onEvent(context,"1_selfStartParking");
                    // 立即同步停车状态
                    DownloadParkingService.start(context, 256, -1);
                    finish();
                    break;
            }
        }
    }
}
