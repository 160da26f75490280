/*
 * These tests check two ways of showing an empty state under Robolectric. First, EmptyHelper swaps
 * an inflated empty layout with a content view, sets its message and runs a refresh callback from
 * its button. Second, a DateOrEmptyAdapter fills a RecyclerView with a single empty row when the
 * list has no data, and with one row per item otherwise. The helper `shown` must measure and lay
 * out the RecyclerView before the test counts its children.
 */
package com.dorsabex.htmusic.util;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsabex.htmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** CORE-EMPTY-VIEW (EmptyHelper) and DateOrEmptyAdapter's one empty row. */
@RunWith(RobolectricTestRunner.class)
public class EmptyViewTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own set-up
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void emptyHelperSwapsEmptyAndContentViewsAndItsButtonRefreshes() {
        FrameLayout page = new FrameLayout(activity);
        View content = new View(activity);
        // The empty layout is inflated without being attached, and is then added by hand after
        // `content`, so both views are siblings in `page`.
        View empty = LayoutInflater.from(activity).inflate(R.layout.layout_empty, page, false);
        page.addView(content);
        page.addView(empty);
        List<String> refreshed = new ArrayList<>();
        // The refresh callback appends to a list, so the test can count how many times the button
        // ran it.
        EmptyHelper helper = new EmptyHelper(activity, empty, () -> refreshed.add("refresh"));
        helper.setMessage("暂无数据").showRefreshButton(true).setMessageMarginTop(30);
        // After this call the empty view is expected to be visible and the content view GONE;
        // `hideEmptyView` below must reverse both.
        helper.showEmptyView(content);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("暂无数据", ((TextView) empty.findViewById(R.id.tv_empty)).getText().toString());
        // One click must add exactly one "refresh" entry.
        empty.findViewById(R.id.btn_empty).performClick();
        assertEquals(Arrays.asList("refresh"), refreshed);
        helper.hideEmptyView(content);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    /**
     * A RecyclerView creates its child rows only during layout. Without the fixed 480×800 measure
     * and layout pass below, `getChildCount` would return 0 in both cases.
     */
    private static RecyclerView shown(Activity activity, List<String> data) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new DateOrEmptyAdapter<String>(activity, R.layout.item_common_num, R.layout.layout_empty, data) {
            @Override
            public void bindData(BaseViewHolder holder, String data, int position) {
                // Each row shows its position and value; "b" at position 1 gives "1:b".
                holder.setText(R.id.tv, position + ":" + data);
            }

            @Override
            public void bindEmptyData(BaseViewHolder holder) {
                holder.setText(R.id.tv_empty, "还没有作品");
            }
        });
        rv.setLayoutParams(new ViewGroup.LayoutParams(480, 800));
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void emptyListShowsOneEmptyRowAndDataShowsItsRows() {
        RecyclerView rv = shown(activity, Collections.<String>emptyList());
        // An empty list still produces one child, and that child is the empty layout filled by
        // `bindEmptyData`.
        assertEquals(1, rv.getChildCount());
        assertEquals("还没有作品", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_empty)).getText().toString());

        rv = shown(activity, Arrays.asList("a", "b"));
        assertEquals(2, rv.getChildCount());
        // The second row is read as a TextView directly from the row view itself.
        assertEquals("1:b", ((TextView) rv.getChildAt(1)).getText().toString());
    }
}
