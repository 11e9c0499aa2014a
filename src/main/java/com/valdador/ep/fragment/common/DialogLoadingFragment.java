/*
 * Shows a non-cancelable loading dialog with a spinning RotateLoading view and a tip text.
 * newInstance stores the tip in the arguments under "tip", and onViewCreated reads it back and
 * starts the animation. The caller has to close the dialog with dismiss, which also stops the
 * animation.
 */
package com.valdador.ep.fragment.common;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

/**
 * 加载中对话框。
 */
public class DialogLoadingFragment extends DialogFragment {

    @BindView(R.id.fragment_dialog_loading_victor)
    RotateLoading victorLoading;

    @BindView(R.id.fragment_dialog_loading_tv_tip)
    TextView tvTip;

    /**
     * 创建并返回一个加载对话框实例。
     * @param tip 加载中文字信息。
     */
    public static DialogLoadingFragment newInstance(String tip) {
        DialogLoadingFragment fragment = new DialogLoadingFragment();
        Bundle args = new Bundle();
        args.putString("tip", tip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_loading, container);
        ButterKnife.bind(this, v);
        // This runs here, before the fragment's view is placed in the dialog, because window
        // features must be requested before any content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            // 0xffffff has a zero alpha byte, so the window background is fully transparent rather
            // than white.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvTip.setText(getArguments().getString("tip"));
        victorLoading.start();
        // Back presses and outside touches no longer close the dialog, so code must close it with
        // dismiss.
        setCancelable(false);
    }

    /**
     * 显示对话框。
     */
    public void showDialog(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    /**
     * 关闭对话框。
     */
    @Override
    public void dismiss() {
        super.dismiss();
        victorLoading.stop();
    }

}
