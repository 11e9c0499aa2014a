/*
 * Wires the six view fields of a plate number change row holder to the views found under a given
 * root, and clears them again on unbind. The constructor fills the fields. unbind drops the held
 * target first, so it works once and throws IllegalStateException on any later call.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PlateNumberChangerAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private PlateNumberChangerAdapter.ViewHolder target;

  public PlateNumberChangerAdapter$ViewHolder_ViewBinding(PlateNumberChangerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvInitialPlatenumber = Utils.findRequiredViewAsType(source, R.id.recycler_platenumber_change_tv_initial_platenumber, "field 'tvInitialPlatenumber'", TextView.class);
    target.tvPlatenumber = Utils.findRequiredViewAsType(source, R.id.recycler_platenumber_change_tv_platenumber, "field 'tvPlatenumber'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.recycler_platenumber_change_tv_time, "field 'tvTime'", TextView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.recycler_platenumber_change_iv_state, "field 'ivState'", ImageView.class);
    // The divider is looked up as a plain View, so no type cast or type check applies to it,
    // unlike the other five fields.
    target.lineDash = Utils.findRequiredView(source, R.id.recycler_platenumber_change_line_dash, "field 'lineDash'");
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.recycler_platenumber_change_tv_remark, "field 'tvRemark'", TextView.class);
  }

  @Override
  public void unbind() {
    PlateNumberChangerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInitialPlatenumber = null;
    target.tvPlatenumber = null;
    target.tvTime = null;
    target.ivState = null;
    target.lineDash = null;
    target.tvRemark = null;
  }
}
