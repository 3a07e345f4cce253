/*
 * Drives a load-more footer row through five numbered states. State 0 hides it, 1 shows progress
 * with a loading text, 2 shows the row with both progress and text hidden, 3 shows the foot tips
 * text, and 4 shows a no-more-apps text. A click asks the Refreshable listener to load again
 * unless loading is already under way, then switches to state 1. The horizontal flag and
 * hasMoreData only change whether the text is shown.
 */
package com.vivo.appstore.rec.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.LifecycleCallback;
import com.vivo.appstore.view.Refreshable;

public class LoadMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LifecycleCallback {
    private VProgressBar progressBar;
    private TextView tipsView;
    private View emptyView;
    private int loadState = 0;
    private boolean isHorizontal;
    private boolean hasMoreData = false;
    private Refreshable loadMoreListener;

    private static int getLayoutRes(boolean isHorizon) {
        if (isHorizon) {
            return R.layout.load_more_foot_item_horizon;
        }
        return R.layout.load_more_foot_item;
    }

    public LoadMoreHolder(ViewGroup parent, boolean isHorizon, int displayMode) {
        this(parent, isHorizon);
        // Display mode 1 sets both indicator colors to the theme's app-manager color attribute.
        if (displayMode == 1) {
            int c = ResourceUtil.getAttrColor(parent.getContext(), R.attr.theme_color_app_manager);
            progressBar.setIndicatorColors(c, c);
        }
    }

    public LoadMoreHolder(ViewGroup parent, boolean isHorizon) {
        this(LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(isHorizon), parent, false));
        // isHorizontal is set after the View constructor has already applied state 0, which is
        // safe only because state 0 does not read it.
        isHorizontal = isHorizon;
    }

    public LoadMoreHolder(View view) {
        super(view);
        progressBar = view.findViewById(R.id.load_more_progressbar);
        tipsView = view.findViewById(R.id.load_more_tips);
        emptyView = view.findViewById(R.id.load_more_empty_item);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        progressBar.setIndicatorSize(VPixelUtils.dp2Px(view.getContext(), 26.0f));
        progressBar.setTrackThickness(VPixelUtils.dp2Px(view.getContext(), 3.0f));
        view.setOnClickListener(this);
        // Starting in state 0 keeps the footer hidden until a caller sets a load state.
        setLoadState(0);
    }

    public int getLoadState() {
        return loadState;
    }

    public void setLoadMoreListener(Refreshable listener) {
        loadMoreListener = listener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * The new state is stored after the views change. A value outside 0 to 4 is still stored but
     * leaves every view as it was.
     */
    public void setLoadState(int loadState) {
        int visibility = View.GONE;
        switch (loadState) {
            case 0:
                itemView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tipsView.setVisibility(isHorizontal ? View.GONE : View.VISIBLE);
                tipsView.setText(R.string.load_more_foot_loading);
                break;
            case 2:
                itemView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.GONE);
                break;
            case 3:
                itemView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(isHorizontal ? View.GONE : View.VISIBLE);
                tipsView.setText(R.string.load_more_foot_tips);
                progressBar.setVisibility(View.GONE);
                break;
            case 4:
                itemView.setVisibility(View.VISIBLE);
                // In state 4 the footer stops taking clicks.
                itemView.setClickable(false);
                // The text is always shown on a vertical footer, but on a horizontal one only
                // while hasMoreData is true. For example, a horizontal footer with hasMoreData
                // false shows an empty row.
                if (hasMoreData || !isHorizontal) {
                    visibility = View.VISIBLE;
                }
                tipsView.setVisibility(visibility);
                tipsView.setText(R.string.load_more_foot_not_have_more_app);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        this.loadState = loadState;
    }

    @Override
    public void onClick(View v) {
        // The state check keeps repeated taps from requesting a new load while one is running. The
        // state is set to 1 whether or not a request was made.
        if (loadMoreListener != null && getLoadState() != 1) {
            loadMoreListener.refresh2();
        }
        setLoadState(1);
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pausing clears any view animation on the progress bar, and onResume does nothing to
        // restart it.
        if (progressBar != null) {
            progressBar.clearAnimation();
        }
    }
}
