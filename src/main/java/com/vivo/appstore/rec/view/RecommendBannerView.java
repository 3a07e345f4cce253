/*
 * Shows a horizontal banner carousel that advances one item every 4000 ms and keeps a row of
 * indicator images in step with the current item. `initBanner` must run before `setData`, because
 * `setData` uses the adapter that `initBanner` creates. `setData` resets the position and
 * indicators, then marks data ready and starts playback. Playback is a self-reposting `MSG_PLAY`
 * message handled by `BannerHandler`, which calls `autoScroll`. Touch, detaching and window hiding
 * pause it; release, attaching and showing resume it. A scroll listener keeps `currentPosition`
 * and the indicators matched to what is actually shown.
 */
package com.vivo.appstore.rec.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.adapter.IntersperseBannerAdapter;
import com.vivo.appstore.rec.snaphelper.PosterSnapHelper;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.SafeLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecommendBannerView extends FrameLayout {
    private static final String TAG = "CommonRec.RecommendBannerView";
    private static final int MSG_PLAY = 1000;
    private RecommendInnerRecyclerView recyclerView;
    private IntersperseBannerAdapter adapter;
    private LinearLayout indicatorContainer;
    private Handler handler;
    private SafeLinearLayoutManager layoutManager;
    private List<BannerInfo> banners;
    private boolean playing = false;
    /**
     * Adapter position of the banner treated as current. Indicators use it modulo the banner
     * count.
     */
    private int currentPosition = 0;
    /**
     * Gates all playback changes: `setPlaying` and `startPlaying` do nothing until `setData` has
     * finished once.
     */
    private boolean dataReady;
    /**
     * Set by `initBanner`; when false, indicators are hidden.
     */
    private boolean loopEnabled = true;
    private final ArrayList<ImageView> indicatorViews = new ArrayList<>();
    /**
     * Index 0 is the unselected indicator image and index 1 is the selected one.
     */
    private final int[] indicatorDrawables = new int[]{
            R.drawable.top_banner_page_normal,
            R.drawable.top_banner_page_selected,
    };

    public RecommendBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RecommendBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Builds the child views from `rec_banner_item` and the handler; the adapter and layout
     * manager stay null until `initBanner` runs.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.rec_banner_item, this, true);
        recyclerView = findViewById(R.id.recycler_view);
        indicatorContainer = findViewById(R.id.banner_indicator_container);
        handler = new BannerHandler(this);
    }

    /**
     * 初始化banner的适配器、布局、吸附和滑动监听
     */
    public void initBanner(int style, int content, boolean supportContrast) {
        adapter = new IntersperseBannerAdapter(style, content, supportContrast);
        layoutManager = new SafeLinearLayoutManager(
                getContext(), RecyclerView.HORIZONTAL, false);
        // Passes 0.4 as the layout manager's speed factor.
        layoutManager.setSpeedFactor(0.4f);
        recyclerView.setLayoutManager(layoutManager);
        // A page size of 1 limits each fling to one banner.
        PosterSnapHelper snapHelper = new PosterSnapHelper(1);
        snapHelper.attachToRecyclerView(recyclerView);
        // Style 32 gets horizontal item spacing and turns off `loopEnabled`, which also hides the
        // indicators.
        if (style == 32) {
            recyclerView.addItemDecoration(new BaseRecyclerView.SpaceItemDecoration(
                    ResourceUtil.getDimenPixelOffset(R.dimen.common_gap_horizontal), 0, true));
            loopEnabled = false;
        } else {
            loopEnabled = true;
        }

        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Works out which banner is current from how much of the first visible item
                // remains on screen.
                int pos = layoutManager.findFirstVisibleItemPosition();
                View viewFirst = layoutManager.findViewByPosition(pos);
                if (viewFirst == null || viewFirst.getWidth() == 0) {
                    AppLog.logError(TAG, "viewFirst is null or width is 0!");
                    return;
                }
                int viewWidth = viewFirst.getWidth();
                // Ratio of the first item's right edge to its width. With width 1000, a right edge
                // of 900 gives 0.9, which keeps `pos`; a right edge of 100 gives 0.1, which moves
                // to `pos + 1`.
                double scroll = viewFirst.getRight() / (float) viewWidth;
                // Between 0.2 and 0.8 nothing changes, so the indicator does not flip back and
                // forth mid-swipe.
                if (scroll > 0.8) {
                    if (currentPosition != pos) {
                        currentPosition = pos;
                        updateIndicators();
                    }
                } else if (scroll < 0.2) {
                    if (currentPosition != pos + 1) {
                        currentPosition = pos + 1;
                        updateIndicators();
                    }
                }
            }
        });
    }

    /**
     * Advances only when at least half the banner is visible on screen. The next tick is always
     * reposted, so the cycle keeps running off screen until `setPlaying(false)` or detaching
     * removes it.
     */
    private void autoScroll() {
        if (isVisibleOnScreen()) {
            currentPosition++;
            recyclerView.smoothScrollToPosition(currentPosition);
            AppLog.logDebugObjects(TAG, "play index", currentPosition);
        }
        handler.sendEmptyMessageDelayed(MSG_PLAY, 4000L);
    }

    /**
     * Unlike `setPlaying`, this sends the first tick with no delay, so the banner advances at
     * once.
     */
    private synchronized void startPlaying() {
        if (dataReady && !playing) {
            handler.sendEmptyMessage(MSG_PLAY);
            playing = true;
        }
    }

    /**
     * 创建指示器，并默认选中初始index的指示器
     */
    private void createIndicators(int index) {
        // Builds one indicator per banner and selects `index`. When indicators are hidden the list
        // is left as it was, which matches `updateIndicators` returning early under the same
        // condition.
        if (shouldHideIndicators()) {
            indicatorContainer.setVisibility(View.GONE);
            return;
        }
        AppLog.logDebug(TAG, "initIndicator");
        indicatorContainer.setVisibility(View.VISIBLE);
        indicatorContainer.removeAllViews();
        indicatorViews.clear();
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.top_banner_indicator_padding);
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(padding, 0, padding, 0);
            if (i == index) {
                imageView.setImageResource(indicatorDrawables[1]);
            } else {
                imageView.setImageResource(indicatorDrawables[0]);
            }
            indicatorViews.add(imageView);
            indicatorContainer.addView(imageView);
        }
    }

    /**
     * Indicators are hidden for no banners, a single banner, or when `loopEnabled` is off.
     */
    private boolean shouldHideIndicators() {
        return (GeneralUtils.isEmpty(banners) || banners.size() == 1 || !loopEnabled);
    }

    private void updateIndicators() {
        if (shouldHideIndicators()) {
            indicatorContainer.setVisibility(View.GONE);
            return;
        }
        indicatorContainer.setVisibility(View.VISIBLE);
        // For example, with 3 banners and `currentPosition` 1073741824, the index is 1, so the
        // second indicator is selected.
        int index = currentPosition % banners.size();
        for (int i = 0; i < banners.size(); i++) {
            if (i == index) {
                indicatorViews.get(i).setImageResource(indicatorDrawables[1]);
            } else {
                indicatorViews.get(i).setImageResource(indicatorDrawables[0]);
            }
        }
    }

    public RecommendInnerRecyclerView getRecyclerView() {
        return recyclerView;
    }


    /**
     * Counts as visible only when the view is shown and its on-screen rect is non-empty and covers
     * at least half its height. For example, a height of 400 with a visible rect from 100 to 350
     * gives 250 ≥ 200, so it is visible.
     */
    public boolean isVisibleOnScreen() {
        if (recyclerView == null) {
            return false;
        }
        Rect rect = new Rect();
        boolean visible = recyclerView.getGlobalVisibleRect(rect);
        return (rect.top != 0 && rect.bottom != 0 && recyclerView.getHeight() != 0 && visible)
                && (rect.bottom - rect.top) >= recyclerView.getHeight() / 2 && recyclerView.isShown();
    }


    public void notifyDataChanged() {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void releaseAdapter() {
        if (adapter != null) {
            adapter.clearHolders();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppLog.logDebug(TAG, "onAttachedToWindow");
        setPlaying(true);
        if (!GeneralUtils.isNull(adapter)) {
            adapter.registerListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLog.logDebug(TAG, "onDetachedFromWindow");
        // The `setPlaying(false)` call only removes `MSG_PLAY` when playing; clearing every
        // message afterwards also covers ticks posted while `dataReady` was false.
        setPlaying(false);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (!GeneralUtils.isNull(adapter)) {
            adapter.unregisterListener();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        AppLog.logDebugObjects(TAG, "onWindowVisibilityChanged", visibility == VISIBLE);
        if (visibility == VISIBLE) {
            setPlaying(true);
            //回到前台重置选中视图状态
            if (!GeneralUtils.isNull(adapter)) {
                adapter.resetSelection();
            }
        } else {
            setPlaying(false);
            //转到后台取消选中视图状态
            if (!GeneralUtils.isNull(adapter)) {
                adapter.removeSelected();
            }
        }
    }

    /**
     * Pauses while a finger is down and resumes on release or cancel. Resuming waits a full 4000
     * ms before the next advance.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            setPlaying(false);
        } else if (MotionEvent.ACTION_UP == ev.getAction()
                || MotionEvent.ACTION_CANCEL == ev.getAction()) {
            setPlaying(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * `setPlaying(false)` clears any pending tick so that `startPlaying` can send an immediate
     * one.
     */
    public void resumePlaying() {
        if (recyclerView != null && layoutManager != null) {
            //重置播放
            setPlaying(false);
            startPlaying();
        }
    }

    /**
     * Only state changes act: starting posts a tick after 4000 ms and stopping removes pending
     * ticks, so repeated calls with the same value do nothing.
     */
    public synchronized void setPlaying(boolean playing) {
        if (!dataReady) {
            return;
        }
        if (!this.playing && playing) {
            handler.sendEmptyMessageDelayed(MSG_PLAY, 4000L);
            this.playing = true;
        } else if (this.playing && !playing) {
            handler.removeMessages(MSG_PLAY);
            this.playing = false;
        }
    }

    /**
     * Empty or null data is ignored and the previous banners stay.
     */
    public void setData(List<BannerInfo> data) {
        if (GeneralUtils.isEmpty(data)) {
            return;
        }
        // If playback was already running, `playing` stays true, so the final `setPlaying(true)`
        // changes nothing and the existing cycle continues.
        dataReady = false;
        this.banners = data;
        adapter.setItems(data);
        notifyDataChanged();
        resetPosition();
        createIndicators(0);
        dataReady = true;
        setPlaying(true);
    }

    private void resetPosition() {
        if (banners.size() > 1 && recyclerView != null) {
            // Starts far into the adapter at a multiple of the banner count, so `currentPosition %
            // size` is 0, matching indicator 0. With 2 banners, 1073741823 % 2 = 1 gives
            // 1073741822. A single banner keeps the current position.
            int position = 1073741823 - 1073741823 % banners.size();
            currentPosition = position;
            recyclerView.scrollToPosition(currentPosition);
        }
    }

    public IntersperseBannerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Holds the view weakly, so a pending tick does not keep a detached banner view alive; ticks
     * for a collected view are dropped.
     */
    private static class BannerHandler extends Handler {
        private final WeakReference<RecommendBannerView> viewRef;

        protected BannerHandler(RecommendBannerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (viewRef.get() == null || msg.what != MSG_PLAY) {
                return;
            }
            viewRef.get().autoScroll();
        }
    }
}
