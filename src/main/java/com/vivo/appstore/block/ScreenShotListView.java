/*
 * Shows an app's screenshots as a horizontal row of thumbnails and, when one is tapped, opens a
 * full-screen paged preview that zooms out of that thumbnail. setAppInfo fills the small and big
 * URL lists from BaseAppInfo and binds the small list to the recycler adapter. A tap lazily adds
 * the preview container to the block's content container, attaches a cached or new pager adapter
 * and runs a zoom-and-fade animator; page changes keep the indicator and thumbnail row in step.
 * Tapping a page or calling dismissPreview plays the reverse animation toward the thumbnail at
 * currentPosition. setBlock must be called before any tap, because the block supplies the
 * container and the state holder.
 */
package com.vivo.appstore.block;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.manager.AppParamUtils;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.CollectionUtils;
import com.vivo.appstore.utils.DimenUtils;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.SystemBarUtils;
import com.vivo.appstore.utils.ViewUtils;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.rtlviewpager.RtlViewPager;
import com.vivo.appstore.viewbinder.BaseViewBinder;

import blocks.BlockHost;

import java.util.ArrayList;
import java.util.List;

import app.analytics4.DataAnalyticsReporter;
import imageloader.ImageLoader;

/**
 * 截图列表，点击截图后展示大图预览
 */
public class ScreenShotListView extends LinearLayout {
    private static final String TAG = "ScreenShotListView";

    /**
     * Binder type handed to the recycler adapter in setupAdapter, so the adapter builds screenshot
     * item binders for each URL.
     */
    private final static int TYPE_SCREEN_SHOT = 77;

    private Context context;
    private BlockHost block;
    private LayoutInflater inflater;
    private NormalRecyclerView recyclerView = null;
    private ViewGroup previewContainer;
    private RtlViewPager viewPager;
    private NormalRVAdapter adapter = null;
    private PagerAdapter pagerAdapter;
    private VPageIndicator pageIndicator;
    /**
     * Page shown in the preview, set by showPreview and onPageSelected; dismissPreview uses it to
     * zoom back to the matching thumbnail.
     */
    private int currentPosition;
    /**
     * True while a show or hide animator runs; it blocks a second animation and blocks
     * recyclePagerAdapter, and is cleared only in the animator's end listener.
     */
    private boolean animating;

    /**
     * Thumbnail URLs bound to the recycler; they hold three null placeholders until setAppInfo
     * replaces them with the app's list.
     */
    private List<String> smallShotUrls;
    /**
     * Preview URLs; the pager's page count comes from this list, and loadAppShots falls back to
     * the small list when this one is empty.
     */
    private List<String> bigShotUrls;
    private BaseAppInfo appInfo;
    /**
     * Update parameter derived from the app info in setAppInfo, sent with the thumbnail-click
     * analytics event.
     */
    private String updateParam;

    public ScreenShotListView(Context context) {
        this(context, null);
    }


