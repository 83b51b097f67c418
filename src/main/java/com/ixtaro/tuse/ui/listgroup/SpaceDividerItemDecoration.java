package com.ixtaro.tuse.ui.listgroup;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even empty space between items: in a grid between columns and rows (none at the outer edges),
 * in a list between rows.
 */
public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SPACE_DP = 8;
    private final int spaceDp;

    public SpaceDividerItemDecoration() {
        this(DEFAULT_SPACE_DP);
    }

    public SpaceDividerItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int column = position % spanCount;
            // Every gap between two columns is exactly space: with 3 columns and 8px the left/right
            // offsets are 0/6, 2/3 and 5/0, so both gaps are 6+2 and 3+5.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
            if (position >= spanCount) {
                outRect.top = space;
            }
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            if (position > 0) outRect.left = space;
        } else {
            if (position > 0) outRect.top = space;
        }
    }
}
