/*
 * Runs the main map screen: it shows the user's position and nearby parking lots as markers, and
 * it lets a logged-in user start a self-service parking session and then follow its running time
 * and fee. Most work goes through MessageHandler codes: 0 queries lots around a point, 1 starts
 * locating, 2 begins the start-parking flow, 3 reloads stored parking state, 4 ticks the timer, 5
 * fetches the current record and 6 requests a record refresh. Results come back through
 * actionReceiver broadcasts, which redraw markers, restore parking state or update the fee, and
 * through onLocation, which accepts the third fix it receives and then queries lots around it. The
 * flags locating, loadingParkingLots, startingParking and timerRunning are shared across these
 * paths to block duplicate requests.
 */
package com.valdador.ep.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.valdador.ep.adapters.TableAdapter;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.update.UpdateDialog;
import com.valdador.ep.db.CarInfoStore;
import com.valdador.ep.db.ParkingLotDataSource;
import com.valdador.ep.db.ParkingRecordStore;
import com.valdador.ep.db.PlateNumberStore;
import com.valdador.ep.db.PublishInfoDao;
import com.valdador.ep.db.UserAccountHelper;
import com.valdador.ep.listeners.LocationCallback;
import com.valdador.ep.managers.LocationHelper;
import com.valdador.ep.managers.ParkingStateManager;
import com.valdador.ep.network.ApiClient;
import com.valdador.ep.network.ApiResponseHandler;
import com.valdador.ep.data.ParkingLotLoader;
import com.valdador.ep.data.ParkingRecordManager;
import com.valdador.ep.data.PreferenceHelper;
import com.valdador.ep.utils.BitmapUtils;
import com.valdador.ep.utils.DateUtils;
import com.valdador.ep.utils.DisplayUtils;
import com.valdador.ep.utils.DurationFormatter;
import com.valdador.ep.utils.LocationUtils;
import com.valdador.ep.utils.MapNavigator;
import com.valdador.ep.utils.NetworkUtils;
import com.valdador.ep.utils.StatusBarUtil;
import com.valdador.ep.models.ParkingLot;
import com.valdador.ep.models.ParkingRecord;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.models.UserLogin;
import com.valdador.ep.service.DownloadPublishService;
import com.valdador.ep.views.CircularImageView;
import com.valdador.ep.views.MarkerClickPopup;
import com.valdador.ep.views.TableParkingLotPopup;
import com.litesuits.common.utils.InputMethodUtils;
import com.squareup.picasso.Picasso;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainNewActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, BaiduMap.OnMarkerClickListener, LocationCallback{

    /**
     * Values carried in the obj of message 0 to choose the query centre. Index 0 queries around
     * lastLocation, index 1 also refreshes parking records and then queries around the map centre,
     * and index 2 queries around the map centre only.
     */
    private static final int[] queryModes = new int[]{0, 1, 2};
    @BindView(R.id.toolbar_common_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mainactivity_navigation)
    NavigationView mNavigation;
    @BindView(R.id.mainactivity_drawer)
    DrawerLayout mDrawer;

    /**
     * Looked up in the navigation header by setupNavigationView rather than bound by annotation,
     * so both stay null until that call runs.
     */
    private TextView navUserName;
    private CircularImageView navHeadImage;

    @BindView(R.id.activity_main_layout_iv_location)
    LinearLayout restartLocationLayout;
    @BindView(R.id.activity_main_layout_iv_refresh)
    LinearLayout refreshLayout;

    @BindView(R.id.toolbar_common_iv_arrow_right)
    ImageView ivPublish;

    @BindView(R.id.mapfragment_mapview)
    MapView mMapview;

    @BindView(R.id.mapfragment_tv_parking_plate)
    TextView tvParkingPlate;
    @BindView(R.id.mapfragment_tv_parking_address)
    TextView tvParkingName;
    @BindView(R.id.mapfragment_tv_parking_time)
    TextView tvParkingTime;
    @BindView(R.id.mapfragment_tv_parking_charge)
    TextView tvParkingCharge;
    @BindView(R.id.mapfragment_ll_parking)
    LinearLayout llParkingInfo;
    @BindView(R.id.mapfragment_floatbutton_start_parking)
    Button btnStartParking;
    @BindView(R.id.mapfragment_floatlayout_invitation)
    RelativeLayout rlStartParking;
    @BindView(R.id.mapfragment_iv_restart_location)
    ImageView ivRestartLocation;
    @BindView(R.id.mapfragment_rotate_loading)
    RotateLoading rotateLoading;
    /**
     * Created in onCreate with the default constructor, so every message is handled on the main
     * thread, which the view updates in handleMessage depend on.
     */
    private MessageHandler handler;
    private Context context;
    private CarInfoStore userInfoStore;
    private ParkingLotDataSource parkingLotStore;
    private ParkingRecordStore parkingRecordStore;
    private PlateNumberStore plateNumberStore;
    private UpdateDialog updateManager;
    /**
     * Stays null until onLocation accepts a fix. startParking and mode 0 read it without a check.
     */
    private BDLocation lastLocation = null;
    /**
     * Updated at the end of each map move. It is the query centre for modes 1 and 2, and it is the
     * distance origin after a download when no fix has been accepted yet.
     */
    private BDLocation mapCenterLocation = new BDLocation();
    private BaiduMap baiduMap;
    /**
     * Every lot from the last download, read back from parkingLotStore; onMarkerClick and
     * showLotInfoWindow search it.
     */
    private List<ParkingLot> parkingLots;
    /**
     * The subset of parkingLots lying within LocationUtils.getNearbyRadius of the centre. It is
     * rebuilt on each download and is the data behind the table popup.
     */
    private List<ParkingLot> nearbyParkingLots;
    /**
     * Set by a marker tap or a table row, and read by the popup actions and by startParking.
     */
    private ParkingLot selectedParkingLot = null;
    private MarkerClickPopup markerPopup;
    private TableParkingLotPopup tablePopup;
    /**
     * Becomes true once showParkingRecord runs, and is passed to each MarkerClickPopup.
     */
    private boolean parking = false;
    /**
     * Guards against posting durationTicker twice, which would advance the timer twice per second.
     */
    private boolean timerRunning = false;
    /**
     * Advanced by one on every tick of durationTicker, which fires every 1000 ms. It is seeded
     * from the stored record duration.
     */
    private int parkingDuration;
    private ParkingRecord currentRecord;
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long lastBackPressTime = 0L;
    /**
     * Counts non-null fixes since the last accepted one; it is reset to 0 when the third fix
     * arrives.
     */
    private int locationCount;
    /**
     * Metres the map centre must move away from queryCenter before a finished map move triggers a
     * new lot query.
     */
    private int autoRefreshDistance = 0;
    /**
     * True from message 1 until onLocation accepts a fix. Both location controls are ignored while
     * it is set.
     */
    private boolean locating;
    /**
     * True from message 0 until the DOWNLOAD_PARKING_LOT broadcast arrives. It blocks manual
     * refresh and automatic requery.
     */
    private boolean loadingParkingLots;
    /**
     * True while a start request is in flight. It blocks the list button and message 2.
     */
    private boolean startingParking = false;
    /**
     * The point that map moves are measured from; it is set by an accepted fix and again by each
     * download.
     */
    private LatLng queryCenter;
    /**
     * Held in a field so that onDestroy can remove the same listener instance it added.
     */
    private ParkingStateManager.StateListener appStateListener;
    /**
     * Handles taps inside MarkerClickPopup. Every branch reads selectedParkingLot, which
     * onMarkerClick sets before it builds the popup.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popup_window_ly_chargetype:
                case R.id.popup_window_ly_charge:
                case R.id.popup_window_ly_free_space:
                case R.id.popup_window_ly_distance:
                case R.id.popup_window_tv_name:
                    // The detail screen receives the lot id and the distance that the download
                    // handler last computed for that lot.
                    Intent nintent = new Intent(context, ParkingLotDetailActivity.class);
                    nintent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_PARKING_LOT_ID", selectedParkingLot.getId());
                    nintent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_DISTANCE_PARKINGLOT", selectedParkingLot.getDistance());
                    context.startActivity(nintent);
                    break;
                case R.id.popup_window_btn_nav:
                    // Navigation starts only when MapNavigator already has a current position;
                    // otherwise the tap does nothing.
                    LatLng currentLocation = MapNavigator.getCurrentLocation();
                    LatLng dest = new LatLng(selectedParkingLot.getLatitude(), selectedParkingLot.getLongitude());
                    if (currentLocation != null) {
                        MapNavigator.navigate(currentLocation, dest, context.getApplicationContext());
                    }
                    break;
                case R.id.popup_window_tv_discount:
                case R.id.popup_window_iv_discount:
                    Intent intent = new Intent(context,DiscountActivity.class);
                    intent.putExtra("block_id",selectedParkingLot.getId());
                    intent.putExtra("parking_lot_type",0);
                    context.startActivity(intent);
                    break;
                // Start hands off to message 2, which checks login and the startingParking flag,
                // and then the popup is closed.
                case R.id.popup_window_btn_start:
                    handler.sendEmptyMessage(2);
                    markerPopup.dismiss();
                default:
                    break;
            }
        }
    };
    /**
     * A table row selects its lot by position. The indexes line up because the table popup was
     * built from nearbyParkingLots itself. The row then starts the same flow as the popup's start
     * button.
     */
    private TableAdapter.OnItemClickListener tableItemClickListener = new TableAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            selectedParkingLot = nearbyParkingLots.get(position);
            handler.sendEmptyMessage(2);
            tablePopup.dismiss();
        }
    };
    /**
     * Reposts itself every 1000 ms and sends message 4 on each run. It keeps going until
     * removeCallbacks is called in restoreParkingState, in appStateListener.onStop or in
     * onDestroy.
     */
    private Runnable durationTicker = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(4);
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Receives the results of work started elsewhere and dispatches on the action string. Each
     * action compared here is one of those added in registerActionReceiver.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.valdador.ep.UPDATE_USER_INFO")) {
                refreshUserInfo();
            } else if (action.equals("com.valdador.ep.USER_PARKING1")) {
                // Only a successful parking response reloads stored state through message 3; a
                // failure leaves the screen unchanged.
                boolean result = intent.getBooleanExtra("result_state", false);
                if (result) {
                    handler.sendEmptyMessage(3);
                }
            } else if (action.equals("com.valdador.ep.DOWNLOAD_PARKING_LOT")) {
                // A finished download clears the loading flag so that refresh and automatic
                // requery can run again. It then rebuilds the nearby list and every marker from
                // scratch.
                rotateLoading.stop();
                loadingParkingLots = false;
                nearbyParkingLots.clear();
                baiduMap.clear();

                // Lots are read back from the local store, not from the broadcast. queryCenter
                // moves to the current map centre, so later map moves are measured from here.
                parkingLots = parkingLotStore.getParkingLots();
                queryCenter = new LatLng(mapCenterLocation.getLatitude(), mapCenterLocation.getLongitude());

                LatLng center = queryCenter;
                if (lastLocation != null) {
                    // When a fix exists, the user marker is redrawn with type 0, which leaves the
                    // camera in place, unlike the type -1 used in onLocation.
                    addLotMarker(lastLocation.getLongitude(), lastLocation.getLatitude(), 0, -1);
                    center = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
                for (int i = 0; i < parkingLots.size(); i++) {
                    ParkingLot lot = parkingLots.get(i);
                    LatLng lotLocation = new LatLng(lot.getLatitude(), lot.getLongitude());
                    // Distance is taken from the last accepted fix (the map centre before one),
                    // and truncated to whole metres.
                    int distance = (int) DistanceUtil.getDistance(center, lotLocation);
                    lot.setDistance(distance);
                    parkingLots.set(i, lot);
                    // Suppose the radius were 500: a lot 480.9 m away is truncated to 480 and
                    // listed, while one 500.2 m away becomes 500 and is left out, because the test
                    // is strictly less than.
                    if (distance < LocationUtils.getNearbyRadius()) {
                        nearbyParkingLots.add(lot);
                    }
                    addLotMarker(lot.getLongitude(), lot.getLatitude(), 1, lot.getId());
                }
            } else if (action.equals("com.valdador.ep.USER_PARKING_DETAIL")) {
                boolean result = intent.getBooleanExtra("result_state", false);
                if (result) {
                    try {
                        // The fee is shown only when the fetched record has the same id as the
                        // record on screen, so a response for another record does not overwrite
                        // it.
                        JSONObject json = new JSONObject(intent.getStringExtra("result"));
                        ParkingRecord record = ParkingRecord.fromJson(json);
                        if (record != null && currentRecord != null) {
                            if (currentRecord.getId() == (record.getId())) {
                                String fee = record.getFee() + getString(R.string.common_money_unit);
                                tvParkingCharge.setText(fee);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed payload is only logged, and the displayed fee stays as it
                        // was.
                        e.printStackTrace();
                    }
                }
            } else if (action.equals("com.valdador.ep.LOGIN_SUCCESS")) {
                if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                    mDrawer.closeDrawer(GravityCompat.START);
                }
            }else if (action.equals("com.valdador.ep.UPDATE_PUBLISHINFO")){
                updatePublishIcon();
            }
        }
    };

    /**
     * With no saved plates the user is sent to plate entry under request 260, whose result starts
     * parking with the first saved plate. Otherwise a non-cancellable single-choice list offers
     * each plate plus one extra "other" entry.
     */
    private void choosePlateNumber() {
        List<PlateNumber> platenumbers = plateNumberStore.getPlateNumbers();
        if (platenumbers == null || platenumbers.size() == 0) {
            Intent intent = new Intent(this, PlateNumberInputActivity.class);
            intent.putExtra("com.valdador.ep.activities.PlateNumberInputActivity_TYPE", 0);
            startActivityForResult(intent, 260);
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.cancelable(false);

            List<String> platenumberList = new ArrayList<>();
            for (PlateNumber platenumber : platenumbers) {
                platenumberList.add(platenumber.getNumber());
            }
            platenumberList.add(getString(R.string.main_activity_dialog_list_other_platenumber));

            // Index 0 is preselected, so confirming without touching the list picks the first
            // saved plate.
            builder.title(getString(R.string.main_activity_dialog_title_platenumber))
                    .items(platenumberList)
                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            String platenumber = text.toString();
                            // Picking the "other" entry sends an empty plate number. For a record
                            // without a plate, showParkingRecord displays a masked phone number
                            // instead.
                            if (getString(R.string.main_activity_dialog_list_other_platenumber).equals(platenumber)) {
                                platenumber = "";
                            }
                            startParking(platenumber);
                            // Returning true accepts the selection, so parking confirmation starts
                            // from here.
                            return true;
                        }
                    });
            builder.positiveText(getString(R.string.common_button_yes));
            builder.negativeText(getString(R.string.common_button_no));
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
    }



    /**
     * Called on every map tap, so tapping the map dismisses an open keyboard.
     */
    private void hideKeyboard(){
        if (InputMethodUtils.isActive(context)){
            InputMethodUtils.hideSoftInput(MainNewActivity.this);
        }
    }

    /**
     * 当有最新的发布信息时改变menu图标
     */
    private void updatePublishIcon(){
        // Runs once at startup and again on each UPDATE_PUBLISHINFO broadcast. The icon follows
        // whatever hasUnread reports at that moment.
        PublishInfoDao dao = new PublishInfoDao(context);
        if(dao.hasUnread()){
            ivPublish.setImageResource(R.drawable.ic_menu_publishinfo_unread);
        }else{
            ivPublish.setImageResource(R.drawable.ic_menu_publishinfo_normal);
        }
    }

    /**
     * Builds the bubble shown above a lot near the map centre: free spaces, the lot name with part
     * of the text coloured, and the rate that applies now.
     */
    private View createInfoWindowView(ParkingLot parkingLot) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_info_window_parkinglot, null);
        TextView tvSpace = (TextView) view.findViewById(R.id.info_window_pakinglot_space);
        TextView tvState = (TextView) view.findViewById(R.id.info_window_parkinglot_state);
        TextView tvName = (TextView) view.findViewById(R.id.info_window_parkinglot_name);
        TextView tvRate = (TextView) view.findViewById(R.id.info_window_parkinglot_charge);

        // Seven free spaces show as "7", and exactly 10 still shows "10", but 11 or more show the
        // default string instead of a number.
        tvSpace.setText(parkingLot.getAvailableSpaces() > 10 ? getString(R.string.main_activity_tv_space_default) : String.valueOf(parkingLot.getAvailableSpaces()));
        tvState.setText(getString(R.string.main_activity_tv_label_space));

        String nameText = String.format(getString(R.string.main_activity_tv_content), parkingLot.getName());
        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(nameText);
        ForegroundColorSpan styleSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary));
        // The colour covers the text from index 3 up to five characters before the end; for a
        // 20-character formatted string that is indices 3 to 14. Changing the fixed text of
        // main_activity_tv_content shifts which characters are coloured.
        nameBuilder.setSpan(styleSpan, 3, nameText.length() - 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvName.setText(nameBuilder);

        String chargeFormat = getString(R.string.main_activity_tv_charge_day);
        String nightChargeFormat = getString(R.string.main_activity_tv_charge_night);

        // Both bounds are parsed with "yyyy-MM-dd HH:mm", so formatTime must return that shape.
        // The night rate is used when the start test fails or the end test passes; the day rate
        // otherwise.
        String start = LocationUtils.formatTime(parkingLot.getChargeTimeRange(), 0);
        String end = LocationUtils.formatTime(parkingLot.getChargeTimeRange(), 1);
        // If formatTime produced today's 08:00 and 20:00, then at 21:00 the end is past and the
        // night rate shows. At 07:00 the start is not yet past, which also gives the night rate.
        // At 12:00 neither test fires, so the day rate shows.
        if (!DateUtils.isBeforeNow(DateUtils.parseDate(start, "yyyy-MM-dd HH:mm")) || DateUtils.isBeforeNow(DateUtils.parseDate(end, "yyyy-MM-dd HH:mm"))) {
            chargeFormat = nightChargeFormat;
            tvRate.setText(String.format(chargeFormat, LocationUtils.formatFee(parkingLot.getNightRate(), parkingLot.getNightRateUnit())));
        } else {
            tvRate.setText(String.format(chargeFormat, LocationUtils.formatFee(parkingLot.getDayRate(), parkingLot.getDayRateUnit())));
        }
        return view;
    }

    /**
     * Adds one marker and stores the lot id in its extra bundle, which onMarkerClick reads back;
     * an id of -1 marks a marker that is not a lot. Type -1 also animates the camera to the point
     * at zoom 19 over 200 ms and uses the user icon. Type 0 uses the user icon without moving the
     * camera, and any other type uses the parking-lot icon. Each icon is passed through
     * BitmapUtils.scaleBitmap with 72.
     */
    private void addLotMarker(double longitude, double latitude, int type, int parkingLotId) {
        LatLng position = new LatLng(latitude, longitude);
        Bundle bundle = new Bundle();
        bundle.putInt("parkingLotId", parkingLotId);
        BitmapDescriptor locationBitmap;

        if (-1 == type) {
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(position).zoom(19f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), 200);
            locationBitmap = BitmapDescriptorFactory.fromBitmap(
                    BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_location_user), 72));
        } else {
            if (0 == type) {
                locationBitmap = BitmapDescriptorFactory.fromBitmap(BitmapUtils.scaleBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_location_user), 72));
            } else {
                locationBitmap = BitmapDescriptorFactory.fromBitmap(BitmapUtils.scaleBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_parkinglot), 72));
            }
        }
        // The anchor puts the given point at the icon's horizontal centre, 30% of the way down
        // from its top.
        MarkerOptions locOption = new MarkerOptions().position(position).icon(locationBitmap).extraInfo(bundle).anchor(0.5f, 0.3f);
        baiduMap.addOverlay(locOption);
    }

    /**
     * Dims the whole window to 0.6 while a popup is open; each popup's dismiss listener sets it
     * back to 1.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Called after every map move with the new centre. It hides any open bubble, then shows one
     * for the first lot in list order that lies within 20 m of the centre. When several lots are
     * that close, the one chosen is not necessarily the nearest.
     */
    private void showLotInfoWindow(LatLng centerLatLng) {
        baiduMap.hideInfoWindow();

        ParkingLot nearestParkingLot = null;
        for (ParkingLot parkingLot : parkingLots) {
            LatLng lotLocation = new LatLng(parkingLot.getLatitude(), parkingLot.getLongitude());
            double distance = DistanceUtil.getDistance(centerLatLng, lotLocation);
            if (distance < 20) {
                nearestParkingLot = parkingLot;
                break;
            }
        }

        if (nearestParkingLot != null) {
            // The id and distance are copied into finals, so the click opens the detail screen for
            // this lot even if the list is reloaded later.
            final int lotId = nearestParkingLot.getId();
            final int distance = nearestParkingLot.getDistance();
            View infoWindowView = createInfoWindowView(nearestParkingLot);
            LatLng infoWindowLatLng = new LatLng(nearestParkingLot.getLatitude(), nearestParkingLot.getLongitude());
            // -60 is the bubble's vertical offset from the lot's position.
            InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView),
                    infoWindowLatLng, -60, new InfoWindow.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick() {
                    Intent intent = new Intent(context, ParkingLotDetailActivity.class);
                    intent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_PARKING_LOT_ID", lotId);
                    intent.putExtra("com.valdador.ep.activities.ParkingLotDetailActivity_DISTANCE_PARKINGLOT", distance);
                    context.startActivity(intent);
                }
            });
            baiduMap.showInfoWindow(infoWindow);
        }
    }

    /**
     * Switches the bottom area from the start button to the record panel and stores the record as
     * currentRecord, which the timer, the fee fetch and the panel click all use.
     */
    private void showParkingRecord(ParkingRecord record) {
        parking = true;
        currentRecord = record;

        llParkingInfo.setVisibility(View.VISIBLE);
        rlStartParking.setVisibility(View.GONE);
        if (TextUtils.isEmpty(currentRecord.getPlateNumber())) {
            UserAccountHelper userAccountHelper = new UserAccountHelper(context);
            UserLogin user = userAccountHelper.getUserLogin();
            // When the record has no plate, the login phone is shown masked, so 12345678901
            // becomes 123****8901.
            String plate = user.getPhone().substring(0, 3) + "****" + user.getPhone().substring(7);
            tvParkingPlate.setText(plate);
        } else {
            tvParkingPlate.setText(currentRecord.getPlateNumber());
        }

        String address = getString(R.string.main_activity_tv_label_parking_info_name) + currentRecord.getParkingLotName();
        // Shows the stored duration; if the timer starts afterwards, it counts on from this same
        // value through parkingDuration.
        String time = getString(R.string.main_activity_tv_label_parking_info_duration) + DurationFormatter.format(currentRecord.getDuration());
        String money = currentRecord.getFee() + getString(R.string.common_money_unit);

        tvParkingName.setText(address);
        tvParkingTime.setText(time);
        tvParkingCharge.setText(money);
    }

    /**
     * A screen that needs login opens directly only when EPApp.getIdentity is set. Otherwise
     * LoginActivity opens with LOGIN_TYPES[0] under request 263, and onActivityResult then only
     * closes the drawer, so the user must tap the entry again.
     */
    private void navigateTo(final Class<?> targetActivity, boolean requireLogin) {
        Intent intent = new Intent(context, targetActivity);
        boolean login = EPApp.getIdentity() != null;
        if (!requireLogin) {
            startActivity(intent);
        } else {
            if (login) {
                startActivity(intent);
            } else {
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.putExtra("com.valdador.ep.LoginActivity_Extral_Type", LoginActivity.LOGIN_TYPES[0]);
                startActivityForResult(loginIntent, 263);
            }
        }
    }

    /**
     * The dialog cannot be cancelled. Declining finishes the activity and ends the process, and
     * accepting starts the download through updateManager with both flags set to true.
     */
    private void showForceUpdateDialog(String explain) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .title(getString(R.string.common_title_update))
                .content(explain)
                .negativeText(getString(R.string.common_button_cancle))
                .negativeColor(ContextCompat.getColor(context, R.color.material_color_negative_btn))
                .positiveText(getString(R.string.common_btn_update))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        MainNewActivity.this.finish();
                        System.exit(0);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        updateManager.download(true, true);
                    }
                })
                .show();
    }

    /**
     * Asks for confirmation, then sends the start request with the plate (which may be empty), the
     * selected lot id and the last accepted fix. startingParking blocks new attempts while the
     * request runs. The start area is hidden at once and shown again only if the request fails; on
     * success, message 6 asks ParkingRecordManager to refresh.
     */
    private void startParking(final String platenumber) {
        // The progress dialog is built in advance so that both response callbacks dismiss the same
        // instance.
        final MaterialDialog loadingDialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .progress(true, 0)
                .content(getString(R.string.main_activity_dialog_content_loading_start_parking))
                .build();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.cancelable(false)
                .content(getString(R.string.main_activity_dialog_content_start_parking))
                .contentColor(ContextCompat.getColor(context, android.R.color.black))
                .positiveText(getString(R.string.common_button_yes))
                .negativeText(getString(R.string.common_button_no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startingParking = true;
                        loadingDialog.show();
                        rlStartParking.setVisibility(View.GONE);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("identity", EPApp.getIdentity());
                            json.put("plateNumber", platenumber);
                            json.put("parkingLotId", selectedParkingLot.getId());
                            json.put("longitude", lastLocation.getLongitude());
                            json.put("latitude", lastLocation.getLatitude());
                        } catch (JSONException e) {
                            // A JSON error is only logged, and the request is still sent with the
                            // fields that were added before it.
                            e.printStackTrace();
                        }
                        ApiClient.getInstance().request("Parking/SelfStart", 2, json, new ApiResponseHandler() {
                            @Override
                            protected void onSuccess(JSONObject response) {
                                com.c.a.b_2.a(context, "1_selfStartParking");
                                handler.sendEmptyMessage(6);
                                startingParking = false;
                                loadingDialog.dismiss();
                                Toast.makeText(context, getString(R.string.main_activity_toast_success_start_parking), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            protected void onFailure(String error) {
                                startingParking = false;
                                loadingDialog.dismiss();
                                rlStartParking.setVisibility(View.VISIBLE);
                                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Runs only with a network connection. With forceInit it first places the user marker at a
     * fixed coordinate and moves the camera there, so the map has a view before any fix arrives.
     * The permission check then decides whether locating starts.
     */
    private void locate(boolean forceInit) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (forceInit) {
                addLotMarker(113.329105, 23.139442, 0, -1);
            }
            checkPermissions();
        } else {
            Toast.makeText(context, getString(R.string.common_network_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A stored force-update flag takes precedence: the saved explanation is shown in the blocking
     * dialog, and no normal update check is made.
     */
    private void checkUpdate() {
        PreferenceHelper pref = PreferenceHelper.getInstance();
        if (pref.contains("com.valdador.ep_FORCE_UPDATE_APPLICATION")) {
            String explain = pref.getString("com.valdador.ep_FORCE_UPDATE_EXPLAIN");
            showForceUpdateDialog(explain);
        } else {
            updateManager.check(false);
        }
    }

    /**
     * Connects the drawer toggle to the drawer and syncs it. It then sets the user icon as the
     * navigation icon and makes that icon open the drawer from the start edge, and it titles the
     * toolbar with the app name.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.main_activity_navigation_drawer_open, R.string.main_activity_navigation_drawer_close);
        mDrawer.a(toggle);
        toggle.syncState();
        toggle.a(true);
        mToolbar.setNavigationIcon(R.drawable.ic_menu_user);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(GravityCompat.START);
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().a(false);
            TextView tvTitle = (TextView) mToolbar.findViewById(R.id.toolbar_common_tv_title);
            tvTitle.setText(getResources().getString(R.string.app_name));
        }
    }

    private void setupNavigationView() {
        mNavigation.setNavigationItemSelectedListener(this);
        View headerView = mNavigation.getHeaderView(0);
        navUserName = (TextView) headerView.findViewById(R.id.nav_tv_name);
        navHeadImage = (CircularImageView) headerView.findViewById(R.id.nav_circulariv_head);
        // onClick responds to the header only if the header's id is nav_llyt_headerview.
        headerView.setOnClickListener(this);
    }

    /**
     * Sends clicks from the panel and buttons to this activity's onClick and registers it for
     * location fixes. Both registrations made here are undone in onDestroy.
     */
    private void setupListeners() {
        llParkingInfo.setOnClickListener(this);
        btnStartParking.setOnClickListener(this);
        ivRestartLocation.setOnClickListener(this);
        restartLocationLayout.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        ivPublish.setOnClickListener(this);
        LocationHelper.getInstance(context).registerCallback(this);
        // onStart asks for a record refresh through message 6 when a user is logged in. onStop
        // stops the ticker but leaves the panel as it is.
        appStateListener = new ParkingStateManager.StateListener() {
            @Override
            public void onStart() {
                if (EPApp.getIdentity() != null) {
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onStop() {
                if (timerRunning) {
                    handler.removeCallbacks(durationTicker);
                    timerRunning = false;
                }
            }

            @Override
            public void onReset() {
            }
        };
        ParkingStateManager.getInstance(context).addListener(appStateListener);
    }

    /**
     * The six actions added here must match the ones actionReceiver compares against. The receiver
     * is unregistered in onDestroy.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valdador.ep.UPDATE_USER_INFO");
        filter.addAction("com.valdador.ep.USER_PARKING1");
        filter.addAction("com.valdador.ep.DOWNLOAD_PARKING_LOT");
        filter.addAction("com.valdador.ep.USER_PARKING_DETAIL");
        filter.addAction("com.valdador.ep.LOGIN_SUCCESS");
        filter.addAction("com.valdador.ep.UPDATE_PUBLISHINFO");
        context.registerReceiver(actionReceiver, filter);
    }

    /**
     * Turns off the map's own location layer and controls; the user position is instead drawn as
     * an ordinary marker by addLotMarker.
     */
    private void setupMap() {
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        baiduMap.setMyLocationEnabled(false);
        mMapview.showScaleControl(false);
        mMapview.showZoomControls(false);
    }

    private void setupMapListeners() {
        if (baiduMap != null) {
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    hideKeyboard();
                }

                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }
            });
            // The map-loaded callback is what starts the first locate, with forceInit set to true.
            baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    locate(true);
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
                    LatLng newCenter = baiduMap.getMapStatus().target;
                    mapCenterLocation.setLatitude(newCenter.latitude);
                    mapCenterLocation.setLongitude(newCenter.longitude);
                    int distance = (int) DistanceUtil.getDistance(newCenter, queryCenter);
                    // With autoRefreshDistance at 1000, a pan that ends 999 m from queryCenter
                    // only updates the bubble. A pan that ends 1000 m or more away also sends
                    // message 0 with mode 2, unless a load is already running.
                    if (autoRefreshDistance <= distance && !loadingParkingLots) {
                        Message message = handler.obtainMessage(0, Integer.valueOf(queryModes[2]));
                        handler.sendMessage(message);
                    }
                    showLotInfoWindow(newCenter);
                }
            });
        }
    }

    /**
     * Resets the header to the logged-out name and the default picture first, so a logout shows
     * even when nothing below runs. Then, if a user is logged in and has stored info, it shows
     * that user's name and head image.
     */
    private void refreshUserInfo() {
        navUserName.setText(this.getResources().getString(R.string.main_activity_nav_username_no_login));
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.iv_user_default);
        navHeadImage.setImageBitmap(bitmap);
        if (EPApp.getIdentity() != null) {
            UserInfo userInfo = userInfoStore.getUserInfo(EPApp.getUserId());
            if (userInfo != null) {
                if (TextUtils.isEmpty(userInfo.getNickname())) {
                    // An empty nickname falls back to the masked phone, following the same
                    // first-three, last-four pattern as showParkingRecord.
                    String nickname = userInfo.getPhone().substring(0, 3) + "****" + userInfo.getPhone().substring(7);
                    navUserName.setText(nickname);
                } else {
                    navUserName.setText(userInfo.getNickname());
                }

                if (!TextUtils.isEmpty(userInfo.getHeadImageUrl())) {
                    Picasso.with(context).
                            load(userInfo.getHeadImageUrl()).
                            placeholder(R.mipmap.iv_user_default).error(R.mipmap.iv_user_default).
                            into(navHeadImage);
                }
            }
        }
    }

    /**
     * Two presses within 2000 ms exit the app. Presses at t=0 and t=1500 finish the activity and
     * end the process, while presses at t=0 and t=2500 only show the toast a second time.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(context, getString(R.string.main_activity_toast_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            com.c.a.b_2.c(MainNewActivity.this);
            finish();
            System.exit(0);
        }
    }

    /**
     * Both fine location and external storage are required. With both granted it starts locating
     * through message 1 and checks for updates; otherwise it asks for both under request 257, and
     * onRequestPermissionsResult carries on from there.
     */
    private void checkPermissions() {
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            handler.sendEmptyMessage(1);
            checkUpdate();
        } else {
            // On API levels below 23 with a permission missing, nothing further happens: there is
            // no locating and no update check.
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 257);
            }
        }
    }

    /**
     * Rebuilds the bottom panel from the local record store. The ticker is stopped first, so a
     * restore never leaves two tickers running.
     */
    private void restoreParkingState() {
        parking = false;
        if (timerRunning) {
            timerRunning = false;
            handler.removeCallbacks(durationTicker);
        }

        if (EPApp.getIdentity() == null) {
            LocationUtils.setHasParkingRecord(false);
            llParkingInfo.setVisibility(View.GONE);
            rlStartParking.setVisibility(View.VISIBLE);
        } else {
            // A record from getRecord(0) wins and restarts the timer from its stored duration. A
            // record found only in getRecord(1) is shown without ticking. With neither, or when
            // logged out, the start button returns.
            ParkingRecord startedRecord = parkingRecordStore.getRecord(0);
            ParkingRecord endedRecord = parkingRecordStore.getRecord(1);
            if (startedRecord == null && endedRecord == null) {
                LocationUtils.setHasParkingRecord(false);
                llParkingInfo.setVisibility(View.GONE);
                rlStartParking.setVisibility(View.VISIBLE);
            } else {
                LocationUtils.setHasParkingRecord(true);
                if (startedRecord == null) {
                    showParkingRecord(endedRecord);
                } else {
                    parkingDuration = startedRecord.getDuration();
                    showParkingRecord(startedRecord);
                    startParkingTimer();
                }
            }
        }
    }

    /**
     * Sends message 4 once right away, then durationTicker sends it every second. The timerRunning
     * flag keeps a second call from doubling the rate, and the currentRecord check stops the timer
     * from starting before any record is shown.
     */
    private void startParkingTimer() {
        if (!timerRunning && currentRecord != null) {
            timerRunning = true;
            handler.sendEmptyMessage(4);
            handler.postDelayed(durationTicker, 1000);
        }
    }

    /**
     * Each tick adds one before display, so the immediate message 4 sent by startParkingTimer
     * already moves the shown duration one step past the stored value.
     */
    private void tickParkingDuration() {
        parkingDuration++;
        String duration = getString(R.string.main_activity_tv_label_parking_info_duration) +
                DurationFormatter.format(parkingDuration);
        tvParkingTime.setText(duration);
        // At 900, 1800 and each later multiple of 900 the record is fetched again 2000 ms later
        // through message 5. The value 0 never triggers because of the check against 899.
        if (parkingDuration > 899 && parkingDuration % 900 == 0) {
            handler.sendEmptyMessageDelayed(5, 2000);
        }
    }

    /**
     * The start button opens a table of nearby lots, or shows a toast when there are none. The
     * start area is hidden and the window dimmed while the table is open, and its dismiss listener
     * undoes both.
     */
    private void showParkingLotList() {
        if (nearbyParkingLots.size() == 0) {
            Toast.makeText(context, getString(R.string.main_activity_toast_no_parkinglot), Toast.LENGTH_SHORT).show();
        } else {
            rlStartParking.setVisibility(View.GONE);
            tablePopup = new TableParkingLotPopup(context, nearbyParkingLots, tableItemClickListener);
            tablePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rlStartParking.setVisibility(View.VISIBLE);
                    setWindowAlpha(1f);
                }
            });
            // The vertical offset equals the navigation bar height, so the popup sits above that
            // bar.
            int offset = DisplayUtils.getNavigationBarHeight(context);
            setWindowAlpha(0.6f);
            tablePopup.showAtLocation(findViewById(R.id.mapfragment_ll_main), Gravity.BOTTOM, 0, offset);
        }
    }

    /**
     * Ignores null fixes and acts only when the count reaches 3. It then stops the spinner, saves
     * the fix, makes it both lastLocation and queryCenter, draws the user marker with a camera
     * move, queries lots around it with mode 0 and stops LocationHelper.
     */
    @Override
    public void onLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            locationCount++;
            // The count is reset to 0 here, so each later locate again waits for three fixes.
            if (3 == locationCount) {
                rotateLoading.stop();
                locating = false;
                queryCenter = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                LocationUtils.saveLocation(bdLocation);
                locationCount = 0;
                lastLocation = bdLocation;
                addLotMarker(bdLocation.getLongitude(), bdLocation.getLatitude(), -1, -1);
                Message message = handler.obtainMessage(0, Integer.valueOf(queryModes[0]));
                handler.sendMessage(message);
                LocationHelper.getInstance(context).stop();
            }

        }
    }

    /**
     * Recharge, records, cars and feedback need a login, while config and recommend open directly.
     * Returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_quik_recharge:
                navigateTo(RechargeNewActivity.class, true);
                break;
            case R.id.nav_parkrecord:
                navigateTo(ParkRecordActivity.class, true);
                break;
            case R.id.nav_cars:
                navigateTo(PlateNumbersActivity.class, true);
                break;
            case R.id.nav_feedback:
                navigateTo(FeedBackActivity.class, true);
                break;
            case R.id.nav_config:
                navigateTo(ConfigActivity.class, false);
                break;
            case R.id.nav_recommend:
                navigateTo(RecommendActivity.class, false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Colours the status bar with colorPrimary through StatusBarUtil's variant for a DrawerLayout
     * root.
     */
    @Override
    protected void setStatusBarColor() {
        int color = ContextCompat.getColor(this, R.color.colorPrimary);
        StatusBarUtil.setColorForDrawerLayout(this,
                (DrawerLayout) findViewById(R.id.mainactivity_drawer),
                color,
                112);
    }

    /**
     * Only RESULT_OK results are handled; any other result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 263:
                    // The login screen echoes the type it was opened with. LOGIN_TYPES[0] comes
                    // from navigateTo and only closes the drawer, while LOGIN_TYPES[2] comes from
                    // message 2 and continues to plate choice.
                    int type = data.getIntExtra("com.valdador.ep.LoginActivity_Extral_Type", 0);
                    if (LoginActivity.LOGIN_TYPES[0] == type) {
                        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                            mDrawer.closeDrawer(GravityCompat.START);
                        }
                    } else if (LoginActivity.LOGIN_TYPES[2] == type) {
                        choosePlateNumber();
                    }
                    break;
                // After plate entry, parking starts with the first saved plate; if the list is
                // still empty, nothing happens.
                case 260:
                    List<PlateNumber> platenumbers = plateNumberStore.getPlateNumbers();
                    if (platenumbers != null && platenumbers.size() > 0) {
                        String platenumber = platenumbers.get(0).getNumber();
                        startParking(platenumber);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            handleBackPress();
        }
    }

    /**
     * Both location controls share one path and are ignored while locating. Refresh sends mode 1
     * unless a load is running, and the start button is ignored while a start request is in
     * flight.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mapfragment_ll_parking:
                // The panel becomes visible only through showParkingRecord, which sets
                // currentRecord, and that record's id goes to the detail screen.
                Intent intent = new Intent(context, ParkDetailActivity.class);
                intent.putExtra("parkingRecord", currentRecord.getId());
                startActivity(intent);
                break;
            case R.id.mapfragment_floatbutton_start_parking:
                if (!startingParking) {
                    showParkingLotList();
                }
                break;
            case R.id.mapfragment_iv_restart_location:
                if (!locating) {
                    locate(false);
                }
                break;
            case R.id.activity_main_layout_iv_refresh:
                if (!loadingParkingLots) {
                    Message message = handler.obtainMessage(0, Integer.valueOf(queryModes[1]));
                    handler.sendMessage(message);
                }
                break;
            case R.id.activity_main_layout_iv_location:
                if (!locating) {
                    locate(false);
                }
                break;
            case R.id.nav_llyt_headerview:
                navigateTo(UserActivity.class, true);
                break;
            case R.id.toolbar_common_iv_arrow_right:
                navigateTo(PublishInfoActivity.class, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Views must be bound before anything below touches them, including the map read a few
        // lines later.
        ButterKnife.bind(this);
        showBackArrow(false);

        context = this;
        // The handler and stores are created before the setup calls because the listeners and
        // receiver registered there use them.
        handler = new MessageHandler();
        userInfoStore = new CarInfoStore(context);
        parkingLotStore = new ParkingLotDataSource(context);
        parkingRecordStore = new ParkingRecordStore(context);
        plateNumberStore = new PlateNumberStore(context);
        parkingLots = new ArrayList<>();
        nearbyParkingLots = new ArrayList<>();

        baiduMap = mMapview.getMap();
        updateManager = new UpdateDialog(context);

        setupNavigationView();
        setupToolbar();
        setupListeners();
        registerActionReceiver();
        setupMap();
        setupMapListeners();

        updatePublishIcon();

        PreferenceHelper pref = PreferenceHelper.getInstance();
        // A stored -1 is replaced by 1000 m. Any other value is used as it is, and 0 makes every
        // finished map move requery unless a load is running.
        autoRefreshDistance = pref.getInt("com.valdador.ep_DISTANCE_AUTO_REFRESH");
        if (-1 == autoRefreshDistance) {
            autoRefreshDistance = 1000;
        }

        // Starts DownloadPublishService every time the activity is created.
        startService(new Intent(context, DownloadPublishService.class));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(durationTicker);
        timerRunning = false;
        LocationHelper.getInstance(context).unregisterCallback(this);
        ParkingStateManager.getInstance(context).removeListener(appStateListener);
        context.unregisterReceiver(actionReceiver);
        // The map view is destroyed only after each registration from setup is undone and the
        // ticker is removed; the map references are then nulled.
        mMapview.onDestroy();
        mMapview = null;
        baiduMap = null;
        super.onDestroy();

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        // Reads the id that addLotMarker stored. An id of -1 belongs to the user marker, and that
        // click is consumed without a popup.
        final int lotId = extraInfo.getInt("parkingLotId");
        if (-1 != lotId) {
            // If no lot matches the id, the previous selectedParkingLot is kept and passed to the
            // popup.
            for (ParkingLot lot : parkingLots) {
                if (lotId == lot.getId()) {
                    selectedParkingLot = lot;
                    break;
                }
            }
            int offset = DisplayUtils.getNavigationBarHeight(context);
            markerPopup = new MarkerClickPopup(context, selectedParkingLot, popupClickListener, parking);
            markerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            setWindowAlpha(0.6f);
            markerPopup.showAtLocation(findViewById(R.id.mapfragment_ll_main), Gravity.BOTTOM, 0, offset);
        } else {
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 257) {
            // Results are read by position in the order checkPermissions asked for them: index 0
            // is location and index 1 is storage. The location result alone decides whether
            // locating starts.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.sendEmptyMessage(1);
            } else {
                Toast.makeText(context, getString(R.string.main_activity_toast_permission_loc), Toast.LENGTH_LONG).show();
            }
            // The storage result is saved as a preference whether it was granted or not.
            if (grantResults.length == 2 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PreferenceHelper.getInstance().putBoolean("com.valdador.ep_REQUEST_EXTERNAL_STORAGE", true);
            } else {
                PreferenceHelper.getInstance().putBoolean("com.valdador.ep_REQUEST_EXTERNAL_STORAGE", false);
            }
            // The update check runs whatever the outcome of the permission request.
            checkUpdate();
        }
    }

    /**
     * The map view must receive onResume along with the activity. The header is refreshed so that
     * a login or logout on another screen shows when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapview.onResume();
        refreshUserInfo();
    }

    /**
     * Central dispatcher keyed on msg.what. Broadcasts, timers, listeners and UI clicks all post
     * here, so each action runs on the main thread in the order it was posted.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The mode comes from queryModes; any value other than its first two entries
                    // takes the last branch.
                    int mode = (Integer) msg.obj;
                    rotateLoading.start();
                    loadingParkingLots = true;
                    if (mode == queryModes[0]) {
                        ParkingLotLoader.getInstance(context).queryNearby(lastLocation.getLongitude(), lastLocation.getLatitude());
                    } else if (mode == queryModes[1]) {
                        ParkingRecordManager.getInstance(context).refresh();
                        ParkingLotLoader.getInstance(context).queryNearby(mapCenterLocation.getLongitude(), mapCenterLocation.getLatitude());
                    } else {
                        ParkingLotLoader.getInstance(context).queryNearby(mapCenterLocation.getLongitude(), mapCenterLocation.getLatitude());
                    }
                    break;
                case 1:
                    // locating stays true until onLocation accepts its third fix.
                    locating = true;
                    rotateLoading.start();
                    LocationHelper.getInstance(context).start();
                    break;
                case 2:
                    // A start already in flight swallows this message. Otherwise a guest is sent
                    // to login with LOGIN_TYPES[2], so onActivityResult can continue with plate
                    // choice.
                    if (!startingParking) {
                        if (EPApp.getIdentity() == null) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("com.valdador.ep.LoginActivity_Extral_Type", LoginActivity.LOGIN_TYPES[2]);
                            startActivityForResult(intent, 263);
                        } else {
                            choosePlateNumber();
                        }

                    }
                    break;
                case 3:
                    restoreParkingState();
                    break;
                case 4:
                    tickParkingDuration();
                    break;
                case 5:
                    // Fetches the record on screen by its id; tickParkingDuration is the only
                    // place that posts this message.
                    ParkingRecordManager.getInstance(context).fetchRecord(currentRecord.getId());
                    break;
                case 6:
                    ParkingRecordManager.getInstance(context).refresh();
                    break;
                default:
                    break;
            }
        }
    }


}
