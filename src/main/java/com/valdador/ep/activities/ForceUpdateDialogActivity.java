/*
 * Dialog-style screen that makes the user either update or quit. onCreate shows the explanation
 * passed in the intent extra and keeps the layout's default text when that extra is missing or
 * empty. Back presses and touches outside the dialog are ignored, so only the two buttons leave
 * this screen.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.update.UpdateDialog;

public class ForceUpdateDialogActivity extends AppCompatActivity {
    @BindView(R.id.activity_force_update_dialog_tv_content)
    TextView tvContent;
    @BindView(R.id.activity_force_update_dialog_tv_negative)
    TextView tvNegative;
    @BindView(R.id.activity_force_update_dialog_tv_positive)
    TextView tvPositive;
    private Context context;
    private String explainDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the empty onBackPressed, this means the dialog can be left only through
        // the buttons.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_force_update_dialog);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // This extra name must match the one used by the code that launches this activity.
        explainDetail = intent.getStringExtra("com.valdador.ep_ForceUpdateDialogActivity_EXPLAIN_DETAIL");
        context = this;
        if (TextUtils.isEmpty(explainDetail) == false) {
            tvContent.setText(explainDetail);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @OnClick({R.id.activity_force_update_dialog_tv_negative, R.id.activity_force_update_dialog_tv_positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_force_update_dialog_tv_negative:
                finish();
                // Ends the whole process, not just this screen, so the app cannot go on without
                // updating.
                System.exit(0);
                break;
            case R.id.activity_force_update_dialog_tv_positive:
                UpdateDialog updateDialog = new UpdateDialog(context);
                updateDialog.show(true);
                break;
        }
    }

}
