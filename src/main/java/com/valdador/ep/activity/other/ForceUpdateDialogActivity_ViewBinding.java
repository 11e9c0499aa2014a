/*
 * Connects a ForceUpdateDialogActivity to its content views. The content text is only looked up,
 * while the negative and positive texts also get listeners that forward to
 * ForceUpdateDialogActivity.onClick. The two clickable views are kept so unbind can detach their
 * listeners. unbind clears the fields and target once; a second call throws.
 */
package com.valdador.ep.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ForceUpdateDialogActivity_ViewBinding implements Unbinder {
    private ForceUpdateDialogActivity target;

    private View tvNegativeView;
    private View tvPositiveView;

    public ForceUpdateDialogActivity_ViewBinding(final ForceUpdateDialogActivity target, View source) {
        this.target = target;

        View view;
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.activity_force_update_dialog_tv_content, "field 'tvContent'", TextView.class);
        // A missing id or a view of another type makes the lookup throw IllegalStateException with
        // this description, so a changed layout fails at bind time.
        view = Utils.findRequiredView(source, R.id.activity_force_update_dialog_tv_negative, "field 'tvNegative' and method 'onClick'");
        target.tvNegative = Utils.castView(view, R.id.activity_force_update_dialog_tv_negative, "field 'tvNegative'", TextView.class);
        tvNegativeView = view;
        // The debouncing listener passes only the first of several clicks arriving in quick
        // succession to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_force_update_dialog_tv_positive, "field 'tvPositive' and method 'onClick'");
        target.tvPositive = Utils.castView(view, R.id.activity_force_update_dialog_tv_positive, "field 'tvPositive'", TextView.class);
        tvPositiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ForceUpdateDialogActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so any later unbind fails at the check above.
        this.target = null;

        target.tvContent = null;
        target.tvNegative = null;
        target.tvPositive = null;

        tvNegativeView.setOnClickListener(null);
        tvNegativeView = null;
        tvPositiveView.setOnClickListener(null);
        tvPositiveView = null;
    }
}
