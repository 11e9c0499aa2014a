/*
 * Shows the title and creation time of one locally stored publish record. onCreate reads the
 * record id from the intent, and loadInfo fetches that record through PublishInfoDao. When the
 * record is found, its title is shown. Its stored time has "T" replaced by a space, is parsed, and
 * is shown with slashes.
 */
package com.valdador.ep.activity.publish;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.dao.PublishInfoDao;
import com.valdador.ep.helper.DateUtils;
import com.valdador.ep.models.PublishInfo;

import java.util.Date;

/**
 * 发布信息详情
 */
public class PublishDetailNotifyActivity extends BaseActivity {

    private Context context;

    @BindView(R.id.activity_publish_detail_notify_tv_title)
    TextView tvTitle;
    @BindView(R.id.activity_publish_detail_notify_tv_time)
    TextView tvTime;

    private int recordId;

    /**
     * Kept as a field after loading, though only loadInfo reads it here.
     */
    private PublishInfo publishInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_detail_notify);

        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_publish_detail));

        // No createIntent is offered, so callers must put the id under this exact key; otherwise
        // the lookup uses -1.
        recordId = getIntent().getIntExtra("PublishDetailNotifyActivity_RECORD_ID", -1);
        context = this;

        loadInfo();
    }

    private void loadInfo() {
        PublishInfoDao infoDao = new PublishInfoDao(context);
        publishInfo = infoDao.getById(recordId);
        // When no record is found, both views keep their layout defaults and nothing is logged.
        if (publishInfo != null) {
            tvTitle.setText(publishInfo.getTitle());
            Date createDate = DateUtils.parse("yyyy-MM-dd HH:mm", publishInfo.getCreateTime().replace("T", " "));
            tvTime.setText(DateUtils.format2("yyyy/MM/dd HH:mm", createDate));
        }
    }

}
