/*
 * Shows a blocking update prompt whose text comes from an intent extra and which can be left only
 * through its two buttons. Touches outside it and the back key don't close it. The negative button
 * ends the process; the positive one starts an update check while the prompt stays open.
 */
package com.valdador.ep.activity.other;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.appmanage.UpdateChecker;

public class ForceUpdateDialogActivity extends AppCompatActivity{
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
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_force_update_dialog);
        ButterKnife.bind(this);
        // When the extra is absent or empty, the content view keeps the text set in the layout.
        explainDetail = getIntent().getStringExtra("com.valdador.ep_ForceUpdateDialogActivity_EXPLAIN_DETAIL");
        context = this;
        if(!TextUtils.isEmpty(explainDetail)) {
            tvContent.setText(explainDetail);
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @OnClick({R.id.activity_force_update_dialog_tv_negative,R.id.activity_force_update_dialog_tv_positive})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.activity_force_update_dialog_tv_negative:
                // finish is followed by System.exit(0), which ends the whole process, so no other
                // screen of the app is shown.
                finish();
                // 取消按钮，退出程序
                System.exit(0);
                break;
            case R.id.activity_force_update_dialog_tv_positive:
                // 升级，检查
                new UpdateChecker(context).checkForUpdate(true);
                break;
        }
    }
}
