/*
 * Tests LoadMoreRecyclerView, which wraps an inner adapter with optional header, footer and empty
 * rows chosen by its loadState. The inner adapter reads the mutable count field, so tests can grow
 * or empty the list and notify the change. layout() forces a fixed 1080×1000 pass so the layout
 * manager has real children to look up by position.
 */
package com.netease.cbgbase.widget.rv;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.pet.R;

import examples.WidgetsExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreRecyclerViewTest {

    private final View root = WidgetsExample.inflate();
    /**
     * getItemCount reads this field, so changing it and notifying updates what the wrapper sees.
     */
    private int count = 5;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return new RecyclerView.ViewHolder(new TextView(p.getContext())) { }; }
        public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { ((TextView) h.itemView).setText("item " + i); }
        public int getItemCount() { return count; }
    };

    private static View text(ViewGroup parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        return view;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1000);
    }

    @Test
    public void headerItemsFooterEmptyAndHiddenTrailingRow() {
        LoadMoreRecyclerView recycler = root.findViewById(R.id.example_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(root.getContext()));
        recycler.setHeaderItem(new HeaderItem() {
            public View createView(ViewGroup parent) { return text(parent, "header"); }
            public void bindView(View view) { }
        });
        recycler.setFootItem(new FootItem() {
            public View createView(ViewGroup parent) { return text(parent, "footer"); }
            public void bindView(View view, int loadState) { ((TextView) view).setText("footer " + loadState); }
        });
        recycler.setAdapter(items);
        layout(recycler);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // 1 header + 5 items + 1 footer = 7 rows, with the header type -402 at 0 and the footer
        // type -404 at 6.
        assertEquals(7, adapter.getItemCount());
        assertEquals(-402, adapter.getItemViewType(0));
        assertEquals(-404, adapter.getItemViewType(6));
        assertEquals("item 0", ((TextView) recycler.getLayoutManager().findViewByPosition(1)).getText());
        assertEquals("footer 0", ((TextView) recycler.getLayoutManager().findViewByPosition(6)).getText());

        count = 6;
        // After one inserted item and another layout, the footer moves from position 6 to 7 and
        // keeps state 0.
        items.notifyItemInserted(5);
        layout(recycler);
        assertEquals("footer 0", ((TextView) recycler.getLayoutManager().findViewByPosition(7)).getText());

        // Forcing loadState to 3 through reflection shrinks the count from 8 to 6 and leaves the
        // items' default type 0 at position 5.
        ReflectionHelpers.setField(recycler, "loadState", 3);
        assertEquals(6, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(5));

        // EmptyItem's methods are package-private, so this anonymous subclass works only from the
        // same package.
        LoadMoreRecyclerView empty = new LoadMoreRecyclerView(root.getContext(), null);
        empty.setEmptyItem(new EmptyItem() {
            View createView(ViewGroup parent) { return text(parent, "empty"); }
            void bindView(View emptyView) { }
        });
        count = 0;
        empty.setAdapter(items);
        // With no items and loadState 2, the wrapper shows a single empty row of type -403, built
        // by the EmptyItem.
        ReflectionHelpers.setField(empty, "loadState", 2);
        assertEquals(1, empty.getAdapter().getItemCount());
        assertEquals(-403, empty.getAdapter().getItemViewType(0));
        RecyclerView.ViewHolder holder = empty.getAdapter().onCreateViewHolder(empty, -403);
        assertEquals("empty", ((TextView) holder.itemView).getText());
    }

    @Test
    public void flowRecyclerViewFillsItsViewsOnInflate() {
        FlowRecyclerView flow = root.findViewById(R.id.example_flow_recycler);
        assertNotNull(flow.getRecyclerView());
        // On inflate the view fills in its recycler, an empty view carrying the default text, and
        // a loading view holding iv_loading_pig.
        assertEquals("暂无数据", flow.getEmptyView().getText());
        assertNotNull(flow.getLoadingView().findViewById(R.id.iv_loading_pig));
        flow.setEmptyViewVisibility(View.VISIBLE);
        flow.setLoadingViewVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, flow.getEmptyView().getVisibility());
        assertEquals(View.VISIBLE, flow.getLoadingView().getVisibility());
    }
}
