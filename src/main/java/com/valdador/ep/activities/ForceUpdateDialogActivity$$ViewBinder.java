/*
 * Connects the force-update dialog's three views to the activity's fields and sends clicks on the
 * negative and positive text views to its onClick. bind looks up each view by id and casts it into
 * the target. The returned unbinder holds the two clickable views so unbind can clear their
 * listeners and then null the fields. unbind works once per bind.
 */
package com.valdador.ep.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class ForceUpdateDialogActivity$$ViewBinder<T extends com.valdador.ep.activities.ForceUpdateDialogActivity> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		// Made before the lookups so each clickable view can be saved on it as soon as it is
		// found.
		ForceUpdateViewUnbinder<T> viewBinding = createUnbinder(target);
		View view;
		view = finder.findRequiredView(source, R.id.activity_force_update_dialog_tv_content, "field 'tvContent'");
		target.tvContent = finder.castView(view, R.id.activity_force_update_dialog_tv_content, "field 'tvContent'");
		view = finder.findRequiredView(source, R.id.activity_force_update_dialog_tv_negative, "field 'tvNegative' and method 'onClick'");
		target.tvNegative = finder.castView(view, R.id.activity_force_update_dialog_tv_negative, "field 'tvNegative'");
		viewBinding.negativeView = view;
		// Debouncing drops clicks that arrive right after another one, so a quick double tap
		// cannot trigger exit or update twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = finder.findRequiredView(source, R.id.activity_force_update_dialog_tv_positive, "field 'tvPositive' and method 'onClick'");
		target.tvPositive = finder.castView(view, R.id.activity_force_update_dialog_tv_positive, "field 'tvPositive'");
		viewBinding.positiveView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});


		return viewBinding;
	}

	protected ForceUpdateViewUnbinder<T> createUnbinder(T target) {
		return new ForceUpdateViewUnbinder<T>(target);
	}

	protected static class ForceUpdateViewUnbinder<T extends com.valdador.ep.activities.ForceUpdateDialogActivity> implements Unbinder {

		private T target;
		View negativeView;
		View positiveView;


		protected ForceUpdateViewUnbinder(T target) {
			this.target = target;
		}


		protected void unbindViews(T target) {
			target.tvContent = null;
			negativeView.setOnClickListener(null);
			target.tvNegative = null;
			positiveView.setOnClickListener(null);
			target.tvPositive = null;

		}


		@Override
		public final void unbind() {
			// Guards against a second unbind, because target is set to null after the first call.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbindViews(target);
			target = null;
		}
	}


}
