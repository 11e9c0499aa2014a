/*
 * Copies the activity's views, click handlers and string resources into its fields, and unbind
 * clears them again. Both clickable views call the activity's single onClick, which chooses its
 * action by view id.
 */
package com.valdador.ep.activity.plateNumber;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PlateNumberRetrieveActivity_ViewBinding implements Unbinder {
  private PlateNumberRetrieveActivity target;

  private View licenseView;

  private View submitView;

  /**
   * Looks up each view in source and fails with the quoted field description if a required view is
   * missing or of the wrong type.
   */
  public PlateNumberRetrieveActivity_ViewBinding(final PlateNumberRetrieveActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvPlatenumber = Utils.findRequiredViewAsType(source, R.id.platenumber_retrieve_activity_tv_platenumber, "field 'tvPlatenumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.platenumber_retrieve_activity_iv_license, "field 'ivLicense' and method 'onClick'");
    target.ivLicense = Utils.castView(view, R.id.platenumber_retrieve_activity_iv_license, "field 'ivLicense'", ImageView.class);
    licenseView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // opens one popup or starts one upload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.platenumber_retrieve_activity_btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.platenumber_retrieve_activity_btn_submit, "field 'btnSubmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The five strings are read from the source view's Resources once, at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTitleChange = res.getString(R.string.activity_title_platenumber_change);
    target.mTitleRetrive = res.getString(R.string.activity_title_platenumber_retrieve);
    target.mChangeNumber = res.getString(R.string.activity_platenumber_retrieve_prex_tv_number);
    target.mButtonSure = res.getString(R.string.common_button_sure);
    target.mButtonCancle = res.getString(R.string.common_button_cancle);
  }

  @Override
  public void unbind() {
    PlateNumberRetrieveActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlatenumber = null;
    target.ivLicense = null;
    target.btnSubmit = null;

    // Listeners are removed through the kept view references so the views no longer hold the
    // activity.
    licenseView.setOnClickListener(null);
    licenseView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
