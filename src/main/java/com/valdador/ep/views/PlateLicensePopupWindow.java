/*
 * Builds a full-width popup from the popup_platenumber_license layout. Three clickable rows share
 * one listener that forwards the clicked view's id to an OnPageSelectedListener. Being focusable
 * and outside-touchable, the popup can be closed by a tap outside it or by back.
 */
package com.valdador.ep.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valdador.ep.R;
import com.valdador.ep.listener.OnPageSelectedListener;

/**
 * 选择行驶证照片来源的弹出框（拍照、相册、取消）
 */
public class PlateLicensePopupWindow extends PopupWindow {
    /**
     * Each row reports its view id to the listener, which also decides when to dismiss.
     */
    public PlateLicensePopupWindow(Context context, final OnPageSelectedListener listener) {
        // Inflated without a parent, so the size comes from setWidth and setHeight below.
        View vPopup = LayoutInflater.from(context).inflate(R.layout.popup_platenumber_license, null);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener tells the rows apart only by comparing this id with the three row
                // ids.
                listener.onPageSelected(v.getId());
            }
        };
        vPopup.findViewById(R.id.popup_platenumber_license_ly_camera).setOnClickListener(clickListener);
        vPopup.findViewById(R.id.popup_platenumber_license_ly_photo).setOnClickListener(clickListener);
        vPopup.findViewById(R.id.popup_platenumber_license_tv_cancle).setOnClickListener(clickListener);

        setContentView(vPopup);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background must be set for outside touches to dismiss the popup on older Android
        // versions; this one is opaque white.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }
}
