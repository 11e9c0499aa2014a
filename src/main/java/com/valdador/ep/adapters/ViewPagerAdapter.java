/*
 * Pages a fixed list of ready-made views in a ViewPager, adding a page's view to the pager when it
 * is instantiated and removing it when it is destroyed.
 */
package com.valdador.ep.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: ViewPager的适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<View>();

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override public int getCount() {
        return views.size();
    }

    @Override public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        return views.get(position);
    }
}
