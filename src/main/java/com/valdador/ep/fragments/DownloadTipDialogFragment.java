/*
 * Shows a non-cancelable dialog with a spinning loader and a tip text taken from its arguments.
 * newInstance stores the tip under "tip", onCreateView inflates and binds the views and strips the
 * dialog's title and background, and onViewCreated sets the text, starts the loader and turns off
 * cancelling. dismiss stops the loader before closing.
 */
package com.valdador.ep.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.victor.loading.rotate.RotateLoading;

public class DownloadTipDialogFragment extends DialogFragment {
    @BindView(R.id.download_ip_dialog_fragment_rotate_loading) RotateLoading mRotateLoading;
    @BindView(R.id.download_ip_dialog_fragment_tv_tip) TextView mTextViewTip;

    public static DownloadTipDialogFragment newInstance(String tip) {
        DownloadTipDialogFragment fragment = new DownloadTipDialogFragment();
        Bundle args = new Bundle();
        // Keeping the tip in the arguments Bundle lets it survive fragment recreation, which a
        // constructor parameter would not.
        args.putString("tip", tip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismiss() {
        // Calls mRotateLoading.stop() before closing, so the view must still be bound.
        mRotateLoading.stop();
        super.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_tip_dialog, container);
        // Binding has to happen here because onViewCreated, which runs next, uses both
        // mTextViewTip and mRotateLoading.
        ButterKnife.bind(this, view);
        //去掉对话框默认的标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置对话框背景为透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00ffffff));
       return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTextViewTip.setText(getArguments().getString("tip"));
        mRotateLoading.start();
        // With cancelling off, back presses and outside taps leave the dialog open, so it closes
        // only through dismiss, which also stops the spinner.
        setCancelable(false);
    }
}
