/*
 * Binds the welcome screen's pager, start button and indicator row onto a WelcomeActivity and
 * returns an unbinder that later sets them to null. bind looks up each view by id through the
 * Finder, casts it into the target's field, and forwards start-button taps to target.onClick()
 * through a debouncing listener. The unbinder keeps the button as clickTarget so that unbind can
 * detach that listener, and unbind works only once.
 */
package com.valdador.ep.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so the button view can be stored in it while
        // binding proceeds; a subclass can supply its own through createUnbinder.
        WelcomeUnbinder<T> unbinder = createUnbinder(target);
        target.mPager = finder.castView(finder.findRequiredView(source, R.id.welcomeactivity_viewpager, "field 'mPager'"), R.id.welcomeactivity_viewpager,"field 'mPager'");
        View view = finder.findRequiredView(source, R.id.welcomeactivity_btn_start, "field 'mBtnStart' and method 'onClick'");
        target.mBtnStart = finder.castView(view, R.id.welcomeactivity_btn_start, "field 'mBtnStart'");
        // Stored so clearFields can remove the listener; otherwise the button would keep a
        // listener that still refers to the target after unbind.
        unbinder.clickTarget = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });

        target.mLayoutIndicator = finder.castView(finder.findRequiredView(source, R.id.welcomeactivity_ly_indicator,"field 'mLayoutIndicator'"),R.id.welcomeactivity_ly_indicator,"field 'mLayoutIndicator'");
        return unbinder;
    }

    protected WelcomeUnbinder<T> createUnbinder(T target) {
        return new WelcomeUnbinder<T>(target);
    }

    protected static class WelcomeUnbinder<T extends WelcomeActivity> implements Unbinder {
        View clickTarget;
        private T target;

        protected WelcomeUnbinder(T target) {
            this.target = target;
        }

        protected void clearFields(T target) {
            target.mPager = null;
            // clickTarget is always set during bind, so it is non-null whenever unbind reaches
            // this call.
            clickTarget.setOnClickListener(null);
            target.mBtnStart = null;
            target.mLayoutIndicator = null;
        }
        @Override
        public final void unbind() {
            // target is nulled at the end of the first call, so a second call throws here and
            // clearFields never runs twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }
    }
}
