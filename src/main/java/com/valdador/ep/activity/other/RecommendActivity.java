/*
 * Shows the signed-in user's recommend code, highlighted, but only when a user identity is stored
 * in preferences. onCreate binds views, sets the title and brightens the window, then calls
 * showRecommendCode. That method reads the identity and user id from PreferenceStore, loads the
 * matching UserInfo through UserInfoDao and builds the coloured text.
 */
package com.valdador.ep.activity.other;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.dao.UserInfoDao;
import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.models.UserInfo;

public class RecommendActivity extends BaseActivity {
    private Context context;

    @BindView(R.id.activity_recommend_tv_code)
    TextView tvRecommendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_recommend));
        // Must be set before showRecommendCode runs, because that method passes context to
        // PreferenceStore, UserInfoDao and ContextCompat.
        context = this;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // screenBrightness runs from 0 to 1 and overrides the system setting for this window only,
        // while it is in front.
        lp.screenBrightness = 0.9f;
        getWindow().setAttributes(lp);

        showRecommendCode();
    }

    private void showRecommendCode() {
        boolean miner = false;
        String identity = PreferenceStore.getInstance(context).getString("PREF_USER_IDENTITY");
        // TextUtils.isEmpty is true for both null and "", so a missing preference also hides the
        // code.
        if (!TextUtils.isEmpty(identity)) {
            miner = true;
        }

        if (!miner) {
            tvRecommendCode.setVisibility(View.GONE);
            return;
        }
        String userId = PreferenceStore.getInstance(context).getString("PREF_USER_ID");
        UserInfo userInfo = new UserInfoDao(context).findByUserId(userId);
        tvRecommendCode.setVisibility(View.VISIBLE);

        // Worked example: a 7-character prefix plus the code "AB12" gives a length of 11, so the
        // span below covers indexes 7 to 11, which is just the code.
        String code = getString(R.string.activity_recommend_tv_recommend_prex) + userInfo.getRecommendCode();
        SpannableStringBuilder builder = new SpannableStringBuilder(code);
        // highlight the text from index 7 to the end
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 7, code.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Passing the builder itself keeps its colour span in the TextView.
        tvRecommendCode.setText(builder);
    }
}
