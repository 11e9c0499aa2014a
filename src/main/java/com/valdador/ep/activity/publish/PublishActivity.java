/*
 * Hosts two tabs, publish and feedback, over one fragment container. onCreate binds the views,
 * marks the publish tab selected, creates both fragments once and shows the publish fragment. A
 * click on either tab flips the two selected flags and calls switchFragment, which replaces the
 * container's content with the matching fragment. The same two fragment instances are reused on
 * every switch.
 */
package com.valdador.ep.activity.publish;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.fragment.publish.FeedBackFragment;
import com.valdador.ep.fragment.publish.PublishFragment;

/**
 * 发布
 */
public class PublishActivity extends BaseActivity {
    @BindView(R.id.activity_publish_tv_publish)
    TextView tvPublish;
    @BindView(R.id.activity_publish_tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.activity_publish_fl_fragment)
    FrameLayout layoutFragment;

    /**
     * Set in initFragments together with both fragments, so switchFragment must not run before
     * initFragments.
     */
    private FragmentManager fragmentManager;
    private PublishFragment publishFragment;
    private FeedBackFragment feedBackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        ButterKnife.bind(this);
        setToolbarTitle(getString(R.string.activity_title_publish));

        // initTabs runs after binding because it uses the bound tab views; initFragments then
        // shows the first fragment.
        initTabs();
        initFragments();
    }

    @OnClick({R.id.activity_publish_tv_publish, R.id.activity_publish_tv_feedback})
    public void onViewClicked(View view) {
        // Only the two bound tab ids reach here; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.activity_publish_tv_publish:
                tvPublish.setSelected(true);
                tvFeedback.setSelected(false);
                switchFragment(R.id.activity_publish_tv_publish);
                break;
            case R.id.activity_publish_tv_feedback:
                tvPublish.setSelected(false);
                tvFeedback.setSelected(true);
                switchFragment(R.id.activity_publish_tv_feedback);
                break;
        }
    }

    private void initTabs() {
        tvPublish.setSelected(true);
        tvFeedback.setSelected(false);
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        publishFragment = new PublishFragment();
        feedBackFragment = new FeedBackFragment();
        switchFragment(R.id.activity_publish_tv_publish);
    }

    /**
     * Any id other than the publish tab's selects the feedback fragment. replace removes whatever
     * the container holds before adding the chosen one, and commit schedules the change rather
     * than running it at once.
     */
    private void switchFragment(int switchId) {
        if (R.id.activity_publish_tv_publish == switchId) {
            fragmentManager.beginTransaction()
                    .replace(R.id.activity_publish_fl_fragment, publishFragment)
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.activity_publish_fl_fragment, feedBackFragment)
                    .commit();
        }
    }
}
