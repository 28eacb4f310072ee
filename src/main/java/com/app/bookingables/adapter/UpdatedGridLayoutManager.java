/*
 * Turns a fixed column width into a grid span count once the RecyclerView has a size. The
 * constructors start with one span and store a width. setColumnWidth flags a recompute, and
 * onLayoutChildren divides the usable width or height by the column width before the normal layout
 * pass.
 */
package com.app.bookingables.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

/**
 * A {@link GridLayoutManager} that automatically calculates span count
 * based on a specified column width.
 */
public class UpdatedGridLayoutManager extends GridLayoutManager {

    private int columnWidth;
    /**
     * Starts true so the first layout pass with a known size sets the span count.
     */
    private boolean needsRecalculation = true;

    public UpdatedGridLayoutManager(Context context, int columnWidth) {
        super(context, 1); // temporary span count, will be recalculated
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    public UpdatedGridLayoutManager(Context context, int columnWidth,
                                    int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    // Fall back to a reasonable default (~48dp) if columnWidth not provided
    private int resolveColumnWidth(Context context, int columnWidth) {
        if (columnWidth > 0) return columnWidth;
        // 48 dp converted to pixels for the current screen density, for example 144 px at density
        // 3.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics()
        );
    }

    public void setColumnWidth(int columnWidth) {
        // Zero, negative or unchanged widths are ignored, so no recompute is flagged for them.
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            needsRecalculation = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        int width = getWidth();
        int height = getHeight();

        // Before measuring, width and height are zero and the span count keeps its prior value.
        // After one computation, a new count is made only when setColumnWidth supplies a different
        // width.
        if (needsRecalculation && columnWidth > 0 && height > 0 && width > 0) {
            int totalSize = getOrientation() == VERTICAL
                    ? width - getPaddingRight() - getPaddingLeft()
                    : height - getPaddingTop() - getPaddingBottom();
            // Example: a vertical grid 1080 px wide with 24 px padding on each side and 144 px
            // columns gives 1032 / 144 = 7 spans; a space narrower than one column still gets 1.
            int spanCount = Math.max(1, totalSize / columnWidth);
            setSpanCount(spanCount);
            needsRecalculation = false;
        }

        super.onLayoutChildren(recycler, state);
    }
}
