/*
 * Fills the three TextView fields of a PublishViewHolder from its item view by id and returns an
 * unbinder that sets them back to null. Each lookup goes through findRequiredView, so binding
 * fails when the row layout lacks one of the ids, and castView converts each view to the field's
 * type. The unbinder keeps the holder until unbind is called, and a second unbind throws because
 * its reference has already been cleared.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.valdador.ep.R;

public class PublishInfoAdapter$PublishViewHolder$$ViewBinder<T extends PublishInfoAdapter.PublishViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        PublishViewHolderUnbinder<T> unbinder = createUnbinder(target);
        // The field description passed with the id is what a missing or wrongly typed view is
        // reported against.
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.recycler_item_publish_tv_title, "field 'tvTitle'"), R.id.recycler_item_publish_tv_title, "field 'tvTitle'");
        target.tvSummary = finder.castView(finder.findRequiredView(source, R.id.recycler_item_publish_tv_summary, "field 'tvSummary'"), R.id.recycler_item_publish_tv_summary, "field 'tvSummary'");
        target.tvTime = finder.castView(finder.findRequiredView(source, R.id.recycler_item_publish_tv_time, "field 'tvTime'"), R.id.recycler_item_publish_tv_time, "field 'tvTime'");
        return unbinder;
    }

    protected PublishViewHolderUnbinder<T> createUnbinder(T target) {
        return new PublishViewHolderUnbinder<T>(target);
    }

    protected static class PublishViewHolderUnbinder<T extends PublishInfoAdapter.PublishViewHolder> implements Unbinder {
        private T target;

        protected PublishViewHolderUnbinder(T target) {
            this.target = target;
        }

        /**
         * Only fields are cleared; bind attaches no listeners, so there is nothing else to detach.
         */
        protected void clearFields(T target) {
            target.tvTitle = null;
            target.tvSummary = null;
            target.tvTime = null;
        }
        @Override
        public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }
    }
}
