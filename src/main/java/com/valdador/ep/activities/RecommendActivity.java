/*
 * Shows the logged-in user's recommendation code with a highlighted tail, and raises the screen
 * brightness while this screen is open. onCreate binds the view, sets the title and brightness,
 * then calls showRecommendCode. That method hides the text when there is no user id, and otherwise
 * builds it from the user info stored for the account.
 */
package com.valdador.ep.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.app.EPApp;
import com.valdador.ep.db.CarInfoStore;
import com.valdador.ep.models.UserInfo;

public class RecommendActivity extends BaseActivity {

    private Context context;

    @BindView(R.id.activity_recommend_tv_code)
    TextView tvRecommendCode;

    private void showRecommendCode() {
        // A non-null user id alone decides whether the code is shown at all.
        boolean isWebMode = (EPApp.getUserId() != null);

        if (!isWebMode) {
            tvRecommendCode.setVisibility(View.GONE);
        } else {
            UserInfo userInfo = new CarInfoStore(context).queryUserInfo(EPApp.getUserAccount());

            tvRecommendCode.setVisibility(View.VISIBLE);
            String recommendTextPre = getString(R.string.activity_recommend_tv_recommend_prex);

            String recommendText = recommendTextPre + userInfo.getRecommendCode();

            SpannableStringBuilder style = new SpannableStringBuilder(recommendText);

            ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(context, R.color.colorPrimary));

            // Coloring runs from index 7 to the end of the text. With a 12-character string,
            // characters 7 to 11 get the primary color and the first seven keep the default.
            int spanStartIndex = 7;
            style.setSpan(ForegroundColorSpan, spanStartIndex
                    , recommendText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tvRecommendCode.setText(style);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        ButterKnife.bind(this);

        setToolbarTitle(getString(R.string.activity_title_recommend));

        context = this;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // This applies to this window only, as a fraction of full brightness on a scale from 0 to
        // 1.
        lp.screenBrightness = 0.9f;
        getWindow().setAttributes(lp);

        showRecommendCode();
    }

}
