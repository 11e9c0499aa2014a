/*
 * Runs the home screen: a map showing the user's position and parking-lot markers, a bottom sheet
 * listing nearby lots, an info sheet for one lot, and a list of active parking records with a
 * per-second timer. Location fixes, taps and EventBus download results from background services
 * all end up as numbered messages on MainHandler, so fields and views are updated on the thread
 * that created it. An accepted fix starts a lot download, and its result redraws the markers and
 * rebuilds the nearby list. Choosing a lot leads through login and plate selection to an
 * asynchronous start-parking request, and a successful request reloads the record list. Fields
 * such as location, parkingLots, parkingRecords and selectedParkingLot are shared by these paths,
 * so several steps only work after a fix has been accepted or while at least one record is shown.
 */
package com.valdador.ep.activity.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.valdador.ep.R;
import com.valdador.location.LocationListener;
import com.valdador.location.LocationService;
import com.valdador.ep.activity.guide.GuideCenterActivity;
import com.valdador.ep.activity.guide.GuideNewUseActivity;
import com.valdador.ep.activity.parking.ParkingDetail2Activity;
import com.valdador.ep.activity.parkingLot.DiscountActivity;
import com.valdador.ep.activity.parkingLot.ParkingLotDetailActivity;
import com.valdador.ep.activity.plateNumber.PlateNumberInputActivity;
import com.valdador.ep.activity.publish.PublishActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.activity.user.UserCenterActivity;
import com.valdador.ep.adapters.MainParkingLotAdapter;
import com.valdador.ep.adapters.OrderMainAdapter;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.appmanage.LogoutManager;
import com.valdador.ep.appmanage.UpdateChecker;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.dao.ParkingLotDao;
import com.valdador.ep.dao.ParkingRecordDao;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.dao.PublishInfoDao;
import com.valdador.ep.dao.UserLoginDao;
import com.valdador.ep.helper.KeyboardUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.models.UserLogin;
import com.valdador.ep.option.type.OptionTypeA;
import com.valdador.ep.option.type.ParkingRecordsEvent;
import com.valdador.ep.option.type.ParkingLotEvent;
import com.valdador.ep.option.type.PublishEvent;
import com.valdador.ep.receiver.ScreenStateManager;
import com.valdador.ep.service.DownloadParkingLotService;
import com.valdador.ep.service.DownloadParkingService;
import com.valdador.ep.util.BitmapScaler;
import com.valdador.ep.util.DateUtils;
import com.valdador.ep.util.NavigationHelper;
import com.valdador.ep.util.NetworkUtil;
import com.valdador.ep.util.ParkingUtils;
import com.valdador.ep.util.StatusBarUtil;
import com.valdador.ep.views.SpaceItemDecoration;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

/**
 * Serves as the map's marker-click listener and as a receiver of fixes from the shared location
 * service. Its own onItemClick handles taps on the active-record list, while nearby-lot taps go to
 * the separate ParkingLotClickListener.
 */
public class MainActivity extends AppCompatActivity implements BaiduMap.OnMarkerClickListener, LocationListener, OnItemClickListener {
    private static final Logger LOG = LoggerFactory.getLogger(MainActivity.class);

    /**
     * MainHandler compares msg.obj of message 16 with these entries to choose which download runs,
     * so the three values must stay distinct. obtainMessage boxes them to Integer, and the handler
     * unboxes them again with an int cast.
     */
    private static final int[] DOWNLOAD_TYPES = {
            0,     // 定位后下载附近停车场
            1,     // 点击刷新按钮刷新
            2      // 滑动地图
    };

