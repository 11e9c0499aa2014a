/*
 * Connects the feedback screen's views to its fields and click handling, and later undoes that
 * link. bind looks up four required views by id, casts each into the matching field of the target,
 * and routes clicks on the submit button and the phone text to the target's onClick through a
 * DebouncingOnClickListener. It returns an unbinder that keeps the two clickable views, because
 * unbind must clear their listeners after the target's fields are nulled. bind must run before
 * unbind, and each unbinder can be unbound once only.
 */
package com.valdador.ep.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ViewBinder<T> {


    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Created first so the clickable views can be stored on it as soon as they are found.
        FeedBackViewUnbinder<T> viewBinding = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.feedback_activity_edit_submit, "field 'editSubmit'");
        target.editSubmit = finder.castView(view, R.id.feedback_activity_edit_submit, "field 'editSubmit'");
        view = finder.findRequiredView(source, R.id.feedback_activity_tv_warn, "field 'tvWarn'");
        target.tvWarn = finder.castView(view, R.id.feedback_activity_tv_warn, "field 'tvWarn'");
        view = finder.findRequiredView(source, R.id.feedback_activity_btn_submit, "field 'btnSubmit' and method 'onClick'");
        target.btnSubmit = finder.castView(view, R.id.feedback_activity_btn_submit, "field 'btnSubmit'");
        // Kept so unbindViews can still remove this listener after target.btnSubmit has been
        // cleared.
        viewBinding.btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.feedback_activity_tv_phone_service, "field 'tvPhoneService' and method 'onClick'");
        target.tvPhoneService = finder.castView(view, R.id.feedback_activity_tv_phone_service, "field 'tvPhoneService'");
        viewBinding.phoneServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });


        return viewBinding;
    }

    /**
     * Factory hook that a subclass can override to return its own unbinder type.
     */
    protected FeedBackViewUnbinder<T> createUnbinder(T target) {
        return new FeedBackViewUnbinder<T>(target);
    }

    protected static class FeedBackViewUnbinder<T extends FeedBackActivity> implements Unbinder {
        private T target;
        View btnSubmitView;
        View phoneServiceView;

        protected FeedBackViewUnbinder(T target) {
            this.target = target;
        }

        protected void unbindViews(T target) {
            target.editSubmit = null;
            target.tvWarn = null;
            btnSubmitView.setOnClickListener(null);
            target.btnSubmit = null;
            phoneServiceView.setOnClickListener(null);
            target.tvPhoneService = null;

        }


        @Override
        public final void unbind() {
            // A second unbind call throws, since target is set to null below after the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbindViews(target);
            target = null;
        }
    }


}
