/*
 * Binds the LoginActivity views by resource id, routes their clicks, and undoes that binding when
 * asked. bind looks up each required view and casts it into the matching activity field. For the
 * four clickable views it also keeps the raw View in a LoginViewUnbinder and attaches a debouncing
 * listener that forwards to target.onClick. The returned unbinder later detaches those listeners
 * and nulls the same fields, and it can be used only once.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {

	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		// The unbinder is created first so each clickable view can be recorded on it as that view
		// is bound.
		LoginViewUnbinder<T> unbinder = createUnbinder(target);
		// findRequiredView fails with the given description if the id is absent from source, so
		// binding stops here for a layout without this field.
		target.editUserName = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.loginactivity_edit_name, "field 'editUserName'"), R.id.loginactivity_edit_name, "field 'editUserName'");
		target.editPassword = finder.<EditText>castView(finder.<View>findRequiredView(source, R.id.loginactivity_edit_password, "field 'editPassword'"), R.id.loginactivity_edit_password, "field 'editPassword'");
		View view;
		view = finder.<View>findRequiredView(source, R.id.loginactivity_btn_login, "field 'btnLogin' and method 'onClick'");
		target.btnLogin = finder.<Button>castView(view, R.id.loginactivity_btn_login, "field 'btnLogin'");
		// The raw View is kept so unbindViews can clear its listener after the typed field has
		// been nulled.
		unbinder.btnLoginView = view;
		// All four clickable views forward to the same target.onClick, which tells them apart by
		// view id; the debouncing wrapper filters rapid repeat clicks before they get there.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.<View>findRequiredView(source, R.id.loginactivity_tv_password, "field 'tvResetPassword' and method 'onClick'");
		target.tvResetPassword = finder.<TextView>castView(view, R.id.loginactivity_tv_password, "field 'tvResetPassword'");
		unbinder.tvResetPasswordView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.<View>findRequiredView(source, R.id.loginactivity_tv_register, "field 'tvRegister' and method 'onClick'");
		target.tvRegister = finder.<TextView>castView(view, R.id.loginactivity_tv_register, "field 'tvRegister'");
		unbinder.tvRegisterView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = finder.<View>findRequiredView(source, R.id.toolbar_common_iv_arrow_left, "field 'mCommonBack' and method 'onClick'");
		target.mCommonBack = finder.<ImageView>castView(view, R.id.toolbar_common_iv_arrow_left, "field 'mCommonBack'");
		unbinder.commonBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		return unbinder;
	}

	/**
	 * Protected so a subclass binder can return its own unbinder type.
	 */
	protected LoginViewUnbinder<T> createUnbinder(T target) {
		return new LoginViewUnbinder<>(target);
	}

	protected static class LoginViewUnbinder<T extends LoginActivity> implements Unbinder {
		private T target;

		View btnLoginView;
		View tvResetPasswordView;
		View tvRegisterView;
		View commonBackView;

		protected LoginViewUnbinder(T target) {
			this.target = target;
		}

		/**
		 * The two edit fields never got a listener, so they are only nulled; each of the other
		 * four loses its click listener before its field is cleared.
		 */
		protected void unbindViews(T target) {
			target.editUserName = null;
			target.editPassword = null;
			btnLoginView.setOnClickListener(null);
			target.btnLogin = null;
			tvResetPasswordView.setOnClickListener(null);
			target.tvResetPassword = null;
			tvRegisterView.setOnClickListener(null);
			target.tvRegister = null;
			commonBackView.setOnClickListener(null);
			target.mCommonBack = null;
		}

		@Override
		public final void unbind() {
			// target is nulled after the first unbind, so a second call throws instead of touching
			// fields that are already cleared.
			if (target == null) throw new IllegalStateException("Bindings already cleared.");
			unbindViews(target);
			target = null;
		}
	}
}
