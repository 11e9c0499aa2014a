/*
 * Looks up the spinner and tip text of a DownloadTipDialogFragment by id, stores them in its
 * fields and returns an unbinder that clears both. A missing view fails at bind time through
 * findRequiredView, and castView matches each view to its field type, RotateLoading or TextView.
 * The unbinder works once: it nulls the fields, drops its own target reference, and throws
 * IllegalStateException if called again.
 */
package com.valdador.ep.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

public class DownloadTipDialogFragment$$ViewBinder<T extends DownloadTipDialogFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        DownloadTipUnbinder<T> unbinder = createUnbinder(target);
        target.mRotateLoading = finder.castView(finder.findRequiredView(source, R.id.download_ip_dialog_fragment_rotate_loading, "field 'mRotateLoading'"), R.id.download_ip_dialog_fragment_rotate_loading, "field 'mRotateLoading'");
        target.mTextViewTip = finder.castView(finder.findRequiredView(source, R.id.download_ip_dialog_fragment_tv_tip, "field 'mTextViewTip'"), R.id.download_ip_dialog_fragment_tv_tip, "field 'mTextViewTip'");
        return unbinder;
    }

    /**
     * A separate factory lets a subclass return its own unbinder type.
     */
    protected DownloadTipUnbinder<T> createUnbinder(T target) {
        return new DownloadTipUnbinder<T>(target);
    }

    protected static class DownloadTipUnbinder<T extends DownloadTipDialogFragment> implements Unbinder {
        private T target;

        protected DownloadTipUnbinder(T target) {
            this.target = target;
        }

        protected void clearFields(T target) {
            target.mRotateLoading = null;
            target.mTextViewTip = null;
        }
        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }
    }
}
