/*
 * Connects an AboutActivity to the views of its content. The constructor looks up each bound view
 * by id, stores it in the activity's fields and attaches click listeners that forward to
 * AboutActivity.onClick. unbind reverses this once, nulling the fields and detaching the
 * listeners.
 */
package com.valdador.ep.activity.other;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View tvUserProtocolView;
    private View llPhotoView;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, with this text naming the field and
        // method, when the id is missing. castView does the same when the view is of the wrong
        // type.
        view = Utils.findRequiredView(source, R.id.about_activity_user_protocol, "field 'tvUserProtocol' and method 'onClick'");
        target.tvUserProtocol = Utils.castView(view, R.id.about_activity_user_protocol, "field 'tvUserProtocol'", TextView.class);
        tvUserProtocolView = view;
        // DebouncingOnClickListener passes only the first of several clicks arriving in quick
        // succession to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.about_activity_tv_photo, "field 'tvPhoto'", TextView.class);
        view = Utils.findRequiredView(source, R.id.about_activity_ll_photo, "field 'llPhoto' and method 'onClick'");
        target.llPhoto = Utils.castView(view, R.id.about_activity_ll_photo, "field 'llPhoto'", LinearLayout.class);
        llPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) {
            // A second unbind call ends here, since the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvUserProtocol = null;
        target.tvPhoto = null;
        target.llPhoto = null;

        tvUserProtocolView.setOnClickListener(null);
        tvUserProtocolView = null;
        llPhotoView.setOnClickListener(null);
        llPhotoView = null;
    }
}
