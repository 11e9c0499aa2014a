/*
 * Butter Knife binding for GuideCenterActivity. It finds the RecyclerView by id and fills the
 * guide-type array from resources. unbind clears only the view field, leaves the array in place,
 * and throws if called a second time.
 */
package com.valdador.ep.activity.guide;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class GuideCenterActivity_ViewBinding implements Unbinder {
    private GuideCenterActivity target;

    public GuideCenterActivity_ViewBinding(GuideCenterActivity target, View source) {
        this.target = target;

        target.recyclerUse = Utils.findRequiredViewAsType(source, R.id.activity_guide_center_recycler_use, "field 'recyclerUse'", RecyclerView.class);
        // Read from the resources of the source view's context rather than found as a view, so it
        // needs no id in the layout.
        target.mGuideTypes = source.getContext().getResources().getStringArray(R.array.user_guide_type);
    }

    @Override
    public void unbind() {
        GuideCenterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerUse = null;
    }
}
