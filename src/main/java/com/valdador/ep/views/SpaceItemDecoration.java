package com.valdador.ep.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space, in pixels, around each item. The top space of the first item is only
 * left when includeFirst is set.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int right;
    private int top;
    private int bottom;
    private boolean includeFirst;

    public SpaceItemDecoration(int space) {
        this(space, space, space, space, true);
    }

    public SpaceItemDecoration(int left, int right, int top, int bottom, boolean includeFirst) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.includeFirst = includeFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = (includeFirst || parent.getChildAdapterPosition(view) > 0) ? top : 0;
    }
}
