/*
 * Binds UserProtocolActivity's single WebView field to the view with the protocol id, and clears
 * that field again on unbind. No listener is attached, so the unbinder only needs the target to
 * undo the binding. Like the user binder, it works once and throws if unbind is called again.
 */
package com.valdador.ep.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

/**
 * <p>Butterknife生产的UserProtocolActivity的绑定辅助器</p>
 */
public class UserProtocolActivity$$ViewBinder<T extends UserProtocolActivity> implements ViewBinder<T> {
	/**
	 * <p>建立绑定</p>
	 *
	 * @param source 绑定的Activity
	 */
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		Unbinder viewBinding = createUnbinder(target);
		View view;
		// The view is required: a layout without this id fails here, and the string names the
		// field in that failure.
		view = finder.findRequiredView(source, R.id.user_activity_webview_protocol, "field 'webviewProtocol'");
		target.webviewProtocol = finder.castView(view, R.id.user_activity_webview_protocol, "field 'webviewProtocol'");
		return viewBinding;
	}

	/**
	 * <p>创建绑定解除器</p>
	 *
	 * @param target 要绑定的Activity
	 */
	protected UserProtocolUnbinder<T> createUnbinder(T target) {
		return new UserProtocolUnbinder<T>(target);
	}

	/**
	 * <p>绑定解除器</p>
	 */
	protected static class UserProtocolUnbinder<T extends UserProtocolActivity> implements Unbinder {
		/**
		 * Null marks that unbind has already run.
		 */
		private T target;//要解除绑定的Activity

		protected UserProtocolUnbinder(T target) {
			this.target = target;
		}

		/**
		 * <p>释放所有绑定的控件视图</p>
		 *
		 * @param target 要解除绑定的UserProtocolActivity
		 */
		protected void releaseViews(T target) {
			target.webviewProtocol = null;
		}

		@Override
		public final void unbind() {
			// Repeating unbind throws rather than nulling the field a second time.
			if (target == null)
				throw new IllegalStateException("Bindings already cleared.");
			releaseViews(target);
			target = null;
		}
	}
}
