/*
 * Base activity for the app's screens, which wires a shared toolbar and status bar color into each
 * screen's layout and forwards pause and resume events to JPush and to com.c.a.b_2. The overridden
 * setContentView finds the toolbar, colors the status bar and shows a back arrow. Subclasses must
 * therefore call setContentView before setToolbarTitle or showBackArrow, which read the toolbar
 * field.
 */
package com.valdador.ep.activities;

import android.support.v7.a.f;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valdador.ep.R;
import com.valdador.ep.i.StatusBarUtil;

public class BaseActivity extends f {


    private Toolbar toolbar;
    private ImageView backArrow;

    protected void setToolbarTitle(String title){
        // The toolbar field is set only in setContentView, so calling this earlier passes null.
        a(toolbar);
        if (g() != null){
            // The title text is written into the layout's own TextView, and only when g() returns
            // non-null.
            g().a(false);
            TextView mTvTitle = (TextView) toolbar.findViewById(R.id.toolbar_common_tv_title);
            mTvTitle.setText(title);
        }
    }
    protected void showBackArrow(boolean showOrNot){
        // The layout must contain this arrow id, and a true flag makes the arrow act as the system
        // back button.
        backArrow = (ImageView) toolbar.findViewById(R.id.toolbar_common_iv_arrow_left);
        if(showOrNot){
            backArrow.setVisibility(View.VISIBLE);
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }else {
            backArrow.setVisibility(View.GONE);
        }
    }
    protected void setStatusBarColor(){
        StatusBarUtil.setColor(this, android.support.v4.b.a_2.c(this,R.color.colorPrimary), 0);
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout passed here must include the common toolbar, since the next calls use it
        // right away.
        toolbar = (Toolbar) findViewById(R.id.toolbar_common_toolbar);
        setStatusBarColor();
        // The back arrow is on by default for each screen, and a subclass can hide it afterwards
        // with showBackArrow(false).
        showBackArrow(true);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        com.c.a.b_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        com.c.a.b_2.b(this);
    }

}