    /**
     * ButterKnife.bind in onCreate fills every annotated view and string field below, so they are
     * null before that call.
     */
    @BindView(R.id.activity_main_coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @BindView(R.id.activity_main_ly_root)
    RelativeLayout lyMain;
    @BindView(R.id.activity_main_mapview)
    MapView mapview;
    @BindView(R.id.activity_main_tv_use_description)
    TextView tvUseDescription;

    @BindView(R.id.activity_main_iv_restart_location)
    ImageView ivRestartLocation;
    @BindView(R.id.activity_main_iv_current_location)
    ImageView ivCurrentLocation;
    @BindView(R.id.activity_main_iv_user_guide)
    ImageView ivUserGuide;
    @BindView(R.id.activity_main_iv_refresh_data)
    ImageView ivRefreshData;

    @BindView(R.id.activity_main_ly_order_expand)
    LinearLayout lyOrderExpand;
    @BindView(R.id.activity_main_btn_start_parking)
    Button btnStartParking;
    @BindView(R.id.activity_main_iv_expand)
    ImageView ivExpand;
    @BindView(R.id.activity_main_rotate_loading)
    RotateLoading rotateLoading;

    @BindView(R.id.activity_main_recycler_order)
    RecyclerView recyclerOrder;
    @BindView(R.id.activity_main_recycler_parking)
    RecyclerView recyclerParking;
    @BindView(R.id.activity_main_bottom_sheet)
    View viewBottomSheetParkingLot;

    /**
     * These views sit inside the single-lot bottom sheet; showParkingLotDetail fills them from the
     * selected lot before expanding the sheet.
     */
    @BindView(R.id.layout_parkinglot_info_activity_main_btn_start)
    Button infoBtnStart;
    @BindView(R.id.layout_parkinglot_info_activity_main_tv_discount)
    TextView infoTvDiscount;
    @BindView(R.id.layout_parkinglot_info_activity_main_tv_distance)
    TextView infoTvDistance;
    @BindView(R.id.layout_parkinglot_info_activity_main_tv_space)
    TextView infoTvSpace;
    @BindView(R.id.layout_parkinglot_info_activity_main_tv_charge)
    TextView infoTvCharge;
    @BindView(R.id.layout_parkinglot_info_activity_main_tv_type)
    TextView infoTvType;
    @BindView(R.id.layout_parkinglot_info_activity_main_tv_name)
    TextView infoTvName;
    @BindView(R.id.layout_parkinglot_info_activity_main_btn_nav)
    Button infoBtnNav;
    @BindView(R.id.layout_parkinglot_info_activity_main_ly_space)
    LinearLayout infoLySpace;
    @BindView(R.id.layout_parkinglot_info_activity_main_ly_charge)
    LinearLayout infoLyCharge;
    @BindView(R.id.layout_parkinglot_info_activity_main_ly_distance)
    LinearLayout infoLyDistance;
    @BindView(R.id.layout_parkinglot_info_activity_main_ly_type)
    LinearLayout infoLyType;
    @BindView(R.id.layout_parkinglot_info_activity_main_iv_discount)
    ImageView infoIvDiscount;
    @BindView(R.id.layout_parkinglot_info_activity_main_rl_discount)
    RelativeLayout infoRlDiscount;

    /**
     * The toolbar's arrow slots are reused: the left one opens the user centre and the right one
     * opens the publish screen, and updatePublishIcon swaps its icon to show unread items.
     */
    @BindView(R.id.toolbar_common_iv_arrow_left)
    ImageView ivUserCenter;
    @BindView(R.id.toolbar_common_iv_arrow_right)
    ImageView ivPublish;

    @BindString(R.string.common_network_error)
    String mNetworkError;
    @BindString(R.string.common_denied_loc_permission)
    String mDeniedLocPermission;
    @BindString(R.string.main_activity_toast_no_parkinglot)
    String mNoStartParkingLot;
    @BindString(R.string.main_activity_toast_success_start_parking)
    String mSuccessParking;
    @BindString(R.string.main_activity_dialog_title_platenumber)
    String mTitleDialogChooseNumber;
    @BindString(R.string.main_activity_dialog_list_other_platenumber)
    String mOtherPlateNumber;
    @BindString(R.string.common_title_update)
    String mTitleDialogUpdate;
    @BindString(R.string.common_btn_update)
    String mButtomUpdate;
    @BindString(R.string.common_button_no)
    String mButtomNo;
    @BindString(R.string.common_button_yes)
    String mButtomYes;
    @BindString(R.string.common_button_sure)
    String mButtomSure;


    @BindString(R.string.common_button_cancle)
    String mButtomCancle;

    /**
     * The application-wide location service taken from EPApp. The activity registers as its
     * listener in initFields and removes itself in onDestroy; start and stop are driven from
     * startLocating and onLocationReceived.
     */
    private LocationService locationHelper;
    private MainHandler handler;
    private LoginStateListener loginStateListener;
    private UpdateChecker updateChecker;
    private LogoutManager appManager;
    /**
     * parkingSheetBehavior drives the nearby-lot list, which has a peek height of 0 so that
     * collapsed means hidden. infoSheetBehavior drives the single-lot info sheet.
     */
    private BottomSheetBehavior parkingSheetBehavior;
    private BottomSheetBehavior infoSheetBehavior;

    private BaiduMap baiduMap;
    /**
     * The last accepted fix. It stays null until onLocationReceived accepts one, and
     * handleParkingLotResult returns early while it is null.
     */
    private BDLocation location = null;
    /**
     * Holds the map centre from the last finished pan. Refresh-button and pan downloads query
     * around this point rather than around the user's fix.
     */
    private BDLocation refreshLocation = new BDLocation();
    /**
     * Minimum pan distance, compared in whole metres, before a map drag triggers a download.
     * initData loads it and replaces a stored -1 with 1000.
     */
    private int refreshDistance = 0;
    private boolean isLocating;
    private boolean isRefreshing;
    /**
     * Counts non-null fixes in the current locating run. The second fix is the one accepted, after
     * which the count goes back to 0.
     */
    private int locationCallbackCount;
    private Context context = null;
    private long lastBackPressTime = 0;
    /**
     * Active records loaded from the store. Item 0 is the one shown while the list is collapsed,
     * the one whose duration the timer advances, and the one re-downloaded for billing.
     */
    private List<ParkingRecord> parkingRecords = new ArrayList<>();
    /**
     * The reference point for the pan-distance check. It is set on each accepted fix and moved to
     * refreshLocation after each successful lot download, so later pans are measured from the last
     * download centre.
     */
    private LatLng currentLatLng;
    private boolean isOrderExpanded = false;
    /**
     * Stays true while a start-parking request is in flight; ensureLoggedIn ignores new start taps
     * until one of the request callbacks clears it.
     */
    private boolean isStartingParking = false;

    private ParkingLotDao parkingLotStore;
    private ParkingRecordDao parkingRecordStore;
    private PlateNumberDao plateNumberStore;
    /**
     * Guards against scheduling orderTimerRunnable twice. Every path that removes the runnable
     * also clears this flag, so startOrderTimer can schedule it again later.
     */
    private boolean isOrderTimerRunning = false;
    /**
     * Every lot from the store after the last successful download. Markers, marker clicks and the
     * centre info window all search this list.
     */
    private List<ParkingLot> parkingLots = new ArrayList<>();
    /**
     * Set by a marker click or a nearby-list tap. The info sheet buttons and startParking read it,
     * so it must be set before the sheet is expanded or the flow starts.
     */
    private ParkingLot selectedParkingLot = null;
    /**
     * The nearby-lot adapter is built with this list object, and handleParkingLotResult clears and
     * refills it in place instead of replacing it.
     */
    private List<ParkingLot> nearbyParkingLots = new ArrayList<>();
    private MainParkingLotAdapter parkingLotAdapter;
    private OrderMainAdapter orderAdapter;
    private ParkingLotClickListener parkingLotClickListener;

    /**
     * Seeded from the first record's duration when the timer starts, then increased by one on each
     * tick.
     */
    private int elapsedSeconds = 0;
    /**
     * Each run posts a tick message and reschedules itself 1000 ms later, so ticks arrive about
     * once a second until removeCallbacks is called.
     */
    private Runnable orderTimerRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(19);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views are bound before initFields reads mapview, the handler and map
        // exist before the lists and map are set up, and initData runs last because it can start
        // locating and draw the record list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_3);
        ButterKnife.bind(this);
        initFields();
        initRecyclerViews();
        initMap();
        initMapListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume and pause forwarded to it; on pause it is
        // paused before the activity's own onPause.
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        mapview.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and unregisters from the location service, the screen-state manager and
        // EventBus before the map view is destroyed, so no later callback or message reaches this
        // activity's views.
        handler.removeCallbacks(orderTimerRunnable);
        isOrderTimerRunning = false;
        locationHelper.removeListener(this);
        ScreenStateManager.getInstance(context).removeListener(loginStateListener);
        EventBus.getDefault().unregister(this);
        mapview.onDestroy();
        mapview = null;
        baiduMap = null;
        locationHelper = null;
        super.onDestroy();
    }

