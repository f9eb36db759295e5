/*
 * Inflates a layout of the library's widgets under a themed context, measures it 1080 px wide with
 * free height, and prints what each view measured. A FlowListView gets a Config whose loadPage
 * adds 20 rows to a list behind an ArrayAdapter. main idles the main looper, prints the page and
 * row count, selects row 19, lays out again and prints them once more. A LoadMoreRecyclerView then
 * gets a header, a footer and a five-item adapter. layout runs again after each change, so the
 * sizes printed come from the latest pass.
 */
package examples;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cbgbase.widget.FlowListLoader;
import com.netease.cbgbase.widget.FlowListView;
import com.netease.cbgbase.widget.SaundSeekBar;
import com.netease.cbgbase.widget.rv.FootItem;
import com.netease.cbgbase.widget.rv.HeaderItem;
import com.netease.cbgbase.widget.rv.LoadMoreRecyclerView;
import com.selvaren.pet.R;

import app.AppContextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The widgets library: inflates a layout of its views, pages rows into a FlowListView and wraps an adapter in a
 * LoadMoreRecyclerView. Run it with: stubs/host/run.sh --main examples.WidgetsExample
 */
public class WidgetsExample {

    /** A source of rows: pages of 20, three pages. */
    public static FlowListLoader.Config pages(Context context, final int pageCount) {
        // The adapter and loadPage share this list, so rows appended in loadPage show up in the
        // list once notifyDataSetChanged runs.
        final List<String> rows = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        return new FlowListLoader.Config() {
            @Override
            public ListAdapter getAdapter() {
                return adapter;
            }

            @Override
            public void loadPage(int page, FlowListLoader loader) {
                // With pageCount 0 no rows are added; otherwise each call adds 20, named after the
                // current size, so the second call adds "row 20" to "row 39".
                for (int i = 0; i < (pageCount == 0 ? 0 : 20); i++) {
                    rows.add("row " + rows.size());
                }
                adapter.notifyDataSetChanged();
                // The second argument is page < pageCount, so with pageCount 3 pages 1 and 2 pass
                // true and page 3 passes false; the first is the count just added.
                loader.onPageLoaded(pageCount == 0 ? 0 : 20, page < pageCount);
            }
        };
    }

    public static View inflate() {
        // Inflating with a null parent means the root's own layout params in the XML are not
        // applied; the wrapper's style supplies theme attributes to the inflated views.
        Context context = new ContextThemeWrapper(AppContextProvider.getContext(), R.style.Matisse_Dracula);
        View root = LayoutInflater.from(context).inflate(R.layout.widgets_example, null);
        layout(root);
        return root;
    }

    public static void layout(View root) {
        // Width is fixed at 1080 px and height unspecified, so each view reports the height it
        // wants; layout then places the root at exactly its measured size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    public static void main(String[] args) {
        View root = inflate();
        FlowListView list = root.findViewById(R.id.example_flow_list);
        list.setConfig(pages(root.getContext(), 3));
        // Page 1 is asked for once this set-up has run on the main thread.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("FlowListView: page " + list.getPage() + ", " + list.getListView().getAdapter().getCount() + " rows");
        // Index 19 is the 20th row, the last of the first page; the layout that follows lets the
        // list act on the new position before the second print.
        list.getListView().setSelection(19);
        layout(root);
        System.out.println("after scrolling near the end: page " + list.getPage() + ", " + list.getListView().getAdapter().getCount() + " rows");

        LoadMoreRecyclerView recycler = root.findViewById(R.id.example_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(root.getContext()));
        recycler.setHeaderItem(new HeaderItem() {
            public View createView(ViewGroup parent) { return new TextView(parent.getContext()); }
            public void bindView(View view) { ((TextView) view).setText("header"); }
        });
        recycler.setFootItem(new FootItem() {
            public View createView(ViewGroup parent) { return new TextView(parent.getContext()); }
            public void bindView(View view, int loadState) { ((TextView) view).setText("footer " + loadState); }
        });
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }
            public int getItemCount() { return 5; }
        });
        layout(root);
        // The count comes from recycler.getAdapter() rather than from the adapter passed in, so it
        // shows what the view reports once header and footer are set.
        System.out.println("LoadMoreRecyclerView: " + recycler.getAdapter().getItemCount() + " rows (header, 5 items, footer)");

        SaundSeekBar seek = root.findViewById(R.id.example_seek);
        // These sizes come from the layout pass just above, not from the first one in inflate.
        System.out.println("SaundSeekBar: progress " + seek.getProgress() + " of " + seek.getMax() + ", height " + seek.getMeasuredHeight());
        System.out.println("SizeLimitFrameLayout: height " + root.findViewById(R.id.example_size_limit).getMeasuredHeight());
        System.out.println("MaxHeightLinearLayout: height " + root.findViewById(R.id.example_max_height).getMeasuredHeight());
        View ratio = root.findViewById(R.id.example_ratio);
        System.out.println("RatioFitImageView: " + ratio.getMeasuredWidth() + "x" + ratio.getMeasuredHeight());
        System.out.println("StatusBarView: height " + root.findViewById(R.id.example_status_bar).getMeasuredHeight());
    }
}
