/*
 * Shows the About screen, with a user-agreement link and a phone row that dials the number shown
 * in tvPhoto. A tap on the agreement opens UserProtocolActivity. A tap on the phone row first
 * checks the CALL_PHONE permission: if it is granted, the dialer opens at once, and otherwise the
 * app asks for it with request code 1. onRequestPermissionsResult picks up that same code and
 * dials only on a grant.
 */
package com.valdador.ep.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;

public class AboutActivity extends BaseActivity {
    private static final String TAG = AboutActivity.class.getSimpleName();

    @BindView(R.id.about_activity_user_protocol)TextView tvUserProtocol;
    @BindView(R.id.about_activity_tv_photo)TextView tvPhoto;
    @BindView(R.id.about_activity_ll_photo)LinearLayout llPhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, because the required views exist only after the
        // layout is inflated.
        ButterKnife.bind(this);
        setToolbarTitle(getResources().getString(R.string.activity_title_about));
    }

    /**
     * Both ids share one handler and are told apart by the switch below, and ids not listed there
     * are ignored.
     */
    @OnClick({R.id.about_activity_user_protocol,R.id.about_activity_ll_photo})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.about_activity_user_protocol:
                Intent intent = new Intent(this,UserProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.about_activity_ll_photo:
                checkCallPermission();
                break;

        }
    }

    private void checkCallPermission() {
        // If the check result is not PERMISSION_GRANTED, the permission is requested, but only on
        // API 23 and above, where requestPermissions exists. When it is already granted, the
        // dialer opens right away.
        if (android.support.v4.b.a_2.a(AboutActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1 must match the case in onRequestPermissionsResult, or the grant
                // would go to the superclass and never dial.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        }else {
            dialPhone();
        }
    }
    private void dialPhone(){
        // The number comes from the visible text, so a label reading 12345 becomes the URI
        // tel:12345, and ACTION_DIAL only fills in the dialer without placing the call.
        String phone = tvPhoto.getText().toString();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Exactly one result is expected because only CALL_PHONE was asked for. An empty
                // array, as from a cancelled request, falls through to the toast.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone();
            } else {
                // Any refusal shows a long toast asking the user to allow phone calls in the
                // permission settings.
                Toast.makeText(AboutActivity.this, "请到权限设置允许E停车拨打电话",Toast.LENGTH_LONG).show();
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
