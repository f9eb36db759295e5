/*
 * Tests the shared custom widgets, all found in one example layout returned by
 * WidgetsExample.inflate(). The widgets cover paged list views driven by a FlowListLoader, a
 * header/footer recycler adapter, a seek bar with a percent label, size-capping and ratio views, a
 * crop view's image matrix, a status-bar spacer and a pager that ignores swipes. Tests force work
 * to run synchronously by idling the main looper and by laying out the root through
 * WidgetsExample.layout. This lets posted first-page loads and scroll-triggered "load more" run
 * before the assertions.
 */
package com.netease.cbgbase.widget;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.netease.cbgbase.widget.rv.FlowRecyclerView;
import com.netease.cbgbase.widget.rv.HeaderAndFooterRecyclerAdapter;
import com.selvaren.pet.R;

import app.common.base.util.StatusBarUtils;
import examples.WidgetsExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own freshly inflated
     * root.
     */
    private final View root = WidgetsExample.inflate();

    @Test
    public void flowListViewPagesLoadsMoreAndTakesClicks() {
        FlowListView list = root.findViewById(R.id.example_flow_list);
        list.setConfig(WidgetsExample.pages(root.getContext(), 2));
        // Idling runs the posted request for page 1.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getPage());
        // Row 19 is the last of the first 20 rows; laying out with it selected triggers page 2,
        // giving 40 rows. Selecting row 39 after that loads nothing more, because the config was
        // built for 2 pages.
        list.getListView().setSelection(19);
        WidgetsExample.layout(root);
        assertEquals(2, list.getPage());
        assertEquals(40, list.getListView().getAdapter().getCount());
        list.getListView().setSelection(39);
        WidgetsExample.layout(root);
        assertEquals(2, list.getPage());
        int[] clicked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        // Position 7 reaches the listener unchanged, so no header offset is applied.
        list.getListView().performItemClick(null, 7, 7);
        assertEquals(7, clicked[0]);
    }

    @Test
    public void firstConfigShowsLoadingWhilePageOneIsPendingThenEmptyView() {
        FlowListView list = root.findViewById(R.id.example_flow_list);
        // The captured loader keeps page 1 pending, so the loading state can be observed before
        // completing it by hand.
        FlowListLoader[] waiting = {null};
        list.setConfig(new FlowListLoader.Config() {
            public ListAdapter getAdapter() {
                return new android.widget.ArrayAdapter<String>(root.getContext(), android.R.layout.simple_list_item_1);
            }

            public void loadPage(int page, FlowListLoader loader) {
                waiting[0] = loader;
            }
        });
        ShadowLooper.idleMainLooper();
        ViewGroup frame = (ViewGroup) list.getListView().getParent();
        // In the list's parent frame, child 2 is the loading view and child 1 is the empty view.
        assertEquals(View.VISIBLE, frame.getChildAt(2).getVisibility());
        assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
        // Finishing page 1 with 0 items and no more pages swaps the loading view for the empty
        // view.
        waiting[0].onPageLoaded(0, false);
        assertEquals(View.GONE, frame.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility());
    }

    @Test
    public void secondConfigReachingTheEndLeavesOneEndFooter() {
        SwipeRefreshFlowListView list = root.findViewById(R.id.example_swipe_list);
        list.setLoadFinishTip("no more");
        list.setConfig(WidgetsExample.pages(root.getContext(), 1));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getListView().getFooterViewsCount());
        // Setting a config again restarts at page 1. After reaching the end once more, it still
        // shows exactly one end footer, not two.
        list.setConfig(WidgetsExample.pages(root.getContext(), 1));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getPage());
        assertEquals(1, list.getListView().getFooterViewsCount());
    }

    @Test
    public void loaderShowsLoadingOnceAtATimeAndEndsRefreshing() {
        SwipeRefreshFlowListView list = root.findViewById(R.id.example_swipe_list);
        FlowListLoader[] waiting = {null};
        int[] asked = {0};
        list.setConfig(new FlowListLoader.Config() {
            public ListAdapter getAdapter() {
                return new android.widget.ArrayAdapter<>(root.getContext(), android.R.layout.simple_list_item_1, new String[30]);
            }

            public void loadPage(int page, FlowListLoader loader) {
                asked[0]++;
                waiting[0] = loader;
            }
        });
        ShadowLooper.idleMainLooper();
        TextView more = new TextView(root.getContext());
        list.setLoadingMoreView(more);
        list.setLoadFinishTip("no more");
        list.setRefreshing(true);
        waiting[0].loadMore();
        // Only the page-1 request from setConfig has been made; loadMore while that page is
        // pending asks for nothing more.
        assertEquals(1, asked[0]);
        // Completing page 1 with 30 items and more to come ends the refresh started above.
        waiting[0].onPageLoaded(30, true);
        assertFalse(list.isRefreshing());
        waiting[0].loadMore();
        // This loadMore requests page 2 and adds the single loading-more footer.
        assertEquals(1, list.getListView().getFooterViewsCount());
        waiting[0].onPageLoaded(0, false);
        assertEquals(2, list.getPage());
        // Position 30 is just past the 30 items, so the footer row now renders the finish tip.
        assertEquals("no more", ((TextView) list.getListView().getAdapter().getView(30, null, list.getListView())).getText());
        waiting[0].loadMore();
        // After a page reports no more, loadMore makes no further request, so the count stays at
        // 2.
        assertEquals(2, asked[0]);

    }

    @Test
    public void headerAndFooterAdapterPositionsAndTypes() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) { return new RecyclerView.ViewHolder(new View(p.getContext())) { }; }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { }
            public int getItemCount() { return 5; }
            // Inner position 4 uses type 100; every other inner item uses type 3.
            public int getItemViewType(int position) { return position == 4 ? 100 : 3; }
            public long getItemId(int position) { return position; }
        };
        View header1 = new View(root.getContext()), header2 = new View(root.getContext()), footer = new View(root.getContext());
        HeaderAndFooterRecyclerAdapter adapter = new HeaderAndFooterRecyclerAdapter(root.getContext(), items,
                Arrays.asList(header1, header2), Arrays.asList(footer));
        // 2 headers + 5 items + 1 footer = 8 rows. Position 1 is the second header (type 101),
        // position 2 is inner item 0 (type 3), and position 7 is the footer (type 200, id 30000).
        // Position 4 maps to inner id 2.
        assertEquals(8, adapter.getItemCount());
        assertEquals(101, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(2));
        assertEquals(200, adapter.getItemViewType(7));
        assertEquals(30000, adapter.getItemId(7));
        assertEquals(2, adapter.getItemId(4));
        // A holder created for the footer type gets the footer view placed into it on bind.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(root.getContext()), 200);
        adapter.onBindViewHolder(holder, 7);
        assertSame(footer, ((ViewGroup) holder.itemView).getChildAt(0));
        try {
            // Position 6 maps to inner position 4, whose type 100 the adapter rejects with
            // IllegalArgumentException.
            adapter.getItemViewType(6);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void saundSeekBarDrawsPercentAndAddsHeight() {
        SaundSeekBar seek = root.findViewById(R.id.example_seek);
        List<String> texts = new ArrayList<>();
        // The Canvas subclass records drawText calls without rendering, so the assertion sees
        // every label drawn.
        seek.draw(new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals(Arrays.asList("33%"), texts);
        int withIndicator = seek.getMeasuredHeight();
        seek.setProgressIndicator(null);
        // forceLayout makes measure() recompute even though the specs may match the cached pass.
        // The drop of 50 px is the height the indicator added.
        seek.forceLayout();
        seek.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(50, withIndicator - seek.getMeasuredHeight());
    }

    @Test
    public void sizeCapsRatioCropAndStatusBar() {
        assertEquals(100, root.findViewById(R.id.example_size_limit).getMeasuredHeight());
        assertEquals(80, root.findViewById(R.id.example_max_height).getMeasuredHeight());
        View ratio = root.findViewById(R.id.example_ratio);
        assertEquals(300, ratio.getMeasuredWidth());
        assertEquals(300, ratio.getMeasuredHeight());
        float[] values = new float[9];
        ((ImageCropView) root.findViewById(R.id.example_crop)).getImageMatrix().getValues(values);
        // The crop matrix is expected to scale by 200/32 = 6.25 and shift up by 100.
        assertEquals(200f / 32, values[Matrix.MSCALE_X], 0.001);
        assertEquals(-100, values[Matrix.MTRANS_Y], 0.001);
        assertEquals(StatusBarUtils.getStatusBarHeight(root.getContext()), root.findViewById(R.id.example_status_bar).getMeasuredHeight());
    }

    @Test
    public void noSwipeViewPagerIgnoresSwipes() {
        NoSwipeViewPager pager = root.findViewById(R.id.example_pager);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        WidgetsExample.layout(root);
        long t = SystemClock.uptimeMillis();
        // The pager does not consume the down event. The following 800 px leftward drag and
        // release, which would usually turn the page, leave it on page 0.
        assertFalse(pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 50, 0)));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 50, 0));
        assertEquals(0, pager.getCurrentItem());
        // Programmatic page changes still work when swipes are ignored.
        pager.setCurrentItem(1, false);
        assertEquals(1, pager.getCurrentItem());
    }
}
