package com.daldevel.f4c.view.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevel.f4c.view.adapter.holder.ViewHolder;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForRecyclerView;
import com.daldevel.f4c.view.adapter.listener.OnItemClickListener;
import com.daldevel.f4c.view.widget.recycleview.CustomRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterForRecyclerViewTest {

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private static String text(CustomRecyclerView list, int child) {
        return ((TextView) list.getChildAt(child).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void rowsUnderHeaderBindTheSharedListAndReportTheirOwnPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomRecyclerView list = new CustomRecyclerView(activity);
        list.setItemAnimator(null);
        activity.setContentView(list);
        List<String> shared = new ArrayList<>(Arrays.asList("a", "b"));
        AdapterForRecyclerView<String> adapter = new AdapterForRecyclerView<String>(activity, shared, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolderForRecyclerView holder, String item, int position) {
                holder.setText(android.R.id.text1, item + position);
            }
        };
        final int[] clicked = {-1};
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, ViewGroup parent, View itemView, int position) {
                clicked[0] = position;
            }
        });
        adapter.addHeaderView(new TextView(activity));
        list.setAdapter(adapter.getHeaderAndFooterAdapter());
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals("b1", text(list, 2));

        list.getChildAt(2).performClick();
        assertEquals(1, clicked[0]);

        // The presenter changes the list the view shares; the inner adapter's notices reach the
        // wrapper with the header counted in.
        shared.set(0, "z");
        adapter.refreshItem(0);
        adapter.addData(Arrays.asList("c"));
        layout(list);
        assertEquals("z0", text(list, 1));
        assertEquals("c2", text(list, 3));

        List<String> next = new ArrayList<>(Arrays.asList("x"));
        adapter.setData(next);
        layout(list);
        assertSame(next, adapter.getData());
        assertEquals(2, list.getChildCount());
        assertEquals("x0", text(list, 1));
    }
}
