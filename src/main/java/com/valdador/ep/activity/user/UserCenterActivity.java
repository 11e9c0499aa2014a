/*
 * Shows the user center: onCreate binds views, sets up the toolbar, reads the stored identity and
 * user id, and fills the name, balance, points and avatar from the local user record, or shows a
 * signed-out state when the identity is empty. Clicks on entries pass through
 * startActivityChecked, which sends signed-out users to the login screen for entries that need
 * login. A successful return from login or settings reloads everything through initData. EventBus
 * events make the subscriber methods post messages to RefreshHandler, which redraws the avatar or
 * the user info in handleMessage.
 */
package com.valdador.ep.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.valdador.ep.R;
import com.valdador.ep.activity.card.ReservationRecordActivity;
import com.valdador.ep.activity.guide.GuideCenterActivity;
import com.valdador.ep.activity.other.ConfigActivity;
import com.valdador.ep.activity.other.FeedBackActivity;
import com.valdador.ep.activity.other.RecommendActivity;
import com.valdador.ep.activity.parking.ParkRecordActivity;
import com.valdador.ep.activity.plateNumber.MonthlyRoadsSearchActivity;
import com.valdador.ep.activity.plateNumber.PlateNumbersActivity;
import com.valdador.ep.activity.signin.LoginActivity;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.PhoneUtils;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.UserInfo;
import com.valdador.ep.option.type.AvatarUploadEvent;
import com.valdador.ep.option.type.UserInfoEvent;
import com.valdador.ep.storage.StoragePaths;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户中心主页面
 */

public class UserCenterActivity extends AppCompatActivity {

    private final static Logger logger = LoggerFactory.getLogger(UserCenterActivity.class);

    @BindView(R.id.activity_user_ly_content)
    LinearLayout lyContent;
    @BindView(R.id.activity_user_iv_avator)
    CircleImageView ivAvator;
    @BindView(R.id.activity_user_tv_phone)
    TextView tvPhone;
    /**
     * Panel holding the balance and points; shown when signed in and gone when not. The balance
     * and points text views are looked up by id on every refresh rather than bound.
     */
    @BindView(R.id.activity_user_view_info)
    View viewStubInfo;
    @BindView(R.id.activity_user_tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.activity_user_tv_parking_record)
    TextView tvParkingRecord;
    @BindView(R.id.activity_user_tv_reservation_card)
    TextView tvRevervation;
    @BindView(R.id.activity_user_tv_platenumber_manage)
    TextView tvPlatenumberManage;
    @BindView(R.id.activity_user_tv_monthly_apply)
    TextView tvMonthlyApply;
    @BindView(R.id.activity_user_tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.activity_user_tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.activity_user_tv_user_guide)
    TextView tvUserGuide;

    /**
     * Assigned in initViews, so code that runs before initViews cannot use it.
     */
    private Context context;
    /**
     * Loaded only by refreshUserInfo in the signed-in branch. refreshAvatar reads it afterwards,
     * which is why initData calls refreshUserInfo first.
     */
    private UserInfo userInfo;
    private String avatarPath;
    /**
     * An empty or null value means signed out; every login-dependent branch tests this field with
     * TextUtils.isEmpty.
     */
    private String userIdentity;
    private String userId;

    private RefreshHandler refreshHandler;

    /**
     * Request codes for startActivityForResult. Both lead to a reload in onActivityResult, and
     * only when the result is RESULT_OK.
     */
    private final static int RESULTCODE_LOGIN = 257;
    private final static int RESULTCODE_SETTING = 258;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        // Must run before the init methods, because they read the bound fields.
        ButterKnife.bind(this);

        initToolbar();
        initViews();
        initData();

