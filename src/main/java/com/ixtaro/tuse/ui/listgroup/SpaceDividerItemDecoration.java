package com.ixtaro.tuse.ui.listgroup;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even 8dp space between the items of a grid: between columns and rows, none at the outer edges.
 */
public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (SPACE_DP * view.getResources().getDisplayMetrics().density + 0.5f);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = position % spanCount;
        // Every gap between two columns is exactly space: with 3 columns and 8px the left/right
        // offsets are 0/6, 2/3 and 5/0, so both gaps are 6+2 and 3+5.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
