/*
 * Wires MonthlyRoadsSearchActivity to its layout. The constructor finds each bound ID under
 * source, casts the view and stores it in the activity field. It hooks the search button and root
 * layout to onViewClicked and onRootViewClicked, and loads the @BindString texts from resources.
 * It keeps the two clickable views so that unbind can detach their listeners. unbind may run once;
 * it nulls the view fields and listeners, while the string fields stay set.
 */
package com.valdador.ep.activity.plateNumber;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdador.ep.R;

public class MonthlyRoadsSearchActivity_ViewBinding implements Unbinder {
    private MonthlyRoadsSearchActivity target;

    /**
     * Held only so unbind can remove the click listeners set in the constructor.
     */
    private View viewBtnSearch;
    private View viewLyRoot;

    public MonthlyRoadsSearchActivity_ViewBinding(final MonthlyRoadsSearchActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the ID is absent, and castView throws if the view is not a
        // Button; the description string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.activity_monthly_roads_btn_search, "field 'btnSearch' and method 'onViewClicked'");
        target.btnSearch = Utils.castView(view, R.id.activity_monthly_roads_btn_search, "field 'btnSearch'", Button.class);
        viewBtnSearch = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not
        // start two searches.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.editInput = Utils.findRequiredViewAsType(source, R.id.activity_monthly_roads_edit_input, "field 'editInput'", EditText.class);
        target.recyclerBlocks = Utils.findRequiredViewAsType(source, R.id.activity_monthly_roads_recycler_road, "field 'recyclerBlocks'", RecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_tv_no_data, "field 'tvNoData'", TextView.class);
        target.rlNoData = Utils.findRequiredViewAsType(source, R.id.layout_request_no_data, "field 'rlNoData'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.activity_monthly_roads_ly_root, "field 'lyRoot' and method 'onRootViewClicked'");
        target.lyRoot = Utils.castView(view, R.id.activity_monthly_roads_ly_root, "field 'lyRoot'", LinearLayout.class);
        viewLyRoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRootViewClicked();
            }
        });
        target.recyclerHotRoads = Utils.findRequiredViewAsType(source, R.id.activity_monthly_roads_recycler_hot_roads, "field 'recyclerHotRoads'", RecyclerView.class);
        target.lyHotRoads = Utils.findRequiredViewAsType(source, R.id.activity_monthly_roads_ly_hot_roads, "field 'lyHotRoads'", LinearLayout.class);
        target.tvNoHotRoads = Utils.findRequiredViewAsType(source, R.id.activity_monthly_roads_tv_no_hot_roads, "field 'tvNoHotRoads'", TextView.class);
        target.lyRootHotRoads = Utils.findRequiredViewAsType(source, R.id.activity_monthly_roads_ly_root_hot_roads, "field 'lyRootHotRoads'", LinearLayout.class);

        // The strings come from the source view's resources, so they follow its configuration,
        // such as its locale.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mBtnCancle = res.getString(R.string.common_button_cancle);
        target.mBtnSure = res.getString(R.string.common_button_sure);
        target.mOtherPlateNumber = res.getString(R.string.activity_monthly_roads_other_plate_number);
        target.mTitleDialogSelect = res.getString(R.string.activity_monthly_roads_title_dialog_select);
        target.mContentDialogSearch = res.getString(R.string.activity_monthly_roads_content_dialog_search);
        target.mToastNoResult = res.getString(R.string.activity_monthly_roads_toast_no_result_search);
        target.mToastNoInput = res.getString(R.string.activity_monthly_roads_hint_edit_input);
        target.mMoreRoads = res.getString(R.string.activity_monthly_roads_more_roads);
    }

    @Override
    public void unbind() {
        MonthlyRoadsSearchActivity target = this.target;
        // A second call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSearch = null;
        target.editInput = null;
        target.recyclerBlocks = null;
        target.tvNoData = null;
        target.rlNoData = null;
        target.lyRoot = null;
        target.recyclerHotRoads = null;
        target.lyHotRoads = null;
        target.tvNoHotRoads = null;
        target.lyRootHotRoads = null;

        // Removing the listeners stops the views from holding the anonymous classes, which
        // reference the activity.
        viewBtnSearch.setOnClickListener(null);
        viewBtnSearch = null;
        viewLyRoot.setOnClickListener(null);
        viewLyRoot = null;
    }
}
