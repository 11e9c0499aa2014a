/*
 * Binds the empty-state image and the record list of a HistoryRecordFragment from its root view by
 * id and returns an unbinder that sets both fields back to null. Both views are required, so a
 * layout missing either id fails during bind. unbind may be called once; after that the stored
 * target is null and a second call throws IllegalStateException.
 */
package com.valdador.ep.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class HistoryRecordFragment$$ViewBinder<T extends HistoryRecordFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        HistoryRecordUnbinder<T> unbinder = createUnbinder(target);
        target.ivNoData = finder.castView(finder.findRequiredView(source, R.id.parkrecordactivity_iv_no_data, "field 'ivNoData'"), R.id.parkrecordactivity_iv_no_data, "field 'ivNoData'");
        target.rvRecord = finder.castView(finder.findRequiredView(source, R.id.parkrecordactivity_rv_record, "field 'rvRecord'"), R.id.parkrecordactivity_rv_record, "field 'rvRecord'");
        return unbinder;
    }

    protected HistoryRecordUnbinder<T> createUnbinder(T target) {
        return new HistoryRecordUnbinder<T>(target);
    }

    protected static class HistoryRecordUnbinder<T extends HistoryRecordFragment> implements Unbinder {
        private T target;

        protected HistoryRecordUnbinder(T target) {
            this.target = target;
        }

        /**
         * Only the two view fields are reset, since bind attached no listeners.
         */
        protected void clearFields(T target) {
            target.ivNoData = null;
            target.rvRecord = null;
        }
        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }
    }
}
