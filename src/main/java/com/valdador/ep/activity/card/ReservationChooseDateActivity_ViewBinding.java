/*
 * Binds ReservationChooseDateActivity's list, loading spinner, loading layout and next button.
 * Only the next button gets a debounced click listener, which calls the no-argument onViewClicked.
 * That button's view is kept so unbind can remove its listener; unbind also clears the activity's
 * view fields and may run only once.
 */
package com.valdador.ep.activity.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

public class ReservationChooseDateActivity_ViewBinding implements Unbinder {
  private ReservationChooseDateActivity target;

  private View viewBtnNext;

  public ReservationChooseDateActivity_ViewBinding(final ReservationChooseDateActivity target,
      View source) {
    this.target = target;

    View view;
    // Views without listeners are looked up and cast in one step, and no reference to them is kept
    // here.
    target.recyclerDate = Utils.findRequiredViewAsType(source, R.id.activity_reservation_choose_date_recycler_date, "field 'recyclerDate'", RecyclerView.class);
    target.rotateLoading = Utils.findRequiredViewAsType(source, R.id.activity_reservation_choose_date_rotate_loading, "field 'rotateLoading'", RotateLoading.class);
    target.lyLoading = Utils.findRequiredViewAsType(source, R.id.activity_reservation_choose_date_ly_loading, "field 'lyLoading'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_reservation_choose_date_btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.activity_reservation_choose_date_btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReservationChooseDateActivity target = this.target;
    // A second call throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerDate = null;
    target.rotateLoading = null;
    target.lyLoading = null;
    target.btnNext = null;

    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
