/*
 * Shows the fixed new-user guide layout under its toolbar title, with no bound views and nothing
 * loaded.
 */
package com.valdador.ep.activity.guide;

import android.os.Bundle;

import com.valdador.ep.R;
import com.valdador.ep.activity.main.BaseActivity;

/**
 * 新用户使用指南页面
 */

public class GuideNewUseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_new_use);
        setToolbarTitle("新用户使用指南");
    }
}
