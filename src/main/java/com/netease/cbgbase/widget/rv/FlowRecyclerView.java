/*
 * Refresh layout that hosts a RecyclerView, an empty-message TextView and a loading view, all
 * stacked in one container. onFinishInflate takes the container, list, empty view and loading view
 * from the inflated children by id. It builds and adds any that are absent, then hides the empty
 * and loading views. Callers then reach the parts through the getters and switch them with the
 * visibility setters.
 */
package com.netease.cbgbase.widget.rv;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.cbgbase.widget.refresh.CbgRefreshLayout;
import com.selvaren.pet.R;

public class FlowRecyclerView extends CbgRefreshLayout {

    /**
     * Only the attribute-set constructor exists, and the three fields below stay null until
     * onFinishInflate runs after the children are inflated.
     */
    public FlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RecyclerView recyclerView;
    private TextView emptyView;
    private View loadingView;

    /**
     * Inflates the default loading view against the root view only for layout params (attachToRoot
     * is false), so the caller must still add it to a parent.
     */
    private View getFlowLoadingView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_loading_view, (ViewGroup) getRootView(), false);
        ImageView loadingImageView = view.findViewById(R.id.iv_loading_pig);
        if (loadingImageView != null && loadingImageView.getDrawable() instanceof AnimationDrawable) {
            // The pig image is swapped in and the frame animation is started on that new drawable;
            // the instanceof check above looks at the layout's original drawable.
            loadingImageView.setImageResource(R.drawable.icon_loading_pig);
            ((AnimationDrawable) loadingImageView.getDrawable()).start();
        }
        return view;
    }

    /**
     * Fills the list, empty and loading views: those the layout gives by id, else new ones.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a container from the layout, a FrameLayout filling this view holds the parts, so
        // the empty and loading views added after the list draw over it.
        ViewGroup root = findViewById(R.id.flowlistview_root);
        if (root == null) {
            root = new FrameLayout(getContext());
            addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        recyclerView = findViewById(R.id.flowlistview_list);
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            root.addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        emptyView = findViewById(R.id.flowlistview_empty);
        if (emptyView == null) {
            // The empty layout's root view must be a TextView, because both the cast and the field
            // type require one.
            emptyView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.empty_result, root, false);
            root.addView(emptyView);
        }
        // Both the empty view and the loading view start hidden, whether they came from the layout
        // or were built here; show them with the setters.
        emptyView.setVisibility(GONE);
        loadingView = findViewById(R.id.flowlistview_loading);
        if (loadingView == null) {
            loadingView = getFlowLoadingView();
            root.addView(loadingView);
        }
        loadingView.setVisibility(GONE);
    }

    public TextView getEmptyView() {
        return emptyView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setEmptyViewVisibility(int visibility) {
        // Skips the call when the view already has that visibility, and does nothing while the
        // view is still null before inflation.
        if (emptyView != null && emptyView.getVisibility() != visibility) {
            emptyView.setVisibility(visibility);
        }
    }

    public void setLoadingViewVisibility(int visibility) {
        if (loadingView != null && loadingView.getVisibility() != visibility) {
            loadingView.setVisibility(visibility);
        }
    }

    public void setRecyclerViewVisibility(int visibility) {
        if (recyclerView != null && recyclerView.getVisibility() != visibility) {
            recyclerView.setVisibility(visibility);
        }
    }

}
