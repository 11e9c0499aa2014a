/*
 * Wires UserInfoActivity's seven bound views. The constructor looks up each id in the source view,
 * casts it into the matching activity field, keeps the same view in a private field and gives it a
 * click listener. unbind uses those private fields to detach the listeners and then drops every
 * reference, so any view added to the constructor needs matching lines in unbind. The activity's
 * fields hold views only between construction and unbind.
 */
package com.valdador.ep.activity.user;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;
import com.valdador.ep.views.DetailItemView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds UserInfoActivity's head image and six info rows and routes every one of them to its
 * onClick; unbind undoes all of it.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private UserInfoActivity target;
  /**
   * Each of these fields holds the same view that was cast into the activity. They are kept only
   * so unbind can remove the click listener and drop the reference.
   */
  private View headView;
  private View nicknameView;
  private View sexView;
  private View birthdayView;
  private View phoneView;
  private View balanceView;
  private View scoreView;

  /**
   * target is final because each anonymous listener captures it to call onClick.
   */
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the description names the
    // field and method for that error. castView throws when the view is not a CircleImageView.
    view = Utils.findRequiredView(source, R.id.useractivity_iv_head, "field 'mUserHead' and method 'onClick'");
    target.mUserHead = Utils.castView(view, R.id.useractivity_iv_head, "field 'mUserHead'", CircleImageView.class);
    headView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession. Each click is
    // forwarded to the single onClick switch in the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.useractivity_item_nickname, "field 'mItemNickname' and method 'onClick'");
    target.mItemNickname = Utils.castView(view, R.id.useractivity_item_nickname, "field 'mItemNickname'", DetailItemView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.useractivity_item_sex, "field 'mItemSex' and method 'onClick'");
    target.mItemSex = Utils.castView(view, R.id.useractivity_item_sex, "field 'mItemSex'", DetailItemView.class);
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.useractivity_item_birthday, "field 'mItemBirthday' and method 'onClick'");
    target.mItemBirthday = Utils.castView(view, R.id.useractivity_item_birthday, "field 'mItemBirthday'", DetailItemView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The phone and score rows get the same listener even though onClick has no case for them, so
    // their clicks reach the switch and change nothing.
    view = Utils.findRequiredView(source, R.id.useractivity_item_phone, "field 'mItemPhone' and method 'onClick'");
    target.mItemPhone = Utils.castView(view, R.id.useractivity_item_phone, "field 'mItemPhone'", DetailItemView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.useractivity_item_balance, "field 'mItemBalance' and method 'onClick'");
    target.mItemBalance = Utils.castView(view, R.id.useractivity_item_balance, "field 'mItemBalance'", DetailItemView.class);
    balanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.useractivity_item_score, "field 'mItemScore' and method 'onClick'");
    target.mItemScore = Utils.castView(view, R.id.useractivity_item_score, "field 'mItemScore'", DetailItemView.class);
    scoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is needed because this.target is nulled before the activity's fields are
    // cleared through it.
    UserInfoActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields stops the activity from reaching these views after unbind.
    target.mUserHead = null;
    target.mItemNickname = null;
    target.mItemSex = null;
    target.mItemBirthday = null;
    target.mItemPhone = null;
    target.mItemBalance = null;
    target.mItemScore = null;

    // Each listener is removed before its reference is dropped, because after the field is set to
    // null the view can no longer be reached to detach it.
    headView.setOnClickListener(null);
    headView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    balanceView.setOnClickListener(null);
    balanceView = null;
    scoreView.setOnClickListener(null);
    scoreView = null;
  }
}
