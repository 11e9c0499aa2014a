/*
 * Butter Knife binding for DialogLoadingFragment. The constructor looks up the spinner and tip
 * views in the inflated layout and assigns them to the fragment. unbind clears both fields and the
 * target, and a second call throws IllegalStateException.
 */
package com.valdador.ep.fragment.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

public class DialogLoadingFragment_ViewBinding implements Unbinder {
  private DialogLoadingFragment target;

  public DialogLoadingFragment_ViewBinding(DialogLoadingFragment target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or the view has another type.
    target.victorLoading = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_loading_victor, "field 'victorLoading'", RotateLoading.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.fragment_dialog_loading_tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogLoadingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.victorLoading = null;
    target.tvTip = null;
  }
}
