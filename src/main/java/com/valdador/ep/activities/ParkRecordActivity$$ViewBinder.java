/*
 * Binds the two tab labels of ParkRecordActivity by id and sends their clicks through debouncing
 * listeners to target.onClick. It returns an unbinder that detaches those listeners and nulls both
 * fields.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class ParkRecordActivity$$ViewBinder<T extends ParkRecordActivity> implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		// The unbinder is created before the lookups so each view can be stored on it for later
		// listener removal.
		ParkRecordViewUnbinder<T> unbinder = createUnbinder(target);
		View view;
		// A missing id makes findRequiredView fail with this description, so both tabs must exist
		// in the layout.
		view = finder.<View>findRequiredView(source, R.id.parking_record_activity_tv_parking, "field 'tvParking' and method 'onClick'");
		target.tvParking = finder.<TextView>castView(view, R.id.parking_record_activity_tv_parking, "field 'tvParking'");
		unbinder.tvParkingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.<View>findRequiredView(source, R.id.parking_record_activity_tv_history, "field 'tvHistory' and method 'onClick'");
		target.tvHistory = finder.<TextView>castView(view, R.id.parking_record_activity_tv_history, "field 'tvHistory'");
		unbinder.tvHistoryView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		return unbinder;
	}

	protected ParkRecordViewUnbinder<T> createUnbinder(T target) {
		return new ParkRecordViewUnbinder<>(target);
	}

	protected static class ParkRecordViewUnbinder<T extends ParkRecordActivity> implements Unbinder {
		private T target;

		View tvParkingView;
		View tvHistoryView;

		protected ParkRecordViewUnbinder(T target) {
			this.target = target;
		}

		protected void unbindViews(T target) {
			tvParkingView.setOnClickListener(null);
			target.tvParking = null;
			tvHistoryView.setOnClickListener(null);
			target.tvHistory = null;
		}

		@Override
		public final void unbind() {
			// target is nulled afterwards, so a second unbind throws instead of running twice.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbindViews(target);
			target = null;
		}
	}
}
