/*
 * Lets the user pick a vehicle plate, then loads the monthly-rent roads for it and lets them
 * search roads by name. Startup reads saved plates from PlateNumberDao and either shows a choice
 * dialog or opens the plate input screen; both paths end in requestRoads with an empty name. The
 * plateSelected flag decides how the reply is used. When set after a plate choice, the roads are
 * stored through MonthlyRoadDao and shown as a hot-road grid; when cleared, they fill the search
 * result list. Both adapters get this activity as their click listener, and onItemClick opens the
 * payment screen or the all-roads screen.
 */
package com.valdador.ep.activity.plateNumber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.MonthlyRoadHotListAdapter;
import com.valdador.ep.adapters.MonthlyRoadListAdapter;
import com.valdador.ep.config.UrlConfig;
import com.valdador.ep.dao.MonthlyRoadDao;
import com.valdador.ep.dao.PlateNumberDao;
import com.valdador.ep.fragment.common.DialogLoadingFragment;
import com.valdador.ep.helper.KeyboardUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.helper.ToastUtils;
import com.valdador.ep.helper.WrapContentStaggeredGridLayoutManager;
import com.valdador.ep.http.HttpClient;
import com.valdador.ep.http.JsonCallback;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.models.MonthlyRoad;
import com.valdador.ep.models.PlateNumber;
import com.valdador.ep.views.SpaceItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class MonthlyRoadsSearchActivity extends BaseActivity implements OnItemClickListener {
    private static final Logger log = LoggerFactory.getLogger(MonthlyRoadsSearchActivity.class);
    @BindView(R.id.activity_monthly_roads_ly_root)
    LinearLayout lyRoot;
    @BindView(R.id.activity_monthly_roads_edit_input)
    EditText editInput;
    @BindView(R.id.activity_monthly_roads_btn_search)
    Button btnSearch;
    @BindView(R.id.activity_monthly_roads_recycler_road)
    RecyclerView recyclerBlocks;
    @BindView(R.id.layout_request_tv_no_data)
    TextView tvNoData;
    @BindView(R.id.layout_request_no_data)
    RelativeLayout rlNoData;
    @BindView(R.id.activity_monthly_roads_recycler_hot_roads)
    RecyclerView recyclerHotRoads;
    @BindView(R.id.activity_monthly_roads_ly_hot_roads)
    LinearLayout lyHotRoads;
    @BindView(R.id.activity_monthly_roads_ly_root_hot_roads)
    LinearLayout lyRootHotRoads;
    @BindView(R.id.activity_monthly_roads_tv_no_hot_roads)
    TextView tvNoHotRoads;
    @BindString(R.string.activity_monthly_roads_toast_no_result_search)
    String mToastNoResult;
    @BindString(R.string.activity_monthly_roads_hint_edit_input)
    String mToastNoInput;
    @BindString(R.string.common_button_cancle)
    String mBtnCancle;
    @BindString(R.string.common_button_sure)
    String mBtnSure;
    @BindString(R.string.activity_monthly_roads_content_dialog_search)
    String mContentDialogSearch;
    @BindString(R.string.activity_monthly_roads_other_plate_number)
    String mOtherPlateNumber;
    @BindString(R.string.activity_monthly_roads_title_dialog_select)
    String mTitleDialogSelect;
    @BindString(R.string.activity_monthly_roads_more_roads)
    String mMoreRoads;

    private Context context;
    /**
     * Road list from the last successful load. Both adapters are built from it, and onItemClick
     * looks up the tapped position in it.
     */
    private List<MonthlyRoad> roads;
    /**
     * Plate chosen in the dialog or returned by the input screen; it is passed on to the road
     * screens opened from onItemClick.
     */
    private String plateNumber;
    /**
     * Created once in initData and shown again for every request; both request callbacks dismiss
     * it.
     */
    private DialogLoadingFragment loadingDialog;
    private MonthlyRoadListAdapter roadListAdapter;
    /**
     * True from a plate choice until the next reply is handled, and routes that reply to storage
     * and the hot-road grid instead of the search list. updateRoadViews, onError and a parse
     * failure each reset it.
     */
    private boolean plateSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_roads);
        ButterKnife.bind(this);

        // initData needs the @BindString fields that ButterKnife.bind has just filled, such as
        // mContentDialogSearch and mOtherPlateNumber.
        initData();
    }

    // Request code 1: a road page was opened; 2: plate number input
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful plate input (code 2) is handled like picking a saved plate, and a
        // successful road screen (code 1) closes this one too. A cancelled plate input finishes
        // the activity, because there is then no plate to load roads for.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    plateNumber = data.getStringExtra("PlateNumberInputActivity_RESULT_INPUT");
                    setToolbarTitle(plateNumber);
                    plateSelected = true;
                    requestRoads("");
                    break;
                case 1:
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case 2:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_monthly_platenumber_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.activity_monthly_platenumber_notice_use:
                startActivity(new Intent(context, MonthlyNoticeActivity.class));
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * With no saved plate, the input screen opens directly. Otherwise the dialog lists each saved
     * plate and then the mOtherPlateNumber entry, so two saved plates give three rows.
     */
    private void initData() {
        context = this;
        roads = new ArrayList<>();
        plateSelected = false;
        loadingDialog = DialogLoadingFragment.newInstance(mContentDialogSearch);
        PlateNumberDao plateNumberDao = new PlateNumberDao(context);
        List<String> plateNumbers = new ArrayList<>();
        List<PlateNumber> plateNumberModels = plateNumberDao.findAll();
        if (plateNumberModels.size() == 0) {
            openPlateNumberInput();
        } else {
            for (PlateNumber model : plateNumberModels) {
                plateNumbers.add(model.getPlateNumber());
            }
            plateNumbers.add(mOtherPlateNumber);
            showPlateDialog(plateNumbers);
        }
    }

    /**
     * cancelable(false) blocks back and outside taps, so the user must either pick a row or press
     * cancel, which finishes the activity. Index 0 is preselected, so pressing the positive button
     * without touching a row picks the first saved plate.
     */
    private void showPlateDialog(List<String> items) {
        new MaterialDialog.Builder(context)
                .cancelable(false)
                .title(mTitleDialogSelect)
                .items(items)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        onPlateSelected(text.toString());
                        return true;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .positiveText(mBtnSure)
                .negativeText(mBtnCancle)
                .build()
                .show();
    }

    /**
     * The comparison is by label text: the last row opens the input screen, and any other row
     * becomes the current plate and loads its roads.
     */
    private void onPlateSelected(String number) {
        if (mOtherPlateNumber.equals(number)) {
            openPlateNumberInput();
        } else {
            plateNumber = number;
            setToolbarTitle(plateNumber);
            plateSelected = true;
            requestRoads("");
        }
    }

    /**
     * Request code 2 sends the typed plate back through onActivityResult.
     */
    private void openPlateNumberInput() {
        Intent intent = new Intent(context, PlateNumberInputActivity.class);
        intent.putExtra("PlateNumberInputActivity_TYPE", 3);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes roads, which after setupHotRoads may end with the appended more-roads
        // entry.
        MonthlyRoad road = roads.get(position);
        // ID -1 marks the "more roads" entry
        if (-1 == road.getRoadID()) {
            MonthlyRoadsAllActivity.start(this, plateNumber, 1);
        } else {
            MonthlyPayActivity.start(this, road.getRoadID(), road.getRoadName(), plateNumber, 1);
        }
    }

    @OnClick(R.id.activity_monthly_roads_btn_search)
    public void onViewClicked() {
        // Only a non-empty query is sent. plateSelected is not set here, so the reply goes to the
        // search list.
        if (!TextUtils.isEmpty(editInput.getText().toString())) {
            requestRoads(editInput.getText().toString());
        } else {
            ToastUtils.showCenteredToast(context, mToastNoInput);
        }
    }

    @OnClick(R.id.activity_monthly_roads_ly_root)
    public void onRootViewClicked() {
        if (KeyboardUtils.isKeyboardActive(context)) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    private void requestRoads(String road) {

        final HttpClient client = HttpClient.getInstance();
        // The road text is appended as typed: an empty road makes the URL end in "/0/0/", and
        // "abc" makes it end in "/0/0/abc".
        final String url = UrlConfig.getApiUrl(2) + "MonthRent/GetMonthRentRoad/" +
                PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY") + "/" +
                "0" + "/" + "0" + "/" + road;

        // The dialog is shown before the async call. dismissAllowingStateLoss in the callbacks
        // avoids an exception if the reply arrives after the activity state was saved.
        loadingDialog.showDialog(getSupportFragmentManager(), MonthlyRoadsSearchActivity.class.getSimpleName());
        client.getAsync(url, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resultData) {
                loadingDialog.dismissAllowingStateLoss();
                onRoadsLoaded(resultData);
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                loadingDialog.dismissAllowingStateLoss();
                // Clearing the flag sends the next reply, for example from a search, to the list.
                plateSelected = false;
                // 1: logged in elsewhere, -1: request failed
                if (1 == errorCode) {
                    forceLogoutOnOtherLogin();
                    finish();
                } else if (-1 == errorCode) {
                    // Any error code other than 1 and -1 only closes the dialog and clears the
                    // flag.
                    ToastUtils.showCenteredToast(context, errorMessage);
                    tvNoData.setText(mToastNoResult);
                    rlNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Parses the reply's "List" array into MonthlyRoad objects, replacing roads. After a plate
     * choice the stored roads are wiped and replaced by the full list, before setupHotRoads trims
     * it for display. A missing "List" key raises JSONException, which is logged and leaves the
     * views unchanged.
     */
    private void onRoadsLoaded(JSONObject resultData) {

        try {

            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .create();

            // The anonymous TypeToken subclass keeps the generic List<MonthlyRoad> type, which
            // Gson needs to build MonthlyRoad elements.
            Type listType = new TypeToken<List<MonthlyRoad>>() {
            }.getType();

            roads = gson.fromJson(resultData.getJSONArray("List").toString(), listType);
            if (plateSelected) {
                MonthlyRoadDao dao = new MonthlyRoadDao(context);
                // Deleting before saving keeps the stored set equal to the latest reply rather
                // than adding to it.
                dao.deleteAll();
                dao.saveAll(roads);
            }
            updateRoadViews();

        } catch (JSONException e) {
            plateSelected = false;
            log.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Consumes plateSelected by clearing it first, so only the first reply after a plate choice
     * reaches the hot-road branch. That branch shows the hot-road section with either the grid or
     * the empty message. The other branch hides the section and switches between the result list
     * and the no-data panel.
     */
    private void updateRoadViews() {
        if (plateSelected) {
            plateSelected = false;
            if (roads.size() == 0) {
                lyRootHotRoads.setVisibility(View.VISIBLE);
                lyHotRoads.setVisibility(View.GONE);
                tvNoHotRoads.setVisibility(View.VISIBLE);
            } else {
                lyRootHotRoads.setVisibility(View.VISIBLE);
                lyHotRoads.setVisibility(View.VISIBLE);
                tvNoHotRoads.setVisibility(View.GONE);
                setupHotRoads();
            }
        } else {
            lyRootHotRoads.setVisibility(View.GONE);
            if (roads.size() == 0) {
                tvNoData.setText(mToastNoResult);
                rlNoData.setVisibility(View.VISIBLE);
                recyclerBlocks.setVisibility(View.GONE);
            } else {
                rlNoData.setVisibility(View.GONE);
                recyclerBlocks.setVisibility(View.VISIBLE);
            }

            // The list adapter, layout manager and spacing decoration are set up on the first
            // search only; later searches hand the new list to the same adapter.
            if (roadListAdapter == null) {
                roadListAdapter = new MonthlyRoadListAdapter(roads, this);
                recyclerBlocks.setLayoutManager(new LinearLayoutManager(context));
                SpaceItemDecoration decoration = new SpaceItemDecoration(1, 0, 0, 0, false);
                recyclerBlocks.addItemDecoration(decoration);
                recyclerBlocks.setAdapter(roadListAdapter);
            } else {
                roadListAdapter.setRoads(roads);
                roadListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * More than 12 roads are cut to the first 11 plus a more-roads entry with ID -1. For example,
     * 20 roads give 12 cells, and the last cell opens MonthlyRoadsAllActivity; 12 or fewer roads
     * are shown unchanged. roads is replaced so that onItemClick positions match the grid.
     */
    private void setupHotRoads() {
        if (roads.size() > 12) {
            // subList is a view of the parsed list, and add inserts the extra entry through it at
            // index 11.
            List<MonthlyRoad> hotRoadList = roads.subList(0, 11);
            hotRoadList.add(new MonthlyRoad(mMoreRoads, -1));
            roads = hotRoadList;
        }
        MonthlyRoadHotListAdapter hotListAdapter = new MonthlyRoadHotListAdapter(roads, this);
        // Three columns, laid out vertically.
        recyclerHotRoads.setLayoutManager(new WrapContentStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        SpaceItemDecoration decoration = new SpaceItemDecoration(20, 20, 20, 20, true);
        recyclerHotRoads.addItemDecoration(decoration);
        recyclerHotRoads.setAdapter(hotListAdapter);
    }
}
