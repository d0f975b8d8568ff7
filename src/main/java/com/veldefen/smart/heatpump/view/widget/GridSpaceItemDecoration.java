/*
 * Gives RecyclerView grid cells offsets that add up to equal gaps. Each child's span index, span
 * size and span-group row are read; full-span items get only a top gap, and other cells split the
 * spacing between their left and right sides by column.
 */
package com.veldefen.smart.heatpump.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the cells of a GridLayoutManager; full-span items (section headers)
 * get only the row spacing above them.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    /**
     * When true the outer edges of the grid get spacing too; when false only the gaps between
     * cells do.
     */
    private final boolean includeEdge;
    /** Number of trailing items (footers) that get no spacing. */
    private int endFromSize = 0;

    public GridSpaceItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public void setEndFromSize(int endFromSize) {
        this.endFromSize = endFromSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Cleared first so every early return below leaves the item with no offset.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // Skips views not yet bound to a position and the last endFromSize items: with 10 items
        // and endFromSize 1, position 9 gets no offset.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - endFromSize) return;
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) return;
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = lm.getSpanSizeLookup();
        int spanCount = lm.getSpanCount();

        // Span position from the layout params, or from the lookup before the first layout.
        int column = -1;
        int spanSize = 1;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            column = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
        }
        if (column < 0) {
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
        }
        boolean firstRow = lookup.getSpanGroupIndex(position, spanCount) == 0;

        if (spanSize >= spanCount) {
            // Full-span header: row spacing only.
            if (includeEdge || !firstRow) outRect.top = spacing;
            return;
        }
        if (includeEdge) {
            // With spacing 30 and 3 columns, columns 0, 1 and 2 get left/right 30/10, 20/20 and
            // 10/30, so each inner gap is 10 + 20 = 30, matching the outer edges.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + spanSize) * spacing / spanCount;
            if (firstRow) outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            // With the same 30 and 3 columns but no edges, left/right are 0/20, 10/10 and 20/0,
            // giving 30-pixel inner gaps and flush outer sides.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + spanSize) * spacing / spanCount;
            if (!firstRow) outRect.top = spacing;
        }
    }
}
