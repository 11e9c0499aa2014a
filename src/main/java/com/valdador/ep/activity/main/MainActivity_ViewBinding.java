/*
 * Fills MainActivity's view fields, click handlers and string fields from an inflated layout, and
 * releases them on unbind. The constructor looks up each view by id, casts it to the field's type
 * and assigns it into the activity. It wires 16 clickable views to four handlers:
 * onToolbarViewClicked, onOrderViewClicked, onBottomViewClicked and onSheetParkingLotViewClicked.
 * Those views are also kept in private fields so unbind can detach their listeners. unbind may run
 * only once; it nulls the activity's view fields but leaves its string fields set.
 */
package com.valdador.ep.activity.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private MainActivity target;

  /**
   * Each view* field keeps a view that received a click listener, only so unbind can clear that
   * listener after the activity's own field has already been nulled.
   */
  private View viewUserCenter;

  private View viewPublish;

  private View viewUseDescription;

  private View viewOrderExpand;

  private View viewRefreshData;

  private View viewRestartLocation;

  private View viewUserGuide;

  private View viewStartParking;

  private View viewInfoName;

  private View viewInfoNav;

  private View viewInfoType;

  private View viewInfoCharge;

  private View viewInfoSpace;

  private View viewInfoDistance;

  private View viewInfoDiscount;

  private View viewInfoStart;

  /**
   * Views are bound in layout groups: toolbar, main area, bottom buttons, then the parking-lot
   * sheet. A missing id or wrong type throws partway through, so fields assigned before the
   * failure stay set on target.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message when the id is absent. It names
    // both the field and the handler, so the failure points at both.
    view = Utils.findRequiredView(source, R.id.toolbar_common_iv_arrow_left, "field 'ivUserCenter' and method 'onToolbarViewClicked'");
    // This is the same arrow id that BaseActivity wires to onBackPressed. If binding runs after
    // setContentView, the listener set just below replaces that back handler.
    target.ivUserCenter = Utils.castView(view, R.id.toolbar_common_iv_arrow_left, "field 'ivUserCenter'", ImageView.class);
    viewUserCenter = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables it
    // after the current one, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing the clicked view is how onToolbarViewClicked tells apart the three views wired
        // to it.
        target.onToolbarViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_common_iv_arrow_right, "field 'ivPublish' and method 'onToolbarViewClicked'");
    target.ivPublish = Utils.castView(view, R.id.toolbar_common_iv_arrow_right, "field 'ivPublish'", ImageView.class);
    viewPublish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_tv_use_description, "field 'tvUseDescription' and method 'onToolbarViewClicked'");
    target.tvUseDescription = Utils.castView(view, R.id.activity_main_tv_use_description, "field 'tvUseDescription'", TextView.class);
    viewUseDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarViewClicked(v);
      }
    });
    // Views without a handler are found and cast in one call and are not kept privately, since
    // unbind has no listener to remove from them.
    target.coordinatorlayout = Utils.findRequiredViewAsType(source, R.id.activity_main_coordinatorlayout, "field 'coordinatorlayout'", CoordinatorLayout.class);
    target.recyclerParking = Utils.findRequiredViewAsType(source, R.id.activity_main_recycler_parking, "field 'recyclerParking'", RecyclerView.class);
    // Bound as a plain View, so no type check is made and any view class in the layout is
    // accepted.
    target.viewBottomSheetParkingLot = Utils.findRequiredView(source, R.id.activity_main_bottom_sheet, "field 'viewBottomSheetParkingLot'");
    target.lyMain = Utils.findRequiredViewAsType(source, R.id.activity_main_ly_root, "field 'lyMain'", RelativeLayout.class);
    target.mapview = Utils.findRequiredViewAsType(source, R.id.activity_main_mapview, "field 'mapview'", MapView.class);
    target.rotateLoading = Utils.findRequiredViewAsType(source, R.id.activity_main_rotate_loading, "field 'rotateLoading'", RotateLoading.class);
    target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.activity_main_iv_current_location, "field 'ivCurrentLocation'", ImageView.class);
    target.recyclerOrder = Utils.findRequiredViewAsType(source, R.id.activity_main_recycler_order, "field 'recyclerOrder'", RecyclerView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.activity_main_iv_expand, "field 'ivExpand'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.activity_main_ly_order_expand, "field 'lyOrderExpand' and method 'onOrderViewClicked'");
    target.lyOrderExpand = Utils.castView(view, R.id.activity_main_ly_order_expand, "field 'lyOrderExpand'", LinearLayout.class);
    viewOrderExpand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onOrderViewClicked takes no argument because this is the only view wired to it.
        target.onOrderViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_iv_refresh_data, "field 'ivRefreshData' and method 'onBottomViewClicked'");
    target.ivRefreshData = Utils.castView(view, R.id.activity_main_iv_refresh_data, "field 'ivRefreshData'", ImageView.class);
    viewRefreshData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onBottomViewClicked is shared by four views here (refresh, restart location, user guide,
        // start parking), so the view argument is its only way to tell them apart.
        target.onBottomViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_iv_restart_location, "field 'ivRestartLocation' and method 'onBottomViewClicked'");
    target.ivRestartLocation = Utils.castView(view, R.id.activity_main_iv_restart_location, "field 'ivRestartLocation'", ImageView.class);
    viewRestartLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_iv_user_guide, "field 'ivUserGuide' and method 'onBottomViewClicked'");
    target.ivUserGuide = Utils.castView(view, R.id.activity_main_iv_user_guide, "field 'ivUserGuide'", ImageView.class);
    viewUserGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_btn_start_parking, "field 'btnStartParking' and method 'onBottomViewClicked'");
    target.btnStartParking = Utils.castView(view, R.id.activity_main_btn_start_parking, "field 'btnStartParking'", Button.class);
    viewStartParking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_parkinglot_info_activity_main_tv_name, "field 'infoTvName' and method 'onSheetParkingLotViewClicked'");
    target.infoTvName = Utils.castView(view, R.id.layout_parkinglot_info_activity_main_tv_name, "field 'infoTvName'", TextView.class);
    viewInfoName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onSheetParkingLotViewClicked serves eight views of the parking-lot sheet, from the name
        // text through the start button, and again receives the clicked view.
        target.onSheetParkingLotViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_parkinglot_info_activity_main_btn_nav, "field 'infoBtnNav' and method 'onSheetParkingLotViewClicked'");
    target.infoBtnNav = Utils.castView(view, R.id.layout_parkinglot_info_activity_main_btn_nav, "field 'infoBtnNav'", Button.class);
    viewInfoNav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSheetParkingLotViewClicked(v);
      }
    });
    // This text view gets no listener; the layout bound next, with the matching type row id, is
    // the clickable part. The charge, space and distance rows follow the same pattern.
    target.infoTvType = Utils.findRequiredViewAsType(source, R.id.layout_parkinglot_info_activity_main_tv_type, "field 'infoTvType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_parkinglot_info_activity_main_ly_type, "field 'infoLyType' and method 'onSheetParkingLotViewClicked'");
    target.infoLyType = Utils.castView(view, R.id.layout_parkinglot_info_activity_main_ly_type, "field 'infoLyType'", LinearLayout.class);
    viewInfoType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSheetParkingLotViewClicked(v);
      }
    });
    target.infoTvCharge = Utils.findRequiredViewAsType(source, R.id.layout_parkinglot_info_activity_main_tv_charge, "field 'infoTvCharge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_parkinglot_info_activity_main_ly_charge, "field 'infoLyCharge' and method 'onSheetParkingLotViewClicked'");
    target.infoLyCharge = Utils.castView(view, R.id.layout_parkinglot_info_activity_main_ly_charge, "field 'infoLyCharge'", LinearLayout.class);
    viewInfoCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSheetParkingLotViewClicked(v);
      }
    });
    target.infoTvSpace = Utils.findRequiredViewAsType(source, R.id.layout_parkinglot_info_activity_main_tv_space, "field 'infoTvSpace'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_parkinglot_info_activity_main_ly_space, "field 'infoLySpace' and method 'onSheetParkingLotViewClicked'");
    target.infoLySpace = Utils.castView(view, R.id.layout_parkinglot_info_activity_main_ly_space, "field 'infoLySpace'", LinearLayout.class);
    viewInfoSpace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSheetParkingLotViewClicked(v);
      }
    });
    target.infoTvDistance = Utils.findRequiredViewAsType(source, R.id.layout_parkinglot_info_activity_main_tv_distance, "field 'infoTvDistance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_parkinglot_info_activity_main_ly_distance, "field 'infoLyDistance' and method 'onSheetParkingLotViewClicked'");
    target.infoLyDistance = Utils.castView(view, R.id.layout_parkinglot_info_activity_main_ly_distance, "field 'infoLyDistance'", LinearLayout.class);
    viewInfoDistance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSheetParkingLotViewClicked(v);
      }
    });
    target.infoTvDiscount = Utils.findRequiredViewAsType(source, R.id.layout_parkinglot_info_activity_main_tv_discount, "field 'infoTvDiscount'", TextView.class);
    // The discount text and icon are plain fields. Only the RelativeLayout bound next takes clicks
    // for the discount row.
    target.infoIvDiscount = Utils.findRequiredViewAsType(source, R.id.layout_parkinglot_info_activity_main_iv_discount, "field 'infoIvDiscount'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_parkinglot_info_activity_main_rl_discount, "field 'infoRlDiscount' and method 'onSheetParkingLotViewClicked'");
    target.infoRlDiscount = Utils.castView(view, R.id.layout_parkinglot_info_activity_main_rl_discount, "field 'infoRlDiscount'", RelativeLayout.class);
    viewInfoDiscount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSheetParkingLotViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_parkinglot_info_activity_main_btn_start, "field 'infoBtnStart' and method 'onSheetParkingLotViewClicked'");
    target.infoBtnStart = Utils.castView(view, R.id.layout_parkinglot_info_activity_main_btn_start, "field 'infoBtnStart'", Button.class);
    viewInfoStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSheetParkingLotViewClicked(v);
      }
    });
    // Strings come from the resources of the source view's context and are read once. The fields
    // therefore keep the text of the configuration active at bind time until the activity is bound
    // again.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mButtomSure = res.getString(R.string.common_button_sure);
    target.mButtomCancle = res.getString(R.string.common_button_cancle);
    target.mButtomYes = res.getString(R.string.common_button_yes);
    target.mButtomNo = res.getString(R.string.common_button_no);
    target.mNetworkError = res.getString(R.string.common_network_error);
    target.mDeniedLocPermission = res.getString(R.string.common_denied_loc_permission);
    target.mNoStartParkingLot = res.getString(R.string.main_activity_toast_no_parkinglot);
    target.mOtherPlateNumber = res.getString(R.string.main_activity_dialog_list_other_platenumber);
    target.mTitleDialogChooseNumber = res.getString(R.string.main_activity_dialog_title_platenumber);
    target.mSuccessParking = res.getString(R.string.main_activity_toast_success_start_parking);
    target.mTitleDialogUpdate = res.getString(R.string.common_title_update);
    target.mButtomUpdate = res.getString(R.string.common_btn_update);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, activity code that still uses a view field hits a
    // NullPointerException rather than a view from the released layout.
    target.ivUserCenter = null;
    target.ivPublish = null;
    target.tvUseDescription = null;
    target.coordinatorlayout = null;
    target.recyclerParking = null;
    target.viewBottomSheetParkingLot = null;
    target.lyMain = null;
    target.mapview = null;
    target.rotateLoading = null;
    target.ivCurrentLocation = null;
    target.recyclerOrder = null;
    target.ivExpand = null;
    target.lyOrderExpand = null;
    target.ivRefreshData = null;
    target.ivRestartLocation = null;
    target.ivUserGuide = null;
    target.btnStartParking = null;
    target.infoTvName = null;
    target.infoBtnNav = null;
    target.infoTvType = null;
    target.infoLyType = null;
    target.infoTvCharge = null;
    target.infoLyCharge = null;
    target.infoTvSpace = null;
    target.infoLySpace = null;
    target.infoTvDistance = null;
    target.infoLyDistance = null;
    target.infoTvDiscount = null;
    target.infoIvDiscount = null;
    target.infoRlDiscount = null;
    target.infoBtnStart = null;

    // Listeners are removed through the private copies because the activity fields are already
    // null. The anonymous listeners capture target, so clearing them also stops the views from
    // keeping the activity referenced.
    viewUserCenter.setOnClickListener(null);
    viewUserCenter = null;
    viewPublish.setOnClickListener(null);
    viewPublish = null;
    viewUseDescription.setOnClickListener(null);
    viewUseDescription = null;
    viewOrderExpand.setOnClickListener(null);
    viewOrderExpand = null;
    viewRefreshData.setOnClickListener(null);
    viewRefreshData = null;
    viewRestartLocation.setOnClickListener(null);
    viewRestartLocation = null;
    viewUserGuide.setOnClickListener(null);
    viewUserGuide = null;
    viewStartParking.setOnClickListener(null);
    viewStartParking = null;
    viewInfoName.setOnClickListener(null);
    viewInfoName = null;
    viewInfoNav.setOnClickListener(null);
    viewInfoNav = null;
    viewInfoType.setOnClickListener(null);
    viewInfoType = null;
    viewInfoCharge.setOnClickListener(null);
    viewInfoCharge = null;
    viewInfoSpace.setOnClickListener(null);
    viewInfoSpace = null;
    viewInfoDistance.setOnClickListener(null);
    viewInfoDistance = null;
    viewInfoDiscount.setOnClickListener(null);
    viewInfoDiscount = null;
    viewInfoStart.setOnClickListener(null);
    viewInfoStart = null;
  }
}
