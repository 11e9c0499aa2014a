/*
 * Shows an about screen whose protocol link opens UserProtocolActivity and whose contact row leads
 * to the phone dialer. ButterKnife.bind fills the view fields and routes both clicks into onClick.
 * A tap on the contact row runs checkCallPermission, which either dials at once or requests
 * CALL_PHONE. The answer comes back through onRequestPermissionsResult, which dials or shows a
 * toast.
 */
package com.valdador.ep.activity.other;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.activity.user.UserProtocolActivity;

/**
 * 关于E停车
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.about_activity_user_protocol)
    TextView tvUserProtocol;
    @BindView(R.id.about_activity_tv_photo)
    TextView tvPhoto;
    @BindView(R.id.about_activity_ll_photo)
    LinearLayout llPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_about));
    }

    @OnClick({R.id.about_activity_user_protocol,R.id.about_activity_ll_photo})
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.about_activity_user_protocol:
                // 查看用户协议
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.about_activity_ll_photo:
                // 判断是否要拨打电话
                checkCallPermission();
                break;
        }
    }

    /**
     * 拨打电话前先检查打电话的权限
     */
    private void checkCallPermission(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
            // requestPermissions exists only from API 23, hence the guard. Request code 1 is the
            // value onRequestPermissionsResult matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{ Manifest.permission.CALL_PHONE },1);
            }
        } else {
            dialPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1){
            // Android returns an empty grantResults when the request is cancelled. That fails this
            // check and is handled like a refusal.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                dialPhone();
            } else {
                Toast.makeText(this,"请到权限设置允许E停车拨打电话",Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 拨打电话
     */
    private void dialPhone(){
        // The number is whatever tvPhoto shows, so "4001234567" becomes the URI "tel:4001234567".
        // ACTION_DIAL opens the dialer with that number filled in, without placing the call.
        String phone = tvPhoto.getText().toString();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
