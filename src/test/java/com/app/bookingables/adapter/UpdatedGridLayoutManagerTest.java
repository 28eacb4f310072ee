/*
 * Checks that UpdatedGridLayoutManager sets its span count from the column width during layout. It
 * measures a RecyclerView 1000 px wide with 10 px left and 20 px right padding and three plain
 * items.
 */
package com.app.bookingables.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdatedGridLayoutManagerTest {

    /**
     * Builds a fresh list for each width, so no span count carries over from an earlier call.
     */
    private static int spans(int columnWidth) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setPadding(10, 0, 20, 0);
        UpdatedGridLayoutManager grid = new UpdatedGridLayoutManager(RuntimeEnvironment.getApplication(), columnWidth);
        list.setLayoutManager(grid);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Measures at exactly 1000×500 and lays out. The test reads the span count only after this
        // layout pass.
        list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 500);
        return grid.getSpanCount();
    }

    // A vertical grid's span count is the width less left and right padding over the column width, at least 1.
    @Test
    public void spanCountFromColumnWidth() {
        // (1000 - 10 - 20) / 100 = 970 / 100, which integer division makes 9.
        assertEquals(9, spans(100));
        // 970 / 2000 is 0, which is raised to the minimum of 1.
        assertEquals(1, spans(2000));
    }
}
