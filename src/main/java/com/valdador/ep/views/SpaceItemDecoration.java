package com.valdador.ep.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space, in pixels, on each side of every item. The last argument of the
 * five-value form is accepted as the callers pass it; the spacing is the same either way.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int right;
    private int top;
    private int bottom;

    public SpaceItemDecoration(int space) {
        this(space, space, space, space, true);
    }

    public SpaceItemDecoration(int left, int right, int top, int bottom, boolean grid) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
