/*
 * Shows one locally stored feedback record as a progress display. The activity reads a record id
 * from its launch intent, loads the record through FeedBackDao, and fills in the edit time and the
 * user's text. When the record's status is 2, the reply text is also shown, and the third step's
 * icon, the linking view's colour and the reply views take their active look. Otherwise the reply
 * views are hidden and the inactive look is used. createIntent builds the launching intent,
 * because the extra key it writes is the one loadFeedBack reads.
 */
package com.valdador.ep.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.dao.FeedBackDao;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.models.FeedBack;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

/**
 * 反馈详情
 */
public class FeedBackDetailActivity extends BaseActivity {

    private Context context;

    private static final Logger logger = LoggerFactory.getLogger(FeedBackDetailActivity.class);

    @BindView(R.id.activity_feedback_detail_view_second)
    View statusViewSecond;
    @BindView(R.id.activity_feedback_detail_iv_thrid)
    ImageView ivThrid;
    @BindView(R.id.activity_feedback_detail_tv_thrid)
    TextView tvThrid;
    @BindView(R.id.activity_feedback_detail_tv_edit_time)
    TextView tvEditTime;
    @BindView(R.id.activity_feedback_detail_tv_user)
    TextView tvUser;
    @BindView(R.id.activity_feedback_detail_iv_server)
    ImageView ivServer;
    @BindView(R.id.activity_feedback_detail_tv_server)
    TextView tvServer;

    /**
     * The extra key here must match the one read in loadFeedBack; if they differ, the record id
     * falls back to 0.
     */
    public static Intent createIntent(Context context, int recordId) {
        Intent intent = new Intent(context, FeedBackDetailActivity.class);
        intent.putExtra("FeedBackDetailActivity_record_id", recordId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);

        // Binding must happen before loadFeedBack, because that method writes to the bound view
        // fields.
        ButterKnife.bind(this);
        setToolbarTitle("反馈详情");

        // context is set before loadFeedBack because the DAO and the colour lookups both use it.
        context = this;

        loadFeedBack();
    }

    private void loadFeedBack() {
        // A missing extra yields 0, which is passed to getById unchanged.
        int recordId = getIntent().getIntExtra("FeedBackDetailActivity_record_id", 0);
        FeedBackDao feedBackDao = new FeedBackDao(context);
        FeedBack feedBack = feedBackDao.getById(recordId);
        // With no record, the views keep their layout defaults and only an error is logged.
        if (feedBack == null) {
            logger.error("query feedback result is null.");
            return;
        }

        // 状态为 2 时显示服务器回复
        if (2 == feedBack.getStatus()) {
            tvEditTime.setText(DateUtils.format2("yyyy-MM-dd HH:mm", feedBack.getEditTime()));
            tvUser.setText(feedBack.getContent());
            tvServer.setText(feedBack.getReply());

            // Both branches set the icon, the colour and all three visibilities, so the screen
            // never keeps a mix of active and inactive parts.
            ivThrid.setImageResource(R.drawable.ic_active_activity_feedback_detail);
            statusViewSecond.setBackgroundColor(ContextCompat.getColor(context, R.color.activity_feedback_detail_color_active));
            tvThrid.setVisibility(View.VISIBLE);
            ivServer.setVisibility(View.VISIBLE);
            tvServer.setVisibility(View.VISIBLE);
        } else {
            tvEditTime.setText(DateUtils.format2("yyyy-MM-dd HH:mm", feedBack.getEditTime()));
            tvUser.setText(feedBack.getContent());

            ivThrid.setImageResource(R.drawable.ic_inactive_activity_feedback_detail);
            statusViewSecond.setBackgroundColor(ContextCompat.getColor(context, R.color.activity_feedback_detail_color_inactive));
            tvThrid.setVisibility(View.GONE);
            ivServer.setVisibility(View.GONE);
            tvServer.setVisibility(View.GONE);
        }
    }
}
