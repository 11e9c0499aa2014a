/*
 * Attaches the views of a MainNewActivity to its fields and later detaches them. bind looks up
 * each required view by resource ID in the given source, casts it to the field's type and stores
 * it on the target, then returns an unbinder that holds that target. Calling unbind on the
 * returned object sets the same sixteen fields back to null and drops its reference, so a second
 * call throws. The unbinder is created before any field is assigned, and createUnbinder is the
 * point where a subclass can supply its own ViewUnbinder.
 */
package com.valdador.ep.activities;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baidu.mapapi.map.MapView;
import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

public class MainNewActivity$$ViewBinder<T extends MainNewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    // Each assignment follows the same two steps: findRequiredView looks the ID up in source and
    // fails rather than returning null when it is absent, and castView casts the result to the
    // field's declared type. The "field '...'" text names the field in any failure message. For
    // example, if toolbar_common_toolbar did not resolve to a Toolbar, bind would fail here before
    // mNavigation is set.
    target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_common_toolbar, "field 'mToolbar'"), R.id.toolbar_common_toolbar, "field 'mToolbar'");
    target.mNavigation = finder.castView((View) finder.findRequiredView(source, R.id.mainactivity_navigation, "field 'mNavigation'"), R.id.mainactivity_navigation, "field 'mNavigation'");
    target.mDrawer = finder.castView((View) finder.findRequiredView(source, R.id.mainactivity_drawer, "field 'mDrawer'"), R.id.mainactivity_drawer, "field 'mDrawer'");
    target.mMapview = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_mapview, "field 'mMapview'"), R.id.mapfragment_mapview, "field 'mMapview'");
    target.tvParkingPlate = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_tv_parking_plate, "field 'tvParkingPlate'"), R.id.mapfragment_tv_parking_plate, "field 'tvParkingPlate'");
    target.tvParkingName = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_tv_parking_address, "field 'tvParkingName'"), R.id.mapfragment_tv_parking_address, "field 'tvParkingName'");
    target.tvParkingTime = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_tv_parking_time, "field 'tvParkingTime'"), R.id.mapfragment_tv_parking_time, "field 'tvParkingTime'");
    target.tvParkingCharge = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_tv_parking_charge, "field 'tvParkingCharge'"), R.id.mapfragment_tv_parking_charge, "field 'tvParkingCharge'");
    target.llParkingInfo = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_ll_parking, "field 'llParkingInfo'"), R.id.mapfragment_ll_parking, "field 'llParkingInfo'");
    target.btnStartParking = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_floatbutton_start_parking, "field 'btnStartParking'"), R.id.mapfragment_floatbutton_start_parking, "field 'btnStartParking'");
    target.rlStartParking = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_floatlayout_invitation, "field 'rlStartParking'"), R.id.mapfragment_floatlayout_invitation, "field 'rlStartParking'");
    target.ivRestartLocation = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_iv_restart_location, "field 'ivRestartLocation'"), R.id.mapfragment_iv_restart_location, "field 'ivRestartLocation'");
    target.rotateLoading = finder.castView((View) finder.findRequiredView(source, R.id.mapfragment_rotate_loading, "field 'rotateLoading'"), R.id.mapfragment_rotate_loading, "field 'rotateLoading'");
    target.restartLocationLayout = finder.castView((View) finder.findRequiredView(source, R.id.activity_main_layout_iv_location, "field 'restartLocationLayout'"), R.id.activity_main_layout_iv_location, "field 'restartLocationLayout'");
    target.refreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.activity_main_layout_iv_refresh, "field 'refreshLayout'"), R.id.activity_main_layout_iv_refresh, "field 'refreshLayout'");
    target.ivPublish = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_common_iv_arrow_right, "field 'ivPublish'"), R.id.toolbar_common_iv_arrow_right, "field 'ivPublish'");
    // Every field is set at this point, and the returned unbinder is the only handle that can
    // clear them again.
    return unbinder;
  }

  /**
   * Overridable so that a subclass binder can return a ViewUnbinder subclass that clears extra
   * fields.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  /**
   * Keeps the target until unbind runs, so the activity stays reachable through this object until
   * then.
   */
  protected static class ViewUnbinder<T extends MainNewActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that has already run, so a second unbind throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Fields are cleared while the reference is still held, because clearViews needs the target;
      // nulling it afterwards is what arms the check above.
      clearViews(target);
      target = null;
    }

    /**
     * Mirrors bind field for field. A field that is added to bind must also be nulled here, or the
     * activity keeps that view after unbind.
     */
    protected void clearViews(T target) {
      target.mToolbar = null;
      target.mNavigation = null;
      target.mDrawer = null;
      target.mMapview = null;
      target.tvParkingPlate = null;
      target.tvParkingName = null;
      target.tvParkingTime = null;
      target.tvParkingCharge = null;
      target.llParkingInfo = null;
      target.btnStartParking = null;
      target.rlStartParking = null;
      target.ivRestartLocation = null;
      target.rotateLoading = null;
      target.restartLocationLayout = null;
      target.refreshLayout = null;
      target.ivPublish = null;
    }
  }
}
