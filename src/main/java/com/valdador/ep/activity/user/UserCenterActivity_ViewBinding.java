/*
 * Connects UserCenterActivity's annotated fields to views found under the given root and routes
 * clicks on ten of them to the activity's onClick. The constructor looks up each id, casts the
 * view to the field's type and assigns it on the target. For each clickable view it also keeps the
 * view in a field of its own so unbind can later detach the listener. unbind clears the target's
 * fields and the listeners and sets target to null, so a second call throws.
 */
package com.valdador.ep.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserCenterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private UserCenterActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the target's own fields are nulled
   * separately.
   */
  private View ivAvatorView;
  private View tvPhoneView;
  private View tvRechargeView;
  private View tvParkingRecordView;
  private View tvRevervationView;
  private View tvPlatenumberManageView;
  private View tvMonthlyApplyView;
  private View tvFeedbackView;
  private View tvRecommendView;
  private View tvUserGuideView;

  public UserCenterActivity_ViewBinding(UserCenterActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent from source. The description string names the
    // field in that error.
    target.lyContent = Utils.findRequiredViewAsType(source, R.id.activity_user_ly_content, "field 'lyContent'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.activity_user_iv_avator, "field 'ivAvator' and method 'onClick'");
    target.ivAvator = Utils.castView(view, R.id.activity_user_iv_avator, "field 'ivAvator'", CircleImageView.class);
    ivAvatorView = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not start two screens before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_tv_phone, "field 'tvPhone' and method 'onClick'");
    target.tvPhone = Utils.castView(view, R.id.activity_user_tv_phone, "field 'tvPhone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View with no cast, because the field's type is View and it has no click
    // handler.
    target.viewStubInfo = Utils.findRequiredView(source, R.id.activity_user_view_info, "field 'viewStubInfo'");
    view = Utils.findRequiredView(source, R.id.activity_user_tv_recharge, "field 'tvRecharge' and method 'onClick'");
    target.tvRecharge = Utils.castView(view, R.id.activity_user_tv_recharge, "field 'tvRecharge'", TextView.class);
    tvRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_tv_parking_record, "field 'tvParkingRecord' and method 'onClick'");
    target.tvParkingRecord = Utils.castView(view, R.id.activity_user_tv_parking_record, "field 'tvParkingRecord'", TextView.class);
    tvParkingRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_tv_reservation_card, "field 'tvRevervation' and method 'onClick'");
    target.tvRevervation = Utils.castView(view, R.id.activity_user_tv_reservation_card, "field 'tvRevervation'", TextView.class);
    tvRevervationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_tv_platenumber_manage, "field 'tvPlatenumberManage' and method 'onClick'");
    target.tvPlatenumberManage = Utils.castView(view, R.id.activity_user_tv_platenumber_manage, "field 'tvPlatenumberManage'", TextView.class);
    tvPlatenumberManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_tv_monthly_apply, "field 'tvMonthlyApply' and method 'onClick'");
    target.tvMonthlyApply = Utils.castView(view, R.id.activity_user_tv_monthly_apply, "field 'tvMonthlyApply'", TextView.class);
    tvMonthlyApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_tv_feedback, "field 'tvFeedback' and method 'onClick'");
    target.tvFeedback = Utils.castView(view, R.id.activity_user_tv_feedback, "field 'tvFeedback'", TextView.class);
    tvFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_tv_recommend, "field 'tvRecommend' and method 'onClick'");
    target.tvRecommend = Utils.castView(view, R.id.activity_user_tv_recommend, "field 'tvRecommend'", TextView.class);
    tvRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_tv_user_guide, "field 'tvUserGuide' and method 'onClick'");
    target.tvUserGuide = Utils.castView(view, R.id.activity_user_tv_user_guide, "field 'tvUserGuide'", TextView.class);
    tvUserGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserCenterActivity target = this.target;
    // Guards against a double unbind; target is nulled right after, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so they stop referencing the view hierarchy once unbound.
    target.lyContent = null;
    target.ivAvator = null;
    target.tvPhone = null;
    target.viewStubInfo = null;
    target.tvRecharge = null;
    target.tvParkingRecord = null;
    target.tvRevervation = null;
    target.tvPlatenumberManage = null;
    target.tvMonthlyApply = null;
    target.tvFeedback = null;
    target.tvRecommend = null;
    target.tvUserGuide = null;

    // Removing each listener drops the anonymous listener's reference to the target, so a view
    // that outlives the activity does not keep it alive.
    ivAvatorView.setOnClickListener(null);
    ivAvatorView = null;
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    tvRechargeView.setOnClickListener(null);
    tvRechargeView = null;
    tvParkingRecordView.setOnClickListener(null);
    tvParkingRecordView = null;
    tvRevervationView.setOnClickListener(null);
    tvRevervationView = null;
    tvPlatenumberManageView.setOnClickListener(null);
    tvPlatenumberManageView = null;
    tvMonthlyApplyView.setOnClickListener(null);
    tvMonthlyApplyView = null;
    tvFeedbackView.setOnClickListener(null);
    tvFeedbackView = null;
    tvRecommendView.setOnClickListener(null);
    tvRecommendView = null;
    tvUserGuideView.setOnClickListener(null);
    tvUserGuideView = null;
  }
}
