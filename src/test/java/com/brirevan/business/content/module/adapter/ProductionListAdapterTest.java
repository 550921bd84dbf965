/*
 * Checks that ProductionListAdapter, in a three-column grid with a header and a footer, keeps one
 * footer view last. Setup lays out the empty list and finds the footer right after the header. The
 * test then adds a page of five productions and finds them between the header and that same
 * footer.
 */
package com.brirevan.business.content.module.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirevan.common.bean.dao.DbProductionData;
import com.brirevan.vlog.business.content.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** As on an author's screen, the loading footer is shown before the first page comes back. */
@RunWith(RobolectricTestRunner.class)
public class ProductionListAdapterTest {
    private RecyclerView grid;
    private ProductionListAdapter adapter;
    private TextView footer;

    @Before
    public void showTheLoadingFooter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new ProductionListAdapter(activity, 2);
        footer = new TextView(activity);
        adapter.setmFooterView(footer);
        adapter.setmHeaderView(new View(activity));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // With no productions, the grid's children are the header at index 0 and the footer at
        // index 1.
        layOut();
        assertSame(footer, grid.getChildAt(1));
    }

    private void layOut() {
        // Exact measure specs and a direct layout call give the grid a 320 by 360 size, and idling
        // the main looper runs any work the adapter posted.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 360);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPageGoesAboveTheSameFooter() {
        List<DbProductionData> page = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            DbProductionData production = new DbProductionData();
            production.setVlogId(i);
            page.add(production);
        }
        adapter.addProList(page);
        layOut();
        // Seven children: the header, the five productions and the footer.
        assertEquals(7, grid.getChildCount());
        for (int i = 1; i <= 5; i++) {
            // findViewById returns null in a child without the production image, so a header or
            // footer at these indexes fails here with a NullPointerException rather than on the
            // assertion.
            assertEquals(R.id.iv_production_image, grid.getChildAt(i).findViewById(R.id.iv_production_image).getId());
        }
        assertSame(footer, grid.getChildAt(6));
    }
}