    public ScreenShotListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance whichever
     * constructor the inflater uses.
     */
    public ScreenShotListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * recyclerview item 点击事件
     */
    private BaseViewBinder.ItemClickListener itemClickListener = new BaseViewBinder.ItemClickListener() {
        @Override
        public void onItemClick(BaseViewBinder vb, View view) {
            // Only taps on an ImageView inside an item open the preview; other clicks on the item
            // are ignored.
            if (vb == null || view == null) {
                return;
            }
            if (!(view instanceof ImageView)) {
                return;
            }

            int position = vb.getItemPosition();
            // Rejects taps on placeholders: before setAppInfo the list is three nulls, so a tap at
            // position 0 finds an empty URL and returns without opening anything.
            if (position > smallShotUrls.size() - 1 || TextUtils.isEmpty(smallShotUrls.get(position)) || CollectionUtils.isEmpty(bigShotUrls)) {
                return;
            }
            // Must run before the pager and indicator are used below, since those fields are only
            // assigned when the container is first inflated.
            ensurePreviewContainer();
            Window window = ((AppDetailActivity)context).getWindow();
            if (SystemBarUtils.useLightStatusBar(context)) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
            // The preview background is dark, so the navigation bar is painted black while it is
            // open; hidePreview restores the bars.
            window.setNavigationBarColor(Color.BLACK);
            // Reuses the adapter kept from an earlier preview unless recyclePagerAdapter dropped
            // it after the last close.
            pagerAdapter = obtainPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            // The page is selected before showPreview so the zoom animation grows the tapped
            // screenshot, not whichever page was last shown.
            viewPager.setCurrentItem(position);
            pageIndicator.setSelection(position);
            // Other positions reach scrollRecyclerTo through onPageSelected when setCurrentItem
            // changes the page; the first page is synced directly here.
            if (position == 0) {
                scrollRecyclerTo(0);
            }
            showPreview(position, view);

            // The reported position is 1-based, so a tap on the third thumbnail (index 2) reports
            // 3.
            if (appInfo != null) {
                DataAnalyticsMap analyticsMap = DataAnalyticsMap.newInstance()
                        .putUpdate(updateParam)
                        .putAppId(appInfo.getAppId())
                        .putPackage(appInfo.getAppPkgName())
                        .putPosition(position + 1);
                DataAnalyticsReporter.reportEvent("014|016|01|010", false, analyticsMap);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The adapter is null after recyclePagerAdapter, so callbacks arriving after it are
            // ignored.
            if (pagerAdapter == null) {
                return;
            }
            currentPosition = position;
            pageIndicator.setSelection(position);
            scrollRecyclerTo(position);
        }
    };
    private View.OnClickListener containerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPreview();
        }
    };


    /**
     * Inflates the recycler layout into this view, adds horizontal spacing between items and binds
     * the three placeholder entries so the row has its size before data arrives.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.appstore_recyclerview, this, true);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView = findViewById(R.id.recyclerView);
        BaseRecyclerView.SpaceItemDecoration spaceItemDecoration =
                new BaseRecyclerView.SpaceItemDecoration(DimenUtils.getDimen(R.dimen.column_h_spacing_item));
        recyclerView.addItemDecoration(spaceItemDecoration);
        initSmallShotUrls();
        setupAdapter();
    }

    /**
     * Returns true only when the preview was visible and a hide was started, so a caller can tell
     * whether the event was used to close the preview.
     */
    public boolean dismissPreview() {
        if (previewContainer != null && previewContainer.getVisibility() == View.VISIBLE) {
            hidePreview(currentPosition);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears lists and drops view references; afterwards the methods that check recyclerView or
     * context for null return early.
     */
    public void release() {
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        if (viewPager != null) {
            viewPager.clearAnimation();
            viewPager = null;
        }

        if (smallShotUrls != null) {
            smallShotUrls.clear();
            smallShotUrls = null;
        }
        if (bigShotUrls != null) {
            bigShotUrls.clear();
            bigShotUrls = null;
        }

        pagerAdapter = null;
        appInfo = null;
    }

    /**
     * Three null entries give the row three empty items until real URLs arrive.
     */
    private void initSmallShotUrls() {
        smallShotUrls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            smallShotUrls.add(null);
        }
    }

    private void setupAdapter() {
        adapter = new NormalRVAdapter(null);
        adapter.setBinderType(TYPE_SCREEN_SHOT);
        recyclerView.setAdapter(adapter);
        recyclerView.initExposure();
        recyclerView.setmExposureJson(true);
        // 同一个实例曝光上报一次
        recyclerView.setExposureOnce(true);
        // Binds the placeholder list first; setAppInfo swaps in the real list later.
        adapter.setDataList(smallShotUrls);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * 获取图片数据
     */
    private void loadAppShots() {
        // Adds the app's update, id and package as extra parameters on the adapter's pierce data,
        // then reads both URL lists.
        if(appInfo == null) {
            return;
        }
        InterceptPierceData interceptPierceData = adapter.getInterceptPierceData();
        interceptPierceData.addExternalParam("update", AppParamUtils.getUpdateParam(appInfo));
        interceptPierceData.addExternalParam("id", appInfo.getAppId());
        interceptPierceData.addExternalParam("package", appInfo.getAppPkgName());
        bigShotUrls = appInfo.getAppBigScreenShots();
        smallShotUrls = appInfo.getAppScreenShots();
        // Each list falls back to the other: with no big shots and 4 thumbnails, both lists hold
        // the same 4 URLs; if both are empty they stay empty.
        if (CollectionUtils.isEmpty(bigShotUrls)) {
            bigShotUrls = smallShotUrls;
        }
        if (CollectionUtils.isEmpty(smallShotUrls)) {
            smallShotUrls = bigShotUrls;
        }
        checkShotListSizes();
    }

    private void scrollRecyclerTo(int position) {
        // The pager counts the big list while the recycler counts the small one, so an index past
        // the thumbnails is skipped rather than scrolled to.
        if (recyclerView == null || adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        recyclerView.scrollToPosition(position);
    }

    /**
     * Drops the pager adapter only when the preview is hidden, no animation runs and it has more
     * than five pages; with 4 screenshots the adapter is kept for the next open, with 8 it is
     * dropped and rebuilt on the next tap.
     */
    private void recyclePagerAdapter() {
        if (previewContainer.getVisibility() == View.VISIBLE || animating) {
            LogUtils.debug(TAG, "recylePagerAdapter failed !");
            return;
        }
        if(viewPager == null || pagerAdapter == null || pagerAdapter.getCount() <= 5) {
            LogUtils.debug(TAG, "recylePagerAdapter failed !");
            return;
        }
        // The adapter is detached before its page views are removed, then the field is cleared so
        // obtainPagerAdapter builds a new one.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        pagerAdapter = null;
        LogUtils.debug(TAG, "recylePagerAdapter success");
    }

    /**
     * 加载二级界面 viewPager 适配器
     */
    private class ScreenShotPagerAdapter extends PagerAdapter {
        private int imageWidth;
        private int imageHeight;

        /**
         * Requests images at 480 by 640 dp; when the preview is hidden, pages left in the pager
         * from an earlier adapter are removed first.
         */
        public ScreenShotPagerAdapter() {
            imageWidth = ViewUtils.dp2px(context, 480.0f);
            imageHeight = ViewUtils.dp2px(context, 640.0f);
            if (previewContainer.getVisibility() != View.VISIBLE && viewPager != null) {
                viewPager.removeAllViews();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            if (context == null || appInfo == null || smallShotUrls == null) {
                return 0;
            }
            return bigShotUrls.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LogUtils.debugValues(TAG, "instantiateItem position:", position);
            View rootView = inflateBigShotItem(container, position);
            // Tapping anywhere on a page closes the preview through dismissPreview.
            rootView.setOnClickListener(containerClickListener);
            ImageOptions imageOptions = createImageOptions(position);
            ImageView img_detail_screen_shot = rootView.findViewById(R.id.big_screen_shot);
            ImageLoader.getInstance().loadImage(context, 5, img_detail_screen_shot, imageOptions);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            LogUtils.debugValues(TAG, "destroyItem position:", position);
            container.removeView((View) object);
        }

        private ImageOptions createImageOptions(int index) {
            // Looks up the thumbnail at the same index; it is null when that item is not laid out,
            // and then no placeholder is set.
            AppDetailScreenShotItemBinder viewHolder = (AppDetailScreenShotItemBinder)recyclerView.findViewHolderForLayoutPosition(index);
            Drawable placeDrawable = null;
            if(viewHolder != null) {
                placeDrawable = viewHolder.screenShotDrawable;
            }
            ImageOptions.Builder builder = new ImageOptions.Builder();
            if (placeDrawable != null && index >= 0) {
                // The thumbnail's drawable fills the page while the large image loads, so the
                // zoomed view is not blank at first.
                builder.setPlaceholder(placeDrawable);
            }
            ImageOptions imageOptions = builder.build();
            imageOptions.setCacheOnDisk(true);
            imageOptions.setImageSize(new ImageOptions.ImageSize(imageWidth, imageHeight));
            imageOptions.setScaleType(ImageOptions.ImageScaleType.FITCENTER);
            imageOptions.setUrl(bigShotUrls.get(index));
            imageOptions.setShowAnimation(false);
            return imageOptions;
        }
    }

    private void hidePreview(int position) {
        if (context == null) {
            return;
        }
        // System bars are restored before the hide animation starts, not after it ends.
        SystemBarUtils.restoreSystemBar((Activity) context);
        startHideAnimation(previewContainer, position);
    }

    private void showPreview(int position, View view) {
        if (context == null || previewContainer == null) {
            return;
        }
        currentPosition = position;
        previewContainer.setVisibility(View.VISIBLE);
        // Marks the block state as showing before the animation; the end listener of the hide
        // animation clears it.
        block.getStateHolder().setScreenShotShowing(true);
        startShowAnimation(previewContainer.findViewById(R.id.fl_big_shot_container), view);
    }

    private void startShowAnimation(View target, View view) {
        // A missing thumbnail view leaves the container visible but unanimated, since the zoom
        // math needs its size and position.
        if (animating || view == null) {
            return;
        }
        animating = true;
        createZoomAnimator(target, view, true).start();
    }

    private void startHideAnimation(View target, int position) {
        // Returns early while animating or when the position has no thumbnail, so repeated taps
        // during a hide start nothing.
        if (animating || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (previewContainer == null || previewContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        // May return the first laid-out item instead of the exact thumbnail when the matching one
        // is off screen.
        View view = findSmallShotImageView(position);
        animating = true;
        createZoomAnimator(target, view, false).start();
    }

    public void setAppInfo(BaseAppInfo appInfo) {
        if(appInfo == null || context == null) {
            return;
        }
        this.appInfo = appInfo;
        updateParam = AppParamUtils.getUpdateParam(appInfo);
        loadAppShots();
        List<String> url = adapter.getDataList();
        // Rebinds only when the list's contents differ, so repeated calls with the same app do not
        // reset the row.
        if(url == null || !url.equals(smallShotUrls)) {
            adapter.setDataList(smallShotUrls);
        }
    }

    public void setBlock(BlockHost block) {
        this.block = block;
    }

    /**
     * Only logs when a list is missing or the sizes differ; loading continues either way.
     */
    private void checkShotListSizes() {
        if (smallShotUrls == null || bigShotUrls == null) {
            LogUtils.debug(TAG, "Error!!! mSmallShotUrls:" + smallShotUrls + "  mBigShotUrls:" + bigShotUrls);
            return;
        }
        if (smallShotUrls.size() != bigShotUrls.size()) {
            LogUtils.debug(TAG, "Error!!! mSmallShotUrls size:" + smallShotUrls.size() + "  mBigShotUrls size:" + bigShotUrls.size() + " AppInfo:" + appInfo);
        }
    }

    /**
     * Keeps one adapter across opens; it is released only by recyclePagerAdapter or release.
     */
    private PagerAdapter obtainPagerAdapter() {
        if (pagerAdapter != null) {
            LogUtils.debug(TAG, "use old cache PagerAdapter");
            return pagerAdapter;
        } else {
            pagerAdapter = new ScreenShotPagerAdapter();
            LogUtils.debug(TAG, "create new PagerAdapter");
            return pagerAdapter;
        }
    }


    /**
     * Pivot is the top-left corner and scale is thumbnail width over screen width, e.g. a 270 px
     * thumbnail on a 1080 px screen gives 0.25.
     */
    private Animator createZoomAnimator(View target, View view, boolean show) {
        AnimatorSet animatorSet = new AnimatorSet();
        Context context = target.getContext();
        float windowWidth = ScreenUtils.getScreenWidth(context);
        float windowHeight = ScreenUtils.getScreenHeight(context);
        float navigationHeight = ViewUtils.getNavigationBarHeight(context);  // 底部导航条高度

        float startPivotX = 0.0f;
        float startPivotY = 0.0f;
        target.setPivotX(startPivotX);
        target.setPivotY(startPivotY);
        float startScaleX = view.getWidth() / windowWidth;
        float startScaleY = startScaleX;
        int startAlpha = show ? 0 : 255;
        int endAlpha = show ? 255 : 0;
        int[] viewSizes = new int[2];
        view.getLocationInWindow(viewSizes);
        // Offsets place the centre of the scaled target on the thumbnail's centre: a thumbnail at
        // x 100 with width 270 gives 100 + 135 - 1080 × 0.25 / 2 = 100, so the scaled view spans
        // exactly 100 to 370.
        float animStartX = (viewSizes[0] + view.getWidth() / 2f - windowWidth * startScaleX / 2f);
        // Vertical offset uses screen height plus navigation bar height, since the target covers
        // the area behind the bar as well.
        float animStartY = (viewSizes[1] + view.getHeight() / 2f - (windowHeight + navigationHeight) * startScaleY / 2f);
        float startX = show ? animStartX : 0.0f;
        float startY = show ? animStartY : 0.0f;
        // Show runs from the thumbnail's offset and scale to zero offset and full size with alpha
        // 0 to 255; hide runs the same values backwards.
        float startX1 = show ? 0 : animStartX;
        float startY1 = show ? 0 : animStartY;
        float startScaleX1 = show ? startScaleX : 1;
        float startScaleY1 = show ? startScaleY : 1;
        float endScale = show ? 1 : startScaleX;

        final float duration = 200f;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", startScaleX1, endScale),
                ObjectAnimator.ofFloat(target, "scaleY", startScaleY1, endScale),
                ObjectAnimator.ofFloat(target, "translationX", startX, startX1),
                ObjectAnimator.ofFloat(target, "translationY", startY, startY1),
                ObjectAnimator.ofInt(target.findViewById(R.id.root_layout).getBackground().mutate(), "alpha", startAlpha, endAlpha)
        );
        animatorSet.setDuration((long)(show ? duration : duration));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // On hide, the container is set to GONE before recyclePagerAdapter, which refuses
                // to run while the container is still visible.
                if (!show) {
                    previewContainer.setVisibility(View.GONE);
                    block.getStateHolder().setScreenShotShowing(false);
                    recyclePagerAdapter();
                }
            }
        });
        return animatorSet;
    }

    private View findSmallShotImageView(int position) {
        if (context == null || recyclerView == null || position < 0 || position >= adapter.getItemCount()) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        View findView = holder != null ? holder.itemView.findViewById(R.id.img_detail_screen_shot) : null;
        if (findView == null) {
            LogUtils.warn(TAG, "getSmallShotImageView  view == null");
            // Falls back to the first child of the layout manager when the holder at this position
            // is not laid out, so the hide animation still has a target.
            View v = recyclerView.getLayoutManager().getChildAt(0);
            findView = v;
        }
        return findView != null ? findView.findViewById(R.id.img_detail_screen_shot) : null;
    }

    private FrameLayout inflateBigShotItem(ViewGroup parent, int index) {
        LogUtils.debugValues(TAG, "index:", index);
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // Page views are inflated unattached; instantiateItem adds them to the pager itself.
        return (FrameLayout) inflater.inflate(R.layout.appstore_detail_screen_shot_item, parent, false);
    }

    private ViewGroup ensurePreviewContainer() {
        // Runs once per instance; later calls return early, so the page-change listener is added
        // only once.
        if (previewContainer != null) {
            return previewContainer;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        // The preview is added to the block's content container rather than to this view, so it
        // can cover the whole screen area.
        ViewGroup container = (ViewGroup) block.getContentContainer();
        if (container != null) {
            previewContainer = (ViewGroup) inflater.inflate(R.layout.appstore_detail_screen_shot_container, container, false);
            container.addView(previewContainer);
        }
        viewPager = previewContainer.findViewById(R.id.screen_shot_vpaper);
        previewContainer.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageIndicator = previewContainer.findViewById(R.id.screen_shot_indicator);
        return previewContainer;
    }

}
