/*
 * Connects a FeedBackActivity to its content views. editSubmit and tvWarn are only looked up by
 * type, while the submit button and service phone text also get listeners that forward to
 * FeedBackActivity.onClick. Only those two clickable views are kept here, because unbind needs
 * them to remove the listeners. After unbind the activity's four fields are null and target is
 * cleared, so a second call throws.
 */
package com.valdador.ep.activity.other;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    private View btnSubmitView;
    private View tvPhoneServiceView;

    public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds and casts in one step. It throws IllegalStateException with
        // this description if the id is missing or the type differs.
        target.editSubmit = Utils.findRequiredViewAsType(source, R.id.feedback_activity_edit_submit, "field 'editSubmit'", EditText.class);
        target.tvWarn = Utils.findRequiredViewAsType(source, R.id.feedback_activity_tv_warn, "field 'tvWarn'", TextView.class);
        view = Utils.findRequiredView(source, R.id.feedback_activity_btn_submit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = Utils.castView(view, R.id.feedback_activity_btn_submit, "field 'btnSubmit'", Button.class);
        btnSubmitView = view;
        // The debouncing listener passes only the first of several clicks arriving in quick
        // succession through to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_activity_tv_phone_service, "field 'tvPhoneService' and method 'onClick'");
        target.tvPhoneService = Utils.castView(view, R.id.feedback_activity_tv_phone_service, "field 'tvPhoneService'", TextView.class);
        tvPhoneServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FeedBackActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.editSubmit = null;
        target.tvWarn = null;
        target.btnSubmit = null;
        target.tvPhoneService = null;

        // Detaching the listeners drops their hold on the activity captured as target.
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
        tvPhoneServiceView.setOnClickListener(null);
        tvPhoneServiceView = null;
    }
}
