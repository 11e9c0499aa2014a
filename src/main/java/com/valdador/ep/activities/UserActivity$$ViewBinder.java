/*
 * Connects UserActivity's seven annotated view fields to views found in a layout, and sends every
 * click on them to the activity's single onClick method. bind looks each view up by id, casts it
 * into its field, stores the view on a UserActivityUnbinder and attaches a debounced click
 * listener. unbind later walks the same seven views, removes the listeners and nulls the fields.
 * The unbinder works once: after unbind its target is null and a second call throws.
 */
package com.valdador.ep.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;
import com.valdador.ep.views.CircularImageView;
import com.valdador.ep.views.UserItemView;

/**
 * <p>Butterknife生产的UserActivity的绑定辅助器</p>
 */
public class UserActivity$$ViewBinder<T extends UserActivity> implements ViewBinder<T> {
	/**
	 * <p>建立绑定</p>
	 *
	 * @param source 绑定的Activity
	 */
	@Override
	public Unbinder bind(final Finder finder, final T target, Object source) {
		// The unbinder is created before any lookup so that each found view can be stored on it as
		// it is bound; it is also the value returned to the caller for the later unbind.
		UserActivityUnbinder<T> viewBinding = createUnbinder(target);
		View view;
		//用户头像的绑定
		view = finder.findRequiredView(source, R.id.useractivity_iv_head, "field 'mUserHead' and method 'onClick'");
		target.mUserHead = finder.castView(view, R.id.useractivity_iv_head, "field 'mUserHead'");
		// Stored so that releaseViews can remove the listener from this exact view.
		viewBinding.headView = view;
		// The debouncing listener drops clicks that arrive after the first one until the main
		// thread re-enables it, so a fast double tap opens one dialog, not two; all seven
		// listeners call the same onClick, which tells the views apart by id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		//昵称的绑定
		view = finder.findRequiredView(source, R.id.useractivity_item_nickname, "field 'mItemNickname' and method 'onClick'");
		target.mItemNickname = finder.castView(view, R.id.useractivity_item_nickname, "field 'mItemNickname'");
		viewBinding.nicknameView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		//性别的绑定
		view = finder.findRequiredView(source, R.id.useractivity_item_sex, "field 'mItemSex' and method 'onClick'");
		target.mItemSex = finder.castView(view, R.id.useractivity_item_sex, "field 'mItemSex'");
		viewBinding.sexView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		//生日的绑定
		view = finder.findRequiredView(source, R.id.useractivity_item_birthday, "field 'mItemBirthday' and method 'onClick'");
		target.mItemBirthday = finder.castView(view, R.id.useractivity_item_birthday, "field 'mItemBirthday'");
		viewBinding.birthdayView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		//电话号码的绑定
		view = finder.findRequiredView(source, R.id.useractivity_item_phone, "field 'mItemPhone' and method 'onClick'");
		target.mItemPhone = finder.castView(view, R.id.useractivity_item_phone, "field 'mItemPhone'");
		viewBinding.phoneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		//账户余额的绑定
		view = finder.findRequiredView(source, R.id.useractivity_item_balance, "field 'mItemBalance' and method 'onClick'");
		target.mItemBalance = finder.castView(view, R.id.useractivity_item_balance, "field 'mItemBalance'");
		viewBinding.balanceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		//停车积分的绑定
		view = finder.findRequiredView(source, R.id.useractivity_item_score, "field 'mItemScore' and method 'onClick'");
		target.mItemScore = finder.castView(view, R.id.useractivity_item_score, "field 'mItemScore'");
		viewBinding.scoreView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		return viewBinding;
	}

	/**
	 * <p>创建绑定解除器</p>
	 *
	 * @param target 绑定的Activity
	 */
	protected UserActivityUnbinder<T> createUnbinder(T target) {
		return new UserActivityUnbinder<T>(target);
	}

	/**
	 * <p>绑定解除器</p>
	 */
	protected static class UserActivityUnbinder<T extends UserActivity> implements Unbinder {
		/**
		 * Non-null from construction until unbind; unbind uses null as its already-cleared mark.
		 */
		private T target;//要解除绑定的Activity
		View headView;
		View nicknameView;
		View sexView;
		View birthdayView;
		View phoneView;
		View balanceView;
		/**
		 * One reference per bound view, filled in by bind; releaseViews expects all seven to be
		 * set.
		 */
		View scoreView;

		protected UserActivityUnbinder(T target) {
			this.target = target;
		}

		/**
		 * <p>释放所有绑定的控件视图及监听器</p>
		 *
		 * @param target 要解除绑定的UserActivity
		 */
		protected void releaseViews(T target) {
			//解除用户头像绑定
			headView.setOnClickListener(null);
			target.mUserHead = null;
			//解除昵称绑定
			nicknameView.setOnClickListener(null);
			target.mItemNickname = null;
			//解除性别绑定
			sexView.setOnClickListener(null);
			target.mItemSex = null;
			//解除生日绑定
			birthdayView.setOnClickListener(null);
			target.mItemBirthday = null;
			//解除电话号码绑定
			phoneView.setOnClickListener(null);
			target.mItemPhone = null;
			//解除账户余额绑定
			balanceView.setOnClickListener(null);
			target.mItemBalance = null;
			//解除停车积分绑定
			scoreView.setOnClickListener(null);
			target.mItemScore = null;
		}

		@Override
		public final void unbind() {
			// A second unbind throws instead of silently doing nothing.
			if (target == null)
				throw new IllegalStateException("Bindings already cleared.");
			// releaseViews receives the target as an argument, so it must run before the field is
			// cleared.
			releaseViews(target);
			target = null;
		}
	}
}
