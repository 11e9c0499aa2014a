/*
 * Connects a PlateNumberViewHolder to its row layout. Seven views are found and stored in the
 * holder. Two of them, the change icon and the row root, get debounced click listeners that call
 * the holder's onViewClicked with the clicked view, and the holder tells the two apart by view ID.
 * Both clickable views are also kept in changeView and rootView, so unbind can remove their
 * listeners after the holder fields are set to null. unbind may run only once, and a second call
 * throws.
 */
package com.valdador.ep.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class PlateNumberAdapter$PlateNumberViewHolder_ViewBinding implements Unbinder {

    private PlateNumberAdapter.PlateNumberViewHolder target;

    /**
     * These hold the two views that carry click listeners, for use in unbind only.
     */
    private View changeView;
    private View rootView;

    public PlateNumberAdapter$PlateNumberViewHolder_ViewBinding(
            final PlateNumberAdapter.PlateNumberViewHolder target, View source) {

        this.target = target;

        target.tvPlateNumber = Utils.findRequiredViewAsType(source,
                R.id.recycler_platenumber_activity_platenumbers_tv_plate_number,
                "field 'tvPlateNumber'", TextView.class);

        target.tvValidDate = Utils.findRequiredViewAsType(source,
                R.id.recycler_platenumber_activity_platenumbers_tv_valid_date,
                "field 'tvValidDate'", TextView.class);

        target.tvBlock = Utils.findRequiredViewAsType(source,
                R.id.recycler_platenumber_activity_platenumbers_tv_block,
                "field 'tvBlock'", TextView.class);

        // This view is looked up untyped first because it is needed twice: cast into ivChange and
        // kept as a plain View for the listener.
        View view = Utils.findRequiredView(source,
                R.id.recycler_platenumber_activity_platenumbers_iv_change,
                "field 'ivChange' and method 'onViewClicked'");

        target.ivChange = Utils.castView(view,
                R.id.recycler_platenumber_activity_platenumbers_iv_change,
                "field 'ivChange'", ImageView.class);

        changeView = view;
        // The clicked view is passed on, so the shared onViewClicked can switch on its ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.ivState = Utils.findRequiredViewAsType(source,
                R.id.recycler_platenumber_activity_platenumbers_iv_state,
                "field 'ivState'", ImageView.class);

        target.tvValidTime = Utils.findRequiredViewAsType(source,
                R.id.recycler_platenumber_activity_tv_valid_time,
                "field 'tvValidTime'", TextView.class);

        // The same local is reused for the root layout, which is handled like the change icon:
        // stored, cast and given a listener.
        view = Utils.findRequiredView(source,
                R.id.recycler_platenumber_activity_platenumbers_ly_root,
                "field 'lyRoot' and method 'onViewClicked'");

        target.lyRoot = Utils.castView(view,
                R.id.recycler_platenumber_activity_platenumbers_ly_root,
                "field 'lyRoot'", RelativeLayout.class);

        rootView = view;
        // Root clicks go to the same onViewClicked as the change icon, and the holder decides by
        // ID whether to forward them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {

        PlateNumberAdapter.PlateNumberViewHolder atarget = this.target;
        // A null target means the bindings were already cleared.
        if (atarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target and every stored view field are cleared. A repeated unbind is then caught
            // by the null check above.
            this.target = null;
            atarget.tvPlateNumber = null;
            atarget.tvValidDate = null;
            atarget.tvBlock = null;
            atarget.ivChange = null;
            atarget.ivState = null;
            atarget.tvValidTime = null;
            atarget.lyRoot = null;

            // Both listeners must be removed, because each anonymous listener holds the holder.
            // Only after that are the saved views released.
            changeView.setOnClickListener(null);
            changeView = null;
            rootView.setOnClickListener(null);
            rootView = null;
        }
    }
}
