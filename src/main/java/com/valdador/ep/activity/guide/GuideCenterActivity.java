/*
 * Shows the guide categories from the user_guide_type string array as a list and opens a page for
 * the one tapped. Position 0 opens the new-user guide. Positions 1 to 5 open GuideQuestionActivity
 * with the position as the question type and the array entry as the title. Any other position does
 * nothing.
 */
package com.valdador.ep.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;
import com.valdador.ep.adapters.GuideCenterAdapter;
import com.valdador.ep.listener.OnItemClickListener;
import com.valdador.ep.views.SpaceItemDecoration;

import java.util.Arrays;

/**
 * 使用指南中心页面
 */

public class GuideCenterActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.activity_guide_center_recycler_use)
    RecyclerView recyclerUse;

    @BindArray(R.array.user_guide_type)
    String[] mGuideTypes;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_center);
        ButterKnife.bind(this);
        setToolbarTitle("使用指南中心");
        context = this;
        initRecycler();
    }

    @Override
    public void onItemClick(View view, int position) {
        // For example, tapping position 3 sends type 3 and title mGuideTypes[3], which
        // GuideQuestionActivity loads as help/question3.html. The array must have at least six
        // entries, or positions up to 5 would index past its end.
        switch (position) {
            case 0:
                startActivity(new Intent(context, GuideNewUseActivity.class));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                startActivity(GuideQuestionActivity.createIntent(
                        context, position, mGuideTypes[position]));
                break;
            default:
                break;
        }
    }

    private void initRecycler() {
        // Passing this as the listener routes row taps to onItemClick with the row position.
        GuideCenterAdapter adapter = new GuideCenterAdapter(Arrays.asList(mGuideTypes), this);
        recyclerUse.setLayoutManager(new LinearLayoutManager(context));
        recyclerUse.addItemDecoration(new SpaceItemDecoration(1, 0, 0, 0, false));
        recyclerUse.setAdapter(adapter);
    }
}
