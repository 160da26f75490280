/*
 * Tests BaseRecyAdapter through Names, which binds each row's TextView to its position and item,
 * and through a tap listener that collects the tapped items. The list is measured and laid out by
 * hand at a fixed size, so its rows exist without waiting for a layout pass from the main loop.
 */
package app.core.view;

import static org.junit.Assert.*;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.view.adapter.BaseRecyAdapter;

/** CORE-APPCORE-LIB, lists: rows bound from the data, a tap handing on the row's item. */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyAdapterTest {
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    static class Names extends BaseRecyAdapter<Holder, String> {
        Names(List<String> datas) {
            super(datas);
        }

        @Override
        public Holder onCreateViewHolder(View view) {
            return new Holder(view);
        }

        @Override
        public int layoutId() {
            return android.R.layout.simple_list_item_1;
        }

        /**
         * For example, position 1 with "Bo" shows "1 Bo".
         */
        @Override
        public void onBindViewHolder(Holder holder, int position, String data) {
            ((TextView) holder.itemView).setText(position + " " + data);
        }
    }

    @Test
    public void rowsShowTheirItemsAndTapsHandThemOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Names names = new Names(Arrays.asList("Ann", "Bo", "Cy"));
        List<String> tapped = new ArrayList<>();
        names.setOnRecyclerListener((view, data) -> tapped.add(data));
        list.setAdapter(names);
        activity.setContentView(list);
        // An exact 480×800 size lets all three rows be laid out, as the child count checks.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());
        assertEquals("1 Bo", ((TextView) list.getChildAt(1)).getText().toString());
        // A tap on the third row passes that row's item to the listener.
        list.getChildAt(2).performClick();
        assertEquals("[Cy]", tapped.toString());
        // A null list counts as empty instead of failing.
        assertEquals(0, new Names(null).getItemCount());
    }
}
