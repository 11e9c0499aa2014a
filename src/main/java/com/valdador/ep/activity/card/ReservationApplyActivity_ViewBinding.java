/*
 * Wires ReservationApplyActivity's views for ButterKnife. Each view is looked up by id in the
 * source view, cast into the matching activity field, and given either a debounced click listener
 * that calls onViewClicked or an after-text watcher that calls onTextChangedUser or
 * onTextChangedPhone. The view and watcher references kept as fields let unbind detach exactly
 * what was attached. The constructor runs from ButterKnife.bind in onCreate, so the watchers are
 * live before setupViews sets any text, and unbind may be called only once.
 */
package com.valdador.ep.activity.card;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ReservationApplyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; a null target marks the bindings as already released.
   */
  private ReservationApplyActivity target;

  /**
   * Each view that got a listener is kept here so unbind can remove that listener; tvMaxCards has
   * no listener and so has no field.
   */
  private View viewRecyclerCard;
  private View viewEditUser;
  private TextWatcher editUserTextWatcher;
  private View viewEditPhonenumber;
  private TextWatcher editPhonenumberTextWatcher;
  private View viewTvCardAdd;
  private View viewBtnSubmit;
  private View viewTvLabelCardAdd;
  private View viewRlMain;

  public ReservationApplyActivity_ViewBinding(final ReservationApplyActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error built from this description, naming the field and
    // method, when the layout has no view with the id.
    view = Utils.findRequiredView(source, R.id.activity_reservation_apply_recycler_card, "field 'recyclerCard' and method 'onViewClicked'");
    target.recyclerCard = Utils.castView(view, R.id.activity_reservation_apply_recycler_card, "field 'recyclerCard'", RecyclerView.class);
    viewRecyclerCard = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread
    // re-enables them, so a quick double tap on submit or add runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_reservation_apply_edit_user, "field 'editUser' and method 'onTextChangedUser'");
    target.editUser = Utils.castView(view, R.id.activity_reservation_apply_edit_user, "field 'editUser'", EditText.class);
    viewEditUser = view;
    // Only afterTextChanged forwards anything; the other two callbacks stay empty because the
    // activity acts on the finished text only.
    editUserTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The Editable is passed on cast to CharSequence, the parameter type of onTextChangedUser.
        target.onTextChangedUser(Utils.castParam(editable, "afterTextChanged", 0, "onTextChangedUser", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(editUserTextWatcher);
    view = Utils.findRequiredView(source, R.id.activity_reservation_apply_edit_phonenumber, "field 'editPhonenumber' and method 'onTextChangedPhone'");
    target.editPhonenumber = Utils.castView(view, R.id.activity_reservation_apply_edit_phonenumber, "field 'editPhonenumber'", EditText.class);
    viewEditPhonenumber = view;
    editPhonenumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onTextChangedPhone(Utils.castParam(editable, "afterTextChanged", 0, "onTextChangedPhone", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(editPhonenumberTextWatcher);
    view = Utils.findRequiredView(source, R.id.activity_reservation_apply_tv_card_add, "field 'tvCardAdd' and method 'onViewClicked'");
    target.tvCardAdd = Utils.castView(view, R.id.activity_reservation_apply_tv_card_add, "field 'tvCardAdd'", TextView.class);
    viewTvCardAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_reservation_apply_btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.activity_reservation_apply_btn_submit, "field 'btnSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Looked up and cast in one step because this view needs no listener.
    target.tvMaxCards = Utils.findRequiredViewAsType(source, R.id.activity_reservation_apply_tv_max_cards, "field 'tvMaxCards'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_reservation_apply_tv_label_card_add, "field 'tvLabelCardAdd' and method 'onViewClicked'");
    target.tvLabelCardAdd = Utils.castView(view, R.id.activity_reservation_apply_tv_label_card_add, "field 'tvLabelCardAdd'", TextView.class);
    viewTvLabelCardAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_reservation_apply_rl_main, "field 'rlMain' and method 'onViewClicked'");
    target.rlMain = Utils.castView(view, R.id.activity_reservation_apply_rl_main, "field 'rlMain'", RelativeLayout.class);
    viewRlMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ReservationApplyActivity target = this.target;
    // A second unbind throws here instead of reaching the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.recyclerCard = null;
    target.editUser = null;
    target.editPhonenumber = null;
    target.tvCardAdd = null;
    target.btnSubmit = null;
    target.tvMaxCards = null;
    target.tvLabelCardAdd = null;
    target.rlMain = null;

    // Listeners and watchers are detached before the references are dropped, so the views no
    // longer call back into the activity.
    viewRecyclerCard.setOnClickListener(null);
    viewRecyclerCard = null;
    ((TextView) viewEditUser).removeTextChangedListener(editUserTextWatcher);
    editUserTextWatcher = null;
    viewEditUser = null;
    ((TextView) viewEditPhonenumber).removeTextChangedListener(editPhonenumberTextWatcher);
    editPhonenumberTextWatcher = null;
    viewEditPhonenumber = null;
    viewTvCardAdd.setOnClickListener(null);
    viewTvCardAdd = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewTvLabelCardAdd.setOnClickListener(null);
    viewTvLabelCardAdd = null;
    viewRlMain.setOnClickListener(null);
    viewRlMain = null;
  }
}
