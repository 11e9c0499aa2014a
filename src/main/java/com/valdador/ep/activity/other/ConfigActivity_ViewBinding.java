/*
 * Connects a ConfigActivity to its content views. The constructor finds the version row, version
 * text, about text and exit button by id and stores them in the activity's fields. The three
 * clickable ones get listeners that forward to ConfigActivity.onClick. Keeping references to those
 * three views lets unbind detach exactly the listeners it set. unbind may run only once; it nulls
 * the fields and listeners so the views stop pointing back at the activity.
 */
package com.valdador.ep.activity.other;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class ConfigActivity_ViewBinding implements Unbinder {
    private ConfigActivity target;

    private View lyVersionView;
    private View tvAboutView;
    private View btnExitView;

    public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
        this.target = target;

        View view;
        // This description goes into the IllegalStateException that findRequiredView throws if the
        // id is absent from the layout. castView throws the same way for a view of another type.
        view = Utils.findRequiredView(source, R.id.activity_config_ly_version, "field 'lyVersion' and method 'onClick'");
        target.lyVersion = Utils.castView(view, R.id.activity_config_ly_version, "field 'lyVersion'", LinearLayout.class);
        lyVersionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvVersion only shows text, so it gets a typed lookup and no listener.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.activity_config_tv_version, "field 'tvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_config_tv_about, "field 'tvAbout' and method 'onClick'");
        target.tvAbout = Utils.castView(view, R.id.activity_config_tv_about, "field 'tvAbout'", TextView.class);
        tvAboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_config_btn_exit, "field 'btnExit' and method 'onClick'");
        target.btnExit = Utils.castView(view, R.id.activity_config_btn_exit, "field 'btnExit'", Button.class);
        btnExitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ConfigActivity target = this.target;
        // A repeated unbind fails here instead of touching views that are already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.lyVersion = null;
        target.tvVersion = null;
        target.tvAbout = null;
        target.btnExit = null;

        lyVersionView.setOnClickListener(null);
        lyVersionView = null;
        tvAboutView.setOnClickListener(null);
        tvAboutView = null;
        btnExitView.setOnClickListener(null);
        btnExitView = null;
    }
}
