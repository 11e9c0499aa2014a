/*
 * Looks up the three views of WelcomeActivity's layout, assigns them to its fields and routes
 * clicks on the start button to its onClick, and unbind undoes all of this. Each lookup is
 * required, so a missing or wrongly typed view fails in the constructor.
 */
package com.valdador.ep.activity.splash;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    /**
     * The button is kept here so that unbind can detach its click listener after the target's
     * field has been cleared.
     */
    private View viewBtnStart;

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        target.mPager = Utils.findRequiredViewAsType(source, R.id.welcomeactivity_viewpager, "field 'mPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.welcomeactivity_btn_start, "field 'mBtnStart' and method 'onClick'");
        target.mBtnStart = Utils.castView(view, R.id.welcomeactivity_btn_start, "field 'mBtnStart'", Button.class);
        viewBtnStart = view;
        // The debouncing listener ignores a repeated click that arrives before the main thread has
        // processed the first one, so a double tap does not start MainActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.mLayoutIndicator = Utils.findRequiredViewAsType(source, R.id.welcomeactivity_ly_indicator, "field 'mLayoutIndicator'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // Because target is set to null below, calling unbind a second time fails here instead of
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.mBtnStart = null;
        target.mLayoutIndicator = null;

        viewBtnStart.setOnClickListener(null);
        viewBtnStart = null;
    }
}