    @OnClick({R.id.activity_main_tv_use_description, R.id.toolbar_common_iv_arrow_left, R.id.toolbar_common_iv_arrow_right})
    public void onToolbarViewClicked(View view) {
        // Of these three targets only the publish screen passes needLogin true; the user centre
        // and the usage guide open even when no identity is stored.
        switch (view.getId()) {
            case R.id.toolbar_common_iv_arrow_left:
                /*用户中心*/
                startActivityWithLogin(UserCenterActivity.class, false);
                break;
            case R.id.toolbar_common_iv_arrow_right:
                /*消息公示*/
                startActivityWithLogin(PublishActivity.class, true);
                break;
            case R.id.activity_main_tv_use_description:
                /*使用说明*/
                startActivityWithLogin(GuideNewUseActivity.class, false);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.activity_main_btn_start_parking, R.id.activity_main_iv_restart_location,
            R.id.activity_main_iv_user_guide, R.id.activity_main_iv_refresh_data})
    public void onBottomViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_main_btn_start_parking:
                // The list sheet is only opened when the last download found at least one lot
                // within the choosing distance; otherwise a toast explains why nothing opens.
                if (nearbyParkingLots.size() > 0) {
                    parkingSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    ToastUtils.showCenteredToast(context, mNoStartParkingLot);
                }
                break;
            case R.id.activity_main_iv_restart_location:
                // Taps are ignored while a locating run is in progress. false means no marker is
                // drawn from the stored coordinates before the new fix arrives.
                if (!isLocating) {
                    startLocating(false);
                }
                break;
            case R.id.activity_main_iv_user_guide:
                startActivityWithLogin(GuideCenterActivity.class, false);
                break;
            case R.id.activity_main_iv_refresh_data:
                LOG.error("onBottomViewClicked activity_main_iv_refresh_data isRefresh = " + isRefreshing);
                // Ignored while a download is in flight. Type 1 reloads the parking record list as
                // well as the lots around the current map centre.
                if (!isRefreshing) {
                    Message msg = handler.obtainMessage(16, DOWNLOAD_TYPES[1]);
                    handler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.activity_main_ly_order_expand})
    public void onOrderViewClicked() {
        // Toggles between showing only the first record and showing all of them; item 0 never
        // changes, so the notify ranges start at 1. Example: with 3 records, collapsing removes
        // positions 1–2 (count 2) and expanding inserts them back. The expand row is only visible
        // when there is more than one record.
        if (isOrderExpanded) {
            isOrderExpanded = false;
            ivExpand.setImageResource(R.drawable.ic_drop_down_activity_main);

            List<ParkingRecord> records = new ArrayList<>();
            records.add(parkingRecords.get(0));
            orderAdapter.setRecords(records);
            orderAdapter.notifyItemRangeRemoved(1, parkingRecords.size() - 1);
        } else {
            isOrderExpanded = true;
            ivExpand.setImageResource(R.drawable.ic_pull_up_activity_main);
            // Hands the adapter the same list object that parkingRecords holds, not a copy.
            orderAdapter.setRecords(parkingRecords);
            orderAdapter.notifyItemRangeInserted(1, parkingRecords.size() - 1);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes parkingRecords directly, which works because the adapter always shows a
        // prefix of that list: either its first item or all of it.
        Intent intent = new Intent(context, ParkingDetail2Activity.class);
        intent.putExtra("ParkDetailActivity.recordID", parkingRecords.get(position).getRecordId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms exit the app. Example: a press at t shows the toast; another
        // at t+2000 exits, but one at t+4000 shows the toast again and restarts the window. The
        // exit path reports to the analytics agent before ending the process.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 3000) {
            lastBackPressTime = currentTime;
            ToastUtils.showCenteredToast(context, getString(R.string.main_activity_toast_exit));
        } else {
            com.umeng.analytics.MobclickAgent.onKillProcess(this);
            this.finish();
            System.exit(0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MainActivityPermissions interprets the grant results and calls back into one of the
        // three package-private methods below.
        MainActivityPermissions.handleRequestPermissionsResult(this, requestCode, grantResults);
    }

    void onLocationPermissionGranted() {
        // Starts locating and also draws a provisional user marker from the last stored position,
        // or from the fixed fallback coordinate when none is stored.
        startLocating(true);
    }

    void onLocationPermissionDenied() {
        showPermissionDeniedDialog();
    }

    void onLocationPermissionDeniedAgain() {
        showPermissionDeniedDialog();
    }

    private void showPermissionDeniedDialog() {
        // The dialog cannot be cancelled. Confirming opens this app's system settings page with
        // request code 4097, and cancelling ends the app, so the screen is never left without
        // location access.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(null)
                .setMessage(mDeniedLocPermission)
                .setPositiveButton(mButtomSure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 4097);
                    }
                })
                .setNegativeButton(mButtomCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        System.exit(0);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从应用设置页返回后重新申请定位权限
        if (4097 == requestCode) {
            MainActivityPermissions.requestLocationPermission(this);
        }

        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // The login result only continues to plate selection when it carries type 2, the
                // value ensureLoggedIn sends; a login started by startActivityWithLogin uses type
                // 0 and goes no further here.
                case 263:
                    int type = data.getIntExtra("LoginActivity_Extral_Type", 0);
                    if (2 == type) {
                        showPlateNumberChooser();
                    }
                    break;
                // The plate input screen returns the typed plate, which goes straight into the
                // start-parking confirmation.
                case 260:
                    if (data != null) {
                        String plateNumber = data.getStringExtra("PlateNumberInputActivity_RESULT_INPUT");
                        startParking(plateNumber);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker carries a lot id in its bundle; user-position markers carry -1 and are
        // ignored. When no lot in parkingLots matches, selectedParkingLot keeps its previous
        // value. Both paths return true, so the map does not process the click further.
        int parkingLotId = marker.getExtraInfo().getInt("MainActivity_parkingLotId");
        if (-1 != parkingLotId) {
            for (ParkingLot parkingLot : parkingLots) {
                if (parkingLotId == parkingLot.getParkingLotId()) {
                    selectedParkingLot = parkingLot;
                    break;
                }
            }

            showParkingLotDetail(selectedParkingLot);
            return true;
        }

        return true;
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // 定位结果监听函数
        if (null != location) {
            locationCallbackCount++;
            if (2 == locationCallbackCount) {
                locationHelper.stop();
                isLocating = false;
                locationCallbackCount = 0;

                this.location = location;
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The navigation start point of the lot sheet, the lot detail and the nearby list.
                NavigationHelper.currentLocation = currentLatLng;
                // The fix is stored as strings so that initMap and startLocating can place the map
                // and a provisional marker on the next launch before any new fix arrives.
                PreferenceStore.getInstance(context).putString("PREF_LAST_LOCATION_LATITUDE", String.valueOf(location.getLatitude()));
                PreferenceStore.getInstance(context).putString("PREF_LAST_LOCATION_LONGITUDE", String.valueOf(location.getLongitude()));
                // Message 9 marks the position, recentres the map and then requests the nearby-lot
                // download.
                handler.sendEmptyMessage(9);
            }
        }
    }

    @OnClick({R.id.layout_parkinglot_info_activity_main_tv_name, R.id.layout_parkinglot_info_activity_main_ly_type,
            R.id.layout_parkinglot_info_activity_main_ly_charge, R.id.layout_parkinglot_info_activity_main_ly_space,
            R.id.layout_parkinglot_info_activity_main_ly_distance, R.id.layout_parkinglot_info_activity_main_btn_nav,
            R.id.layout_parkinglot_info_activity_main_rl_discount, R.id.layout_parkinglot_info_activity_main_btn_start})
    public void onSheetParkingLotViewClicked(View view) {
        // All of these read selectedParkingLot. The name and the four info rows open the lot
        // detail page with its id and distance. Navigation only starts when NavigationHelper has a
        // current position. The start button runs the login and plate flow and collapses the
        // sheet. The discount row opens the discount page with type 0.
        switch (view.getId()) {
            case R.id.layout_parkinglot_info_activity_main_tv_name:
            case R.id.layout_parkinglot_info_activity_main_ly_type:
            case R.id.layout_parkinglot_info_activity_main_ly_charge:
            case R.id.layout_parkinglot_info_activity_main_ly_space:
            case R.id.layout_parkinglot_info_activity_main_ly_distance:
                // 停车场详情页
                Intent intent = new Intent(context, ParkingLotDetailActivity.class);
                intent.putExtra("ParkingLotDetailActivity_PARKING_LOT_ID", selectedParkingLot.getParkingLotId());
                intent.putExtra("ParkingLotDetailActivity_DISTANCE_PARKINGLOT", selectedParkingLot.getDistance());
                context.startActivity(intent);
                break;
            case R.id.layout_parkinglot_info_activity_main_btn_nav:
                // 停车场导航
                LatLng current = NavigationHelper.getCurrentLocation();
                LatLng target = new LatLng(selectedParkingLot.getLatitude(), selectedParkingLot.getLongitude());
                if (current != null) {
                    NavigationHelper.startNavigation(current, target, context.getApplicationContext());
                }
                break;
            case R.id.layout_parkinglot_info_activity_main_btn_start:
                // 开始停车
                ensureLoggedIn();
                infoSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.layout_parkinglot_info_activity_main_rl_discount:
                Intent intent2 = new Intent(context, DiscountActivity.class);
                intent2.putExtra("block_id", selectedParkingLot.getParkingLotId());
                intent2.putExtra("parking_lot_type", 0);
                context.startActivity(intent2);
                break;
            default:
                break;
        }
    }

    private void initFields() {
        // Runs right after binding. The handler must exist before any location or EventBus
        // callback can post to it, and the listeners registered here are removed again in
        // onDestroy.
        context = this;
        handler = new MainHandler();
        appManager = new LogoutManager(context);
        baiduMap = mapview.getMap();
        updateChecker = new UpdateChecker(context);
        parkingLotClickListener = new ParkingLotClickListener();
        loginStateListener = new LoginStateListener();

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        locationHelper = ((EPApp) getApplicationContext()).appHelper;
        locationHelper.addListener(this);
        EventBus.getDefault().register(this);
        ScreenStateManager.getInstance(context).addListener(loginStateListener);
    }

    private void initRecyclerViews() {
        // The record list gets no adapter here; handleParkingListResult creates one the first time
        // active records exist.
        recyclerOrder.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerOrder.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, 0, 0, 0, false));

        /* 附近停车场RecyclerView */
        parkingLotAdapter = new MainParkingLotAdapter(nearbyParkingLots, parkingLotClickListener);
        recyclerParking.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerParking.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, 0, 0, 0, false));
        recyclerParking.setAdapter(parkingLotAdapter);
        // Must run after setAdapter, because adjustRecyclerHeight reads the adapter's item count.
        adjustRecyclerHeight(recyclerParking);

        parkingSheetBehavior = BottomSheetBehavior.from(recyclerParking);
        // A peek height of 0 makes the collapsed list sheet fully hidden until the start button
        // expands it.
        parkingSheetBehavior.setPeekHeight(0);
        parkingSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        infoSheetBehavior = BottomSheetBehavior.from(viewBottomSheetParkingLot);
        infoSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void initData() {
        LOG.error("initData >>>");
        parkingLotStore = new ParkingLotDao(context);
        parkingRecordStore = new ParkingRecordDao(context);
        plateNumberStore = new PlateNumberDao(context);
        refreshDistance = PreferenceStore.getInstance(context).getInt("PREF_DISTANCE_AUTO_REFRESH");
        // A stored -1 becomes a 1000 m auto-refresh distance; any other stored value is used as
        // is.
        refreshDistance = -1 == refreshDistance ? 1000 : refreshDistance;

        // The permission result can start locating, which leads through message 9 to the first lot
        // download.
        MainActivityPermissions.requestLocationPermission(this);
        // A synthetic event with code 256 draws active records from the local store at once,
        // without waiting for a download.
        handleParkingListResult(new ParkingRecordsEvent(256, ""));
        updatePublishIcon();

        checkForceUpdate();
    }

    private void initMap() {
        // 期初实例化地图,
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        baiduMap.setMyLocationEnabled(false);
        mapview.showScaleControl(false);
        mapview.showZoomControls(false);

        String latitude = PreferenceStore.getInstance(context).getString("PREF_LAST_LOCATION_LATITUDE");
        String longitude = PreferenceStore.getInstance(context).getString("PREF_LAST_LOCATION_LONGITUDE");
        LatLng latLng;

        // Centres on the last stored fix, or on a fixed fallback coordinate when either part is
        // missing, at zoom 19 with a 50 ms animation. LatLng takes latitude first.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            /* 使用默认坐标 */
            latLng = new LatLng(23.139442, 113.329105);
        } else {
            /* 使用上次的定位结果 */
            latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        }

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(19.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), 50);
    }

    private void initMapListeners() {
        if (baiduMap != null) {
            // A map tap hides the soft keyboard if it is showing and collapses whichever sheet is
            // expanded. POI taps return false, so the map does not treat them as consumed.
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (KeyboardUtils.isKeyboardActive(context)) {
                        KeyboardUtils.hideKeyboard(MainActivity.this);
                    }

                    if (parkingSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        parkingSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }

                    if (infoSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        infoSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }
            });

            baiduMap.setOnMarkerClickListener(this);

            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // The new centre is stored in refreshLocation before the check, so a download
                    // started here queries around it.
                    LatLng latLng = baiduMap.getMapStatus().target;
                    refreshLocation.setLatitude(latLng.latitude);
                    refreshLocation.setLongitude(latLng.longitude);

                    LOG.error("mDistanceAutoRefresh = " + refreshDistance);
                    LOG.error("isRefresh = " + isRefreshing);
                    // The distance is truncated to whole metres. Example: with refreshDistance
                    // 1000, a pan ending 1200 m from currentLatLng starts a type 2 download, while
                    // a 300 m pan does not. The info window is re-evaluated in both cases.
                    if (refreshDistance <= (int) DistanceUtil.getDistance(latLng, currentLatLng)) {
                        if (!isRefreshing) {
                            Message msg = handler.obtainMessage(16, DOWNLOAD_TYPES[2]);
                            handler.sendMessage(msg);
                        }
                    }
                    showParkingLotInfoWindow(latLng);
                }
            });
        }
    }

    private void startLocating(boolean setMarker) {
        // Without network only a toast is shown and isLocating stays false, so the restart button
        // keeps working.
        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(context);

        if (isNetworkConnected) {
            if (setMarker) {
                String latitude = PreferenceStore.getInstance(context).getString("PREF_LAST_LOCATION_LATITUDE");
                String longitude = PreferenceStore.getInstance(context).getString("PREF_LAST_LOCATION_LONGITUDE");
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    /* 使用默认坐标 */
                    addLocationMarker(113.329105, 23.139442, 0, -1);
                } else {
                    /* 使用上次的定位结果 */
                    addLocationMarker(Double.valueOf(longitude), Double.valueOf(latitude), 0, -1);
                }
            }

            // isLocating stays true until onLocationReceived accepts the second fix. The spinner
            // started here is stopped in handleParkingLotResult.
            isLocating = true;
            rotateLoading.start();
            locationHelper.start();
        } else {
            ToastUtils.showCenteredToast(context, mNetworkError);
        }
    }

    /**
     * @param longitude:    经度
     * @param latitude:     纬度
     * @param showMark:     -1 定位点并移动地图中心, 0 定位点, 其他 停车场
     * @param parkingLotId: 停车场id, 定位点为 -1
     */
    private void addLocationMarker(double longitude, double latitude, int showMark, int parkingLotId) {
        // Two branches use the user icon and any other showMark uses the lot icon. Only -1 also
        // recentres the camera, at zoom 19 over 200 ms.
        LatLng latLng = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = null;

        Bundle bundle = new Bundle();
        // onMarkerClick reads this id back to find the lot, so user markers must pass -1.
        bundle.putInt("MainActivity_parkingLotId", parkingLotId);

        if (-1 == showMark) {
            // 设置地图中心点
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(latLng).zoom(19.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), 200);
            bitmap = BitmapDescriptorFactory.fromBitmap(BitmapScaler.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_location_user), 72));
        } else if (0 == showMark) {
            bitmap = BitmapDescriptorFactory.fromBitmap(BitmapScaler.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_location_user), 72));
        } else {
            bitmap = BitmapDescriptorFactory.fromBitmap(BitmapScaler.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_parkinglot), 72));
        }

        // The anchor puts the coordinate at the icon's horizontal centre, 30% of its height down
        // from the top.
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .icon(bitmap)
                .extraInfo(bundle)
                .anchor(0.5f, 0.3f);

        baiduMap.addOverlay(options);
    }

    /**
     * EventBus calls these subscribers on a background thread, so each only forwards its event to
     * MainHandler, which does the work on its own thread: lots go as message 22, record lists as
     * 23 and record details as 24.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void afterDownloadParkingLot(ParkingLotEvent parkingLotResult) {
        Message msg = handler.obtainMessage(22, parkingLotResult);
        handler.sendMessage(msg);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void afterDownloadPublishInfo(PublishEvent option) {
        // Only publish-info events with code 256 are forwarded, as message 25; other codes are
        // dropped.
        if (256 == option.getCode()) {
            handler.sendEmptyMessage(25);
        }
    }

    /**
     * 订阅EventBus解析停车列表事件
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void afterDownloadParkingList(ParkingRecordsEvent parkingListResult) {
        Message msg = handler.obtainMessage(23, parkingListResult);
        handler.sendMessage(msg);
    }

    /**
     * 订阅停车记录详细信息
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void afterDownloadParkingDetail(OptionTypeA option) {
        Message msg = handler.obtainMessage(24, option);
        handler.sendMessage(msg);
    }

    /**
     * Handles the nearby-lot download result. It is skipped until a fix has been accepted, because
     * the user marker is redrawn from it.
     */
    private void handleParkingLotResult(ParkingLotEvent parkingLotResult) {
        // Clears the refreshing flag and spinner before the fix check, so a later refresh can
        // still start even when this result is skipped.
        isRefreshing = false;
        rotateLoading.stop();
        if (location == null) {
            return;
        }
        // clear removes every overlay, including the user marker, which is why that marker is
        // drawn again before the lot markers.
        baiduMap.clear();
        addLocationMarker(location.getLongitude(), location.getLatitude(), 0, -1);

        // On 256 all lots are reloaded from the store and each gets a marker; on 257 the label is
        // shown as a toast and the map keeps only the user marker.
        if (256 == parkingLotResult.getCode()) {
            nearbyParkingLots.clear();
            parkingLots = parkingLotStore.findAll();

            // Later pans are measured from the centre this download used, not from the user's fix.
            currentLatLng = new LatLng(refreshLocation.getLatitude(), refreshLocation.getLongitude());
            LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            for (int i = 0; i < parkingLots.size(); i++) {
                ParkingLot parkingLot = parkingLots.get(i);
                LatLng parkingLotLatLng = new LatLng(parkingLot.getLatitude(), parkingLot.getLongitude());
                // Distances are measured from the user's fix, not the map centre, and truncated to
                // whole metres. A lot joins the nearby list only when strictly closer than the
                // choosing distance; example: with a threshold of 500, a lot at 480 m is listed
                // and one at 500 m is not.
                int distance = (int) DistanceUtil.getDistance(myLatLng, parkingLotLatLng);
                parkingLot.setDistance(distance);
                parkingLots.set(i, parkingLot);
                if (distance < ParkingUtils.getDistanceForChoose(context)) {
                    nearbyParkingLots.add(parkingLot);
                }
                addLocationMarker(parkingLot.getLongitude(), parkingLot.getLatitude(), 1, parkingLot.getParkingLotId());
            }

            // Sorting uses ParkingLot's natural ordering, and the adapter is refreshed with the
            // same list object it already holds.
            Collections.sort(nearbyParkingLots);
            parkingLotAdapter.setRecords(nearbyParkingLots);
            parkingLotAdapter.notifyDataSetChanged();
            adjustRecyclerHeight(recyclerParking);
        } else if (257 == parkingLotResult.getCode()) {
            ToastUtils.showCenteredToast(context, parkingLotResult.getLabel());
        }
    }

    public void handleParkingRecordResult(OptionTypeA parkingDetailResult) {
        if (256 == parkingDetailResult.getCode()) {
            // With code 256 the label holds the record id. Only the billing of the first shown
            // record is updated, and only when that record, the list and the adapter all exist.
            // Codes other than 256 and 257 force a logout and close the screen.
            int parkingRecordId = Integer.valueOf(parkingDetailResult.getLabel());
            ParkingRecordDao parkingRecordStore = new ParkingRecordDao(context);
            ParkingRecord parkingRecord = parkingRecordStore.getById(parkingRecordId);

            if (parkingRecord != null && parkingRecords.size() > 0 && orderAdapter != null) {
                ParkingRecord old = parkingRecords.get(0);
                old.setBilling(parkingRecord.getBilling());
                orderAdapter.notifyItemChanged(0, old);
            }
        } else if (257 == parkingDetailResult.getCode()) {
            ToastUtils.showCenteredToast(context, parkingDetailResult.getLabel());
        } else {
            appManager.forceLogout();
            finish();
        }
    }

    private void updatePublishIcon() {
        // The unread icon is shown only when an identity is stored and either the publish store or
        // the feedback store reports unread items.
        String identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        if (TextUtils.isEmpty(identity)) {
            ivPublish.setImageResource(R.drawable.ic_menu_publishinfo_normal);
        } else {
            PublishInfoDao publishInfoStore = new PublishInfoDao(context);
            FeedBackDao feedBackStore = new FeedBackDao(context);
            boolean unreadPublish = publishInfoStore.hasUnread();
            boolean unreadFeedBack = feedBackStore.hasUnread();
            if (unreadPublish || unreadFeedBack) {
                ivPublish.setImageResource(R.drawable.ic_menu_publishinfo_unread);
            } else {
                ivPublish.setImageResource(R.drawable.ic_menu_publishinfo_normal);
            }
        }
    }

    private void showParkingLotInfoWindow(LatLng center) {
        LatLng latLng = null;
        // The previous info window is hidden first, so at most one is shown, and none when no lot
        // is near the centre.
        baiduMap.hideInfoWindow();

        // 地图中心 20 米内的第一个停车场
        ParkingLot selected = null;
        // This takes the first lot in parkingLots order that lies within 20 m, not the nearest
        // one.
        for (ParkingLot parkingLot : parkingLots) {
            latLng = new LatLng(parkingLot.getLatitude(), parkingLot.getLongitude());
            if (DistanceUtil.getDistance(center, latLng) < 20.0) {
                selected = parkingLot;
                break;
            }
        }

        if (selected != null) {
            // The id and distance are copied into finals so the click listener keeps the values of
            // the lot shown, even after selection changes.
            final int parkingLotId = selected.getParkingLotId();
            final int distance = selected.getDistance();
            View view = createInfoWindowView(selected);
            latLng = new LatLng(selected.getLatitude(), selected.getLongitude());
            InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), latLng, -60,
                    new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            Intent intent = new Intent(context, ParkingLotDetailActivity.class);
                            intent.putExtra("ParkingLotDetailActivity_PARKING_LOT_ID", parkingLotId);
                            intent.putExtra("ParkingLotDetailActivity_DISTANCE_PARKINGLOT", distance);
                            context.startActivity(intent);
                        }
                    });
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    private View createInfoWindowView(ParkingLot selected) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_info_window_parkinglot, null);
        TextView tvSpace = (TextView) view.findViewById(R.id.info_window_pakinglot_space);
        TextView tvState = (TextView) view.findViewById(R.id.info_window_parkinglot_state);
        TextView tvName = (TextView) view.findViewById(R.id.info_window_parkinglot_name);
        TextView tvCharge = (TextView) view.findViewById(R.id.info_window_parkinglot_charge);

        // More than 10 free spaces shows a default string instead of the count.
        tvSpace.setText(selected.getFreeSpaces() > 10 ? getString(R.string.main_activity_tv_space_default) : String.valueOf(selected.getFreeSpaces()));
        tvState.setText(getString(R.string.main_activity_tv_label_space));
        String content = String.format(getString(R.string.main_activity_tv_content), selected.getName());

        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
        // The colour span runs from index 3 to length minus 5, so the format string must place
        // exactly 3 characters before the name and 5 after it.
        spannableString.setSpan(colorSpan, 3, content.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvName.setText(spannableString);

        String chargeFormat;

        String chargeDay = getString(R.string.main_activity_tv_charge_day);
        String chargeNight = getString(R.string.main_activity_tv_charge_night);
        String start = ParkingUtils.getTimeRangePart(selected.getDayTime(), 0);
        String end = ParkingUtils.getTimeRangePart(selected.getDayTime(), 1);

        // The day rate applies when today's start time is not in the future and today's end time
        // is. Example: with a day range of 08:00–20:00, 14:00 shows the day rate and 21:00 the
        // night rate.
        if (!DateUtils.isInFuture(DateUtils.parseTodayTime(start, "yyyy-MM-dd HH:mm"))
                && DateUtils.isInFuture(DateUtils.parseTodayTime(end, "yyyy-MM-dd HH:mm"))) {
            chargeFormat = String.format(chargeDay, ParkingUtils.formatFee(selected.getDayCharge(), selected.getDayChargeUnit()));
        } else {
            chargeFormat = String.format(chargeNight, ParkingUtils.formatFee(selected.getNightCharge(), selected.getNightChargeUnit()));
        }
        tvCharge.setText(chargeFormat);

        return view;
    }

    private void startActivityWithLogin(Class<?> cls, boolean needLogin) {
        Intent intent = new Intent(context, cls);
        // Being logged in means only that a non-empty identity is stored.
        int identity = TextUtils.isEmpty(PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY")) ? 0 : 1;

        if (!needLogin) {
            startActivity(intent);
        } else {
            if (identity != 0) {
                startActivity(intent);
            } else {
                // A logged-out user is sent to login with type 0 under request 263;
                // onActivityResult takes no further step for type 0.
                intent = new Intent(context, LoginActivity.class);
                intent.putExtra("LoginActivity_Extral_Type", 0);
                startActivityForResult(intent, 263);
            }
        }
    }

    private void showParkingLotDetail(ParkingLot parkingLot) {
        LOG.error("mClickParkingLot = " + parkingLot.toString());
        // 显示停车场信息之前，判断当时是否有进行中的停车记录，若有，则不可以开始停车
        String spaces;
        String charge;
        String discount;
        // Any active record hides the start button, so only one parking session can be started
        // from here at a time.
        List<ParkingRecord> activeRecords = parkingRecordStore.findActive();
        boolean isParkingStarted = (null != activeRecords && activeRecords.size() > 0);

        // The button is also hidden when the lot is farther away than the choosing distance.
        if (isParkingStarted || parkingLot.getDistance() > ParkingUtils.getDistanceForChoose(context)) {
            infoBtnStart.setVisibility(View.GONE);
        } else {
            infoBtnStart.setVisibility(View.VISIBLE);
        }

        // 剩余车位
        spaces = parkingLot.getFreeSpaces() > 10 ? "10+" : String.valueOf(parkingLot.getFreeSpaces());
        // 计费规则
        String start = ParkingUtils.getTimeRangePart(parkingLot.getDayTime(), 0);
        String end = ParkingUtils.getTimeRangePart(parkingLot.getDayTime(), 1);

        if (!DateUtils.isInFuture(DateUtils.parseTodayTime(start, "yyyy-MM-dd HH:mm"))
                && DateUtils.isInFuture(DateUtils.parseTodayTime(end, "yyyy-MM-dd HH:mm"))) {
            charge = ParkingUtils.formatFee(parkingLot.getDayCharge(), parkingLot.getDayChargeUnit());
            charge += "(白天)";
        } else {
            charge = ParkingUtils.formatFee(parkingLot.getNightCharge(), parkingLot.getNightChargeUnit());
            charge += "(夜间)";
        }

        // 优惠时间
        if (parkingLot.getHasDiscount() == 0) {
            discount = "无优惠";
        } else {
            discount = parkingLot.getStartTime() + " - " + parkingLot.getEndTime();
            discount += (parkingLot.getDiscountType() == 0) ? "(消费优惠)" : "(积分优惠)";
        }

        infoTvName.setText(parkingLot.getName());
        infoTvType.setText(parkingLot.getChargeType());
        infoTvCharge.setText(charge);
        infoTvSpace.setText(spaces);
        infoTvDistance.setText(ParkingUtils.formatDistance(parkingLot.getDistance()));
        infoTvDiscount.setText(discount);

        infoSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * A list tap selects the lot by position in nearbyParkingLots, the list the adapter shows,
     * then runs the same login and plate flow as the sheet's start button and hides the list.
     */
    private class ParkingLotClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            LOG.error("SheetParkingLotOnClicked itemOnClick >>>");
            selectedParkingLot = nearbyParkingLots.get(position);
            ensureLoggedIn();
            parkingSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private void ensureLoggedIn() {
        // Does nothing while a start request is in flight. A logged-out user goes to login with
        // type 2, so onActivityResult continues to the plate chooser after a successful login.
        if (!isStartingParking) {
            /* 开始停车前确保对象id存在 */
            String identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
            if (TextUtils.isEmpty(identity)) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("LoginActivity_Extral_Type", 2);
                startActivityForResult(intent, 263);
            } else {
                showPlateNumberChooser();
            }
        }
    }

    private void showPlateNumberChooser() {
        final List<PlateNumber> plateNumbers = plateNumberStore.findAll();
        // A null or empty plate history goes straight to the input screen with type 0.
        if (plateNumbers == null || plateNumbers.size() == 0) {
            // 无历史车牌号，直接输入车牌号界面
            Intent intent = new Intent(context, PlateNumberInputActivity.class);
            intent.putExtra("PlateNumberInputActivity_TYPE", 0);
            startActivityForResult(intent, 260);
        } else {
            // 历史车牌号列表
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.cancelable(false);
            List<String> items = new ArrayList<>();
            for (PlateNumber record : plateNumbers) {
                items.add(record.getPlateNumber());
            }
            // The extra entry is added last and index 0 is preselected. The choice is matched by
            // its text, so a stored plate that equals this label would also open the input screen.
            items.add(mOtherPlateNumber);

            builder.title(mTitleDialogChooseNumber)
                    .items(items)
                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            if (mOtherPlateNumber.equals(text.toString())) {
                                Intent intent = new Intent(context, PlateNumberInputActivity.class);
                                intent.putExtra("PlateNumberInputActivity_TYPE", 2);
                                startActivityForResult(intent, 260);
                            } else {
                                startParking(text.toString());
                            }
                            return true;
                        }
                    });
            builder.positiveText(mButtomYes);
            builder.negativeText(mButtomNo);
            builder.build().show();
        }
    }

    private void startParking(final String plateNumber) {
        // Builds the loading dialog up front; it is only shown once the user confirms.
        final MaterialDialog loadingDialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .progress(true, 0)
                .content(getString(R.string.main_activity_dialog_content_loading_start_parking))
                .build();

        final String parkingLotName = selectedParkingLot.getName();
        String content = String.format(getString(R.string.main_activity_dialog_content_start_parking), parkingLotName);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
        // The highlight starts at offset 4 and spans the lot name, so the format string must put
        // exactly 4 characters before the name.
        spannableString.setSpan(colorSpan, 4, 4 + parkingLotName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.cancelable(false)
                .content(spannableString)
                .positiveText(mButtomSure)
                .negativeText(mButtomCancle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The flag and the hidden start button block repeated starts until one of
                        // the callbacks below restores them.
                        isStartingParking = true;
                        loadingDialog.show();
                        btnStartParking.setVisibility(View.GONE);

                        // The body uses the stored identity, the chosen plate, the selected lot's
                        // id and the user's accepted fix. A JSONException is only logged, and the
                        // request is still sent with whatever fields were already added.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("identity", PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY"));
                            jsonObject.put("plateNumber", plateNumber);
                            jsonObject.put("parkingLotId", selectedParkingLot.getParkingLotId());
                            jsonObject.put("longitude", location.getLongitude());
                            jsonObject.put("latitude", location.getLatitude());
                        } catch (JSONException e) {
                            LOG.error(e.getMessage());
                            e.printStackTrace();
                        }
                        String url = UrlConfig.getApiUrl(2) + "Parking/SelfStart";
                        HttpClient.getInstance().postAsync(url, jsonObject.toString(), new JsonCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                LOG.debug("开始停车成功.");
                                com.umeng.analytics.MobclickAgent.onEvent(context, "1_selfStartParking");
                                // Message 21 re-downloads the record list, and its result brings
                                // the new record and the timer onto the screen.
                                handler.sendEmptyMessage(21);

                                isStartingParking = false;
                                loadingDialog.dismiss();
                                ToastUtils.showCenteredToast(context, mSuccessParking);
                            }

                            @Override
                            public void onError(String message, int code) {
                                isStartingParking = false;
                                loadingDialog.dismiss();
                                // The start button only becomes visible again on failure; on
                                // success the reloaded record list decides whether it shows.
                                btnStartParking.setVisibility(View.VISIBLE);
                                ToastUtils.showCenteredToast(context, message);
                            }
                        });
                    }
                });

        builder.show();
    }

    private void handleParkingListResult(ParkingRecordsEvent parkingListResult) {
        LOG.error("showUnfinishParkingRecord >>>");
        // 257 shows the label and 258 forces a logout without closing the screen. Every other
        // code, including the synthetic 256 events from initData and message 25, rebuilds the
        // record area from local data.
        if (257 == parkingListResult.getCode()) {
            ToastUtils.showCenteredToast(context, parkingListResult.getLabel());
        } else if (258 == parkingListResult.getCode()) {
            appManager.forceLogout();
        } else {
            // 若计时器正在运行，则先中断
            if (isOrderTimerRunning) {
                isOrderTimerRunning = false;
                handler.removeCallbacks(orderTimerRunnable);
            }

            String identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
            if (TextUtils.isEmpty(identity)) {
                LOG.error("identity is empty.");
                if (orderAdapter != null) {
                    orderAdapter.setRecords(new ArrayList<ParkingRecord>());
                    orderAdapter.notifyDataSetChanged();
                }
                lyOrderExpand.setVisibility(View.GONE);
                btnStartParking.setVisibility(View.VISIBLE);
                tvUseDescription.setVisibility(View.VISIBLE);
            } else {
                // 当前停车记录
                tvUseDescription.setVisibility(View.GONE);
                // clear empties the old list object, which the adapter may still hold after an
                // expand, before the field is replaced by a new query result.
                parkingRecords.clear();
                parkingRecords = parkingRecordStore.findActive();
                // 当前登录用户
                UserLogin login = new UserLoginDao(context).findLoggedIn();

                // Only the first record is shown, collapsed, and the expand row appears only when
                // there is more than one. The adapter is created on the first non-empty load with
                // the logged-in user's phone number.
                if (parkingRecords != null && parkingRecords.size() > 0) {
                    btnStartParking.setVisibility(View.GONE);
                    List<ParkingRecord> records = new ArrayList<>();
                    records.add(parkingRecords.get(0));
                    if (parkingRecords.size() > 1) {
                        lyOrderExpand.setVisibility(View.VISIBLE);
                    } else {
                        lyOrderExpand.setVisibility(View.GONE);
                    }

                    if (orderAdapter != null) {
                        isOrderExpanded = false;
                        ivExpand.setImageResource(R.drawable.ic_drop_down_activity_main);
                        orderAdapter.setRecords(records);
                        orderAdapter.notifyDataSetChanged();
                    } else {
                        orderAdapter = new OrderMainAdapter(context, login.getPhoneNumber(), records, this);
                        recyclerOrder.setAdapter(orderAdapter);
                    }
                } else {
                    btnStartParking.setVisibility(View.VISIBLE);
                    if (orderAdapter != null) {
                        orderAdapter.setRecords(new ArrayList<ParkingRecord>());
                        orderAdapter.notifyDataSetChanged();
                    }
                }
                // 开启计时器
                boolean shouldStartTimer = parkingRecordStore.hasPending();
                if (parkingRecords.size() > 0 && shouldStartTimer) {
                    startOrderTimer();
                }
            }
        }
    }

    private void startOrderTimer() {
        // Seeds the count from the first record's duration, ticks once at once, then schedules the
        // repeating runnable 1000 ms later.
        if (!isOrderTimerRunning) {
            isOrderTimerRunning = true;
            elapsedSeconds = parkingRecords.get(0).getDuration();
            handler.sendEmptyMessage(19);
            handler.postDelayed(orderTimerRunnable, 1000);
        }
    }

    private void tickOrderTimer() {
        // Example: seeded with 898, the first tick gives 899 and the next gives 900; 900 is above
        // 899 and a multiple of 900, so message 20 re-downloads the first record one second later,
        // and the next refresh comes at 1800. The seed is increased before the check, so a seed of
        // 900 first reaches 901 and does not refresh.
        elapsedSeconds = elapsedSeconds + 1;
        ParkingRecord record = parkingRecords.get(0);
        record.setDuration(elapsedSeconds);
        orderAdapter.notifyItemChanged(0, record);

        // 刷新账单金额
        if (elapsedSeconds > 899 && elapsedSeconds % 900 == 0) {
            handler.sendEmptyMessageDelayed(20, 1000);
        }
    }

    private void checkForceUpdate() {
        // A stored force-update flag shows a blocking dialog with the stored explanation;
        // otherwise a normal update check runs with false.
        if (PreferenceStore.getInstance(context).getBoolean("PREF_FORCE_UPDATE_APPLICATION")) {
            String explain = PreferenceStore.getInstance(context).getString("PREF_FORCE_UPDATE_EXPLAIN");
            showForceUpdateDialog(explain);
        } else {
            updateChecker.checkForUpdate(false);
        }
    }

    private void showForceUpdateDialog(String explain) {
        // The dialog cannot be cancelled: cancel ends the app and update starts the update check
        // with both flags true.
        new MaterialDialog.Builder(context)
                .cancelable(false)
                .title(mTitleDialogUpdate)
                .content(explain)
                .negativeText(mButtomCancle)
                .positiveText(mButtomUpdate)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                        System.exit(0);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        updateChecker.checkForUpdate(true, true);
                    }
                }).show();
    }

    public void adjustRecyclerHeight(RecyclerView recyclerView) {
        // Measuring with UNSPECIFIED specs gives the list's full content height. Only lists with
        // more than 5 items are capped; smaller lists keep their current layout params.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int count = recyclerView.getAdapter().getItemCount();
        int allHeight = recyclerView.getMeasuredHeight();
        // 列表最多显示 5 项
        if (count > 5) {
            // Example: 8 items measuring 807 px give (807 - 7) / 8 = 100 per item, so the height
            // becomes 500 px and 5 items stay visible.
            int itemHeight = (allHeight - (count - 1)) / count;
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = itemHeight * 5;
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    private class LoginStateListener implements ScreenStateManager.ScreenStateListener {

        @Override
        public void onScreenOn() {
            // do nothing
        }

        @Override
        public void onScreenOff() {
            // Turning the screen off stops the timer; the reload on unlock restarts it with a
            // fresh duration.
            if (isOrderTimerRunning) {
                handler.removeCallbacks(orderTimerRunnable);
                isOrderTimerRunning = false;
            }
        }

        @Override
        public void onUserPresent() {
            String identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
            // On unlock, a logged-in user's record list is downloaded again through message 21,
            // and its result restarts the timer when needed.
            if (!TextUtils.isEmpty(identity)) {
                handler.sendEmptyMessage(21);
            }
        }
    }

    /**
     * Created in initFields without a Looper argument, so it uses the creating thread's looper and
     * every case runs there. Each number below is one step of the screen's flow.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Message message;

            switch (msg.what) {
                case 9:
                    // 定位完成, 标记当前位置并下载附近停车场
                    addLocationMarker(location.getLongitude(), location.getLatitude(), -1, -1);
                    message = handler.obtainMessage(16, DOWNLOAD_TYPES[0]);
                    handler.sendMessage(message);
                    break;
                case 21:
                    // 下载停车列表
                    DownloadParkingService.start(context, 256, -1);
                    break;
                case 20:
                    // 下载当前停车记录
                    ParkingRecord record = parkingRecords.get(0);
                    DownloadParkingService.start(context, 257, record.getRecordId());
                    break;
                case 19:
                    // 停车计时
                    tickOrderTimer();
                    break;
                case 16:
                    // The boxed Integer from DOWNLOAD_TYPES is unboxed by this cast. Type 0
                    // queries around the user's fix; types 1 and 2 query around refreshLocation,
                    // and type 1 also reloads the record list.
                    int type = (int) msg.obj;
                    rotateLoading.start();
                    isRefreshing = true;
                    LOG.error("mHandler MSG_DOWNLOAD_PARKINGLOT, type = " + type);
                    if (type == DOWNLOAD_TYPES[0]) {
                        // 定位后下载附近停车场
                        DownloadParkingLotService.start(context, location.getLongitude(), location.getLatitude());
                    } else if (type == DOWNLOAD_TYPES[1]) {
                        // 点击刷新按钮下载附近停车场
                        DownloadParkingService.start(context, 256, -1);
                        DownloadParkingLotService.start(context, refreshLocation.getLongitude(), refreshLocation.getLatitude());
                    } else {
                        // 滑动地图下载停车场信息
                        DownloadParkingLotService.start(context, refreshLocation.getLongitude(), refreshLocation.getLatitude());
                    }
                    break;
                case 22:
                    ParkingLotEvent parkingLotResult = (ParkingLotEvent) msg.obj;
                    handleParkingLotResult(parkingLotResult);
                    break;
                case 23:
                    ParkingRecordsEvent parkingListResult = (ParkingRecordsEvent) msg.obj;
                    handleParkingListResult(parkingListResult);
                    break;
                case 24:
                    OptionTypeA parkingDetailResult = (OptionTypeA) msg.obj;
                    handleParkingRecordResult(parkingDetailResult);
                    break;
                case 25:
                    // 公示信息已更新
                    updatePublishIcon();
                    // The 256 event takes the rebuild branch, which never reads the label, so the
                    // record area is redrawn from local data.
                    handleParkingListResult(new ParkingRecordsEvent(256, "Login Expired!"));
                    break;
                default:
                    break;
            }
        }
    }
}