        // Registered after initData, so an event cannot reach the subscribers before
        // refreshHandler and userId are set.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_user_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.activity_user_menu_setting:
                startActivityForResult(new Intent(context, ConfigActivity.class), RESULTCODE_SETTING);
                break;
        }
        // Returns true for any item, including ids the switch does not match.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.error("onActivityResult requestCode= " + requestCode + ", resultCode= " + resultCode);
        // A cancelled login or settings screen leaves the displayed data unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case RESULTCODE_LOGIN:
                    initData();
                    break;
                case RESULTCODE_SETTING:
                    initData();
                    break;
            }
        }
    }

    /**
     * The back image only gets its click listener when getSupportActionBar() returns non-null.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_user_toolbar);
        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ImageView back = (ImageView) findViewById(R.id.activity_user_iv_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @OnClick({R.id.activity_user_iv_avator, R.id.activity_user_tv_phone, R.id.activity_user_tv_recharge,
            R.id.activity_user_tv_reservation_card, R.id.activity_user_tv_parking_record, R.id.activity_user_tv_platenumber_manage,
            R.id.activity_user_tv_monthly_apply, R.id.activity_user_tv_recommend, R.id.activity_user_tv_feedback,
            R.id.activity_user_tv_user_guide})
    public void onClick(View v) {
        // The avatar and phone views both open UserInfoActivity. The first seven targets require
        // login; recommend, feedback and guide open directly.
        switch (v.getId()) {
            case R.id.activity_user_iv_avator:
                startActivityChecked(true, UserInfoActivity.class);
                break;
            case R.id.activity_user_tv_phone:
                startActivityChecked(true, UserInfoActivity.class);
                break;
            case R.id.activity_user_tv_recharge:
                startActivityChecked(true, RechargeActivity.class);
                break;
            case R.id.activity_user_tv_parking_record:
                startActivityChecked(true, ParkRecordActivity.class);
                break;
            case R.id.activity_user_tv_platenumber_manage:
                startActivityChecked(true, PlateNumbersActivity.class);
                break;
            case R.id.activity_user_tv_monthly_apply:
                startActivityChecked(true, MonthlyRoadsSearchActivity.class);
                break;
            case R.id.activity_user_tv_reservation_card:
                startActivityChecked(true, ReservationRecordActivity.class);
                break;
            case R.id.activity_user_tv_recommend:
                startActivityChecked(false, RecommendActivity.class);
                break;
            case R.id.activity_user_tv_feedback:
                startActivityChecked(false, FeedBackActivity.class);
                break;
            case R.id.activity_user_tv_user_guide:
                startActivityChecked(false, GuideCenterActivity.class);
                break;
        }
    }

    private void initViews() {
        context = this;
        // Created on the main thread during onCreate, so it uses the main looper and its
        // handleMessage runs on the UI thread.
        refreshHandler = new RefreshHandler();

        // The reservation entry is visible only when this preference is true. It is read once at
        // creation, and initData does not re-read it.
        boolean reservationEnable = PreferenceStore.getInstance(context).getBoolean("PREF_OPEN_CARD_RESERVATION");
        if (reservationEnable) {
            tvRevervation.setVisibility(View.VISIBLE);
        } else {
            tvRevervation.setVisibility(View.GONE);
        }
    }

    private void initData() {
        logger.error("initData >>>");
        // Re-read on every initData, so a login or a sign-out done in settings is picked up when
        // those screens return OK.
        userIdentity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        userId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");

        refreshUserInfo();

        refreshAvatar();
    }

    private void refreshUserInfo() {
        // Signed in: loads the record by userId, shows the panel and makes the name view focusable
        // in touch mode.
        if (!TextUtils.isEmpty(userIdentity)) {
            UserInfoDao userInfoDao = new UserInfoDao(context);
            userInfo = userInfoDao.findByUserId(userId);

            viewStubInfo.setVisibility(View.VISIBLE);
            TextView tvBalance = (TextView) findViewById(R.id.activity_user_tv_balance);
            TextView tIntegral = (TextView) findViewById(R.id.activity_user_tv_integral);
            tvBalance.setText(String.valueOf(userInfo.getBalance().toString()));
            tIntegral.setText(String.valueOf(userInfo.getIntegral()));

            // The nickname is preferred; without one, the phone number is shown after passing
            // through PhoneUtils.maskPhone.
            if (TextUtils.isEmpty(userInfo.getNickName())) {
                tvPhone.setText(PhoneUtils.maskPhone(userInfo.getPhone()));
            } else {
                tvPhone.setText(userInfo.getNickName());
            }
            tvPhone.setFocusableInTouchMode(true);
        } else {
            // Signed out: placeholder text, the name view made non-focusable, the panel hidden and
            // the content padding cleared to zero.
            tvPhone.setText(getString(R.string.activity_user_default_tv_phone));
            tvPhone.setFocusable(false);
            tvPhone.setFocusableInTouchMode(false);
            viewStubInfo.setVisibility(View.GONE);
            lyContent.setPadding(0, 0, 0, 0);
        }
    }



    private void refreshAvatar(){
        if(!TextUtils.isEmpty(userIdentity)) {
            // The path is the avatar directory string followed directly by the user id and ".jpg";
            // for an id "42" it ends in "42.jpg".
            avatarPath = StoragePaths.getAvatarDir(context) + userId + ".jpg";
            File avatar = new File(avatarPath);
            // Priority is the local file, then the record's remote headProtrait address, then the
            // default drawable. Memory and network caching are both disabled, so a new file
            // written at the same path is read fresh rather than served from cache.
            if (avatar.exists()) {
                Picasso.with(context).load(avatar).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).
                        fit().centerCrop().error(R.drawable.iv_user_avator_default).into(ivAvator);
            } else if (userInfo.getHeadProtrait() != null && !TextUtils.isEmpty(userInfo.getHeadProtrait())) {
                Picasso.with(context).load(userInfo.getHeadProtrait()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).
                        fit().centerCrop().error(R.drawable.iv_user_avator_default).into(ivAvator);
            } else {
                Picasso.with(context).load(R.drawable.iv_user_avator_default).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(ivAvator);
            }
        }else {
            Picasso.with(context).load(R.drawable.iv_user_avator_default).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(ivAvator);
        }
    }




    /**
     * Only events with code 256 act. Message 1 is posted so that the avatar redraw runs on the
     * handler's main thread, whatever thread posted the event.
     */
    @Subscribe
    public void receiveUserAvatarResult(AvatarUploadEvent avatarResult) {
        if (256 == avatarResult.getCode()){
            avatarPath = StoragePaths.getAvatarDir(context) + userId + ".jpg";
            refreshHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 监测用户信息更新
     */
    @Subscribe
    public void receiveUserInfoResult(UserInfoEvent userInfoResult) {
        // Same as the avatar event, but posts message 2, so only the text fields and panel are
        // refreshed.
        if (256 == userInfoResult.getCode()) {
            refreshHandler.sendEmptyMessage(2);
        }
    }

    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // what 1 redraws the avatar and what 2 redraws the user info; any other value is
            // ignored.
            switch (msg.what) {
                case 1:
                    refreshAvatar();
                    break;
                case 2:
                    refreshUserInfo();
                    break;
            }
        }
    }


    /**
     * 页面跳转判断
     */
    private void startActivityChecked(boolean needLogin, Class<?> clazz) {
        // For a login-only entry while signed out, this opens LoginActivity with extra type 0
        // under RESULTCODE_LOGIN instead of the requested screen. A successful login then reloads
        // this page, but the requested screen is not opened afterwards.
        if (needLogin) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(userIdentity)) {
                intent.setClass(context, clazz);
                startActivity(intent);
            } else {
                intent.setClass(context, LoginActivity.class);
                intent.putExtra("LoginActivity_Extral_Type", 0);
                startActivityForResult(intent, RESULTCODE_LOGIN);
            }
        } else {
            startActivity(new Intent(context, clazz));
        }
    }

}
