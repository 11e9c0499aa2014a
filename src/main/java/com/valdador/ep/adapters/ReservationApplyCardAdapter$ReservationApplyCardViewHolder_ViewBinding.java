/*
 * Binds the number text and delete icon of a card row and sends delete-icon taps to the holder's
 * onViewClicked through a debouncing listener. The text view is only assigned, while the icon is
 * both assigned and given a listener. unbind clears both fields, detaches the listener and may run
 * once; a second call throws IllegalStateException.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ReservationApplyCardAdapter$ReservationApplyCardViewHolder_ViewBinding implements Unbinder {
  private ReservationApplyCardAdapter.ReservationApplyCardViewHolder target;

  /**
   * Same view as ivDelete, kept separately so unbind can remove its listener after that field is
   * nulled.
   */
  private View clickView;

  public ReservationApplyCardAdapter$ReservationApplyCardViewHolder_ViewBinding(ReservationApplyCardAdapter.ReservationApplyCardViewHolder target,
      View source) {
    this.target = target;

    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.recycler_apply_card_tv_number, "field 'tvNumber'", TextView.class);
    clickView = Utils.findRequiredView(source, R.id.recycler_apply_card_iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(clickView, R.id.recycler_apply_card_iv_delete, "field 'ivDelete'", ImageView.class);
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReservationApplyCardAdapter.ReservationApplyCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumber = null;
    target.ivDelete = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
