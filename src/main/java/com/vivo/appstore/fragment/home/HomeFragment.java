/*
 * Home screen fragment that shows a strip of top tabs over a pager with one child page per tab
 * entry, plus a shared "return to top" icon owned by the host activity. onCreate loads the tab
 * entries, falling back to three built-in entries when the loaded list is empty. onCreateView then
 * builds the search header, builds the child pages in tab order, looks up the two icons and wires
 * the pager and tabs together, in that order. Each child page gets its own scroll listener that
 * fades or hides the tab bar and swaps the icon. updateTabBarState keeps the background layer,
 * divider and background color in step with the tab bar. currentFragment and currentTabIndex are
 * the shared selection state that most callbacks read.
 */
package com.vivo.appstore.fragment.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutInternal;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.CustomerTabItem;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.applist.AppListFragment;
import com.vivo.appstore.fragment.BaseFragment;
import com.vivo.appstore.fragment.page.SearchCarouselFragment;
import com.vivo.appstore.home.widget.HomeWidgetHelper;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.manager.IconDownloadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.HomeTopTabEntity;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AgeLevelUtils;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.ImageViewAnimator;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.HeaderSearchView;
import com.vivo.appstore.view.SafeGridLayoutManager;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.appstore.view.rtlviewpager.RtlViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics3.ExposureManager;
import app.analytics4.DataAnalyticsReporter;
import app.image.ImageLoader;
import app.net.request.NetParamsUtils;
import app.pagevisit.PageVisitManager;
import app.pagevisit.PageVisitRecord;
import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;
import applist.AppListRouter;
import callback.Refreshable;
import exposure.ExposureInfo;
import exposure.ExposureItem;

public class HomeFragment extends SearchCarouselFragment implements Refreshable, ExposureListener,
        ExposureDataProvider, SearchCarouselFragment.Callback2 {

    private static final String TAG = "Home$HomeFragment";
    /**
     * Child pages in the same order as tabDataList once initTopTab has dropped entries that
     * produce no page, so a tab position, a pager position and a list index all name the same
     * page.
     */
    private final List<HomeChildFragment> childFragments = new ArrayList<>();

    private VDivider divider;
    private ImageView returnTopIcon;
    private ImageView returnTopIconAlt;
    /**
     * Shared gate for the three return-top animations: it is set when an animation starts and
     * cleared when it ends, and a new request made while it is set is ignored rather than queued.
     */
    public boolean isAnimating = false;
    /**
     * Cleared by the first onPageTraceReady call, so a trace id is generated at most once per
     * fragment instance.
     */
    private boolean firstShow = true;
    private String pageTraceId;
    private String exposureKey;
    /**
     * Stays 0 in the code shown; onCreateView skips the initial pager and tab selection only when
     * it is -1.
     */
    private int initialTabIndex = 0;
    private HomeChildFragment currentFragment;
    private int currentTabIndex;
    private VTabLayout tabLayout;
    private int solidTabColor = 0;
    private int transparentTabColor = 0;
    private List<HomeTopTabEntity> tabDataList;
    private FrameLayout tabBackgroundLayout;
    /**
     * True while the tab background is meant to be transparent over the search header's
     * atmosphere, false while it shows the solid color. It is checked before each color animation
     * so the same transition is not played twice.
     */
    private boolean atmosphereVisible = true;
    /**
     * Screen height in pixels, read in onCreate. The recommend scroll listener uses it to decide
     * when to switch the return-top icon and when to resume the widget pendant.
     */
    private int scrollThreshold;
    private RtlViewPager viewPager;
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    private HeaderSearchView headerSearchView;
    private HomeRecommendFragment recommendFragment;

    /**
     * Brings the primary return-top icon back through ImageViewAnimator.playSwitchFade. It is used
     * whenever that icon is not visible and should be.
     */
    private void animateTopIconIn() {
        if (isAnimating) {
            return;
        }

        ImageViewAnimator.getInstance().playSwitchFade(returnTopIconAlt, returnTopIcon, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
    }

    /**
     * Plays ImageViewAnimator.playRotateSwitch on the icon pair. onRefresh calls it when the
     * alternate icon is showing after a jump to the top.
     */
    private void animateTopIconOut() {
        if (isAnimating) {
            return;
        }

        ImageViewAnimator.getInstance().playRotateSwitch(returnTopIconAlt, returnTopIcon, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
    }

    /**
     * Plays ImageViewAnimator.playReverseSwitch on the icon pair. It is used on the recommend tab
     * once its list has scrolled past scrollThreshold and the primary icon is still showing.
     */
    private void animateTopIconBounce() {
        if (isAnimating) {
            return;
        }

        ImageViewAnimator.getInstance().playReverseSwitch(returnTopIconAlt, returnTopIcon, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }
        });
    }

    /**
     * Forces the tab bar fully opaque and visible with its background, and hides the divider.
     * updateTabBarState then puts the divider and color back to match the current list's scroll
     * position.
     */
    private void resetTabBar() {
        tabLayout.setAlpha(1.0f);
        tabLayout.setVisibility(View.VISIBLE);
        tabBackgroundLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.GONE);
        updateTabBarState();
    }

    private void selectTab(int position) {
        // Updates currentFragment before the tab is highlighted, so the listeners fired by the
        // selection already see the new page.
        switchChildFragment(position);
        tabLayout.selectTabAtPosition(position, true);
        if (!hasTabs()) {
            return;
        }

        if (tabLayout == null) {
            return;
        }
        resetTabBar();
    }

    private void updateTabBarState() {
        // A null RecyclerView, for example a page that is not list based, leaves the divider
        // hidden and the background color unchanged.
        RecyclerView rv = null;
        if (currentFragment != null) {
            rv = currentFragment.getRecyclerView();
        }
        // The background layer follows the tab bar: it is hidden with it, and otherwise copies its
        // alpha so the two fade together during scrolling.
        if (tabLayout.getVisibility() == View.GONE) {
            tabBackgroundLayout.setVisibility(View.GONE);
        } else {
            float alpha = tabLayout.getAlpha();
            tabBackgroundLayout.setAlpha(alpha);
            if (tabBackgroundLayout.getVisibility() == View.GONE) {
                tabBackgroundLayout.setVisibility(View.VISIBLE);
            }
        }
        if (rv == null) {
            divider.setVisibility(View.GONE);
            return;
        }
        // The cast assumes each child list uses LinearLayoutManager or a subclass such as
        // GridLayoutManager. A null layout manager is treated the same as a list scrolled away
        // from the top.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        // The list counts as scrolled when item 0 is not completely visible. Then the divider is
        // shown and, if the search header is shown over a transparent background, the background
        // is animated to solid.
        if (layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
            if (divider.getVisibility() != View.VISIBLE) {
                divider.setVisibility(View.VISIBLE);
            }
            if (!isSearchViewShown() || !atmosphereVisible) {
                return;
            }
            animateBackgroundColor(transparentTabColor, solidTabColor);
            atmosphereVisible = false;
            return;
        }

        // Back at the top, with item 0 completely visible, the divider is hidden and a solid
        // background is animated back to transparent. The flag check keeps repeated scroll
        // callbacks from replaying the animation.
        if (divider.getVisibility() != View.GONE) {
            divider.setVisibility(View.GONE);
        }
        if (!isSearchViewShown() || atmosphereVisible) {
            return;
        }
        animateBackgroundColor(solidTabColor, transparentTabColor);
        atmosphereVisible = true;
    }

    private void animateBackgroundColor(int startColor, int endColor) {
        if (!isSearchViewShown()) {
            return;
        }
        // ArgbEvaluator interpolates each color channel separately over 250 ms. The update
        // listener null-checks tabBackgroundLayout because frames can still arrive after the
        // layout field is cleared.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimator.addUpdateListener(animator -> {
            if (tabBackgroundLayout != null) {
                tabBackgroundLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        colorAnimator.setDuration(250L);
        colorAnimator.start();
    }

    @Override
    public void resetSearchView() {
        if (headerSearchView != null) {
            headerSearchView.setDownloadStatus();
        }
    }

    /**
     * True is passed when the home screen is shown and false when it is hidden. On show, the
     * bounce is replayed only for the recommend tab whose list had crossed the threshold, and only
     * while the primary icon is visible. On hide, a missing primary icon is brought back.
     */
    private void updateReturnTopIcon(boolean isBounce) {
        if (isBounce) {
            HomeTopTabEntity entity = tabDataList.get(currentTabIndex);
            if (entity != null
                    && entity.link.equals("recommend") && entity.returnTopIconShow
                    && returnTopIcon.getVisibility() == View.VISIBLE) {
                animateTopIconBounce();
            }
        } else if (returnTopIcon.getVisibility() != View.VISIBLE) {
            animateTopIconIn();
        }
    }

    /**
     * Serves pages straight from the list it is given, which is the same childFragments list this
     * fragment indexes, so pager position i and childFragments.get(i) always match.
     */
    public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private final List<HomeChildFragment> fragments;

        public TabFragmentPagerAdapter(FragmentManager fm,
                List<HomeChildFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected boolean isHeaderStatic() {
        return true;
    }

    private void switchChildFragment(int position) {
        // The previous page is captured before currentFragment is overwritten so both pages can be
        // linked. It is null on the first call from onCreateView.
        HomeChildFragment oldFragment = currentFragment;
        HomeChildFragment newFragment = childFragments.get(position);
        currentFragment = newFragment;
        currentTabIndex = position;

        // 设置跳转关联
        linkPrePageRecord(oldFragment, currentFragment);
        // 上报进入新页面
        PageVisitManager.getInstance().enterPage(currentFragment);
    }

    private void initViewPager() {
        if (!CommonUtils.isEmptyList(tabDataList)) {
            // An offscreen limit of size minus one keeps every tab page alive, so each page keeps
            // its scroll position and its scroll listener state across tab switches. For example,
            // four tabs give a limit of 3.
            viewPager.setOffscreenPageLimit(tabDataList.size() - 1);
        }
        TabFragmentPagerAdapter pagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(),
                childFragments);

        viewPager.addPageSelectedListener(new RtlViewPager.PageSelectedListener() {
            @Override
            public void onPageSelected() {
                // If the pager lands on a page while the tab bar is hidden from an earlier scroll,
                // the bar is restored at once.
                if (tabLayout.getVisibility() != View.VISIBLE) {
                    resetTabBar();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The return-top icon state is rebuilt for the new page. On the recommend tab, the
                // entry's returnTopIconShow flag, set by its scroll listener, decides between the
                // bounce and the normal icon. On any other tab the primary icon is simply brought
                // back.
                HomeTopTabEntity entity = tabDataList.get(position);
                if (entity != null) {
                    switchChildFragment(position);
                    if (entity.link.equals("recommend")) {
                        if (entity.returnTopIconShow
                                && returnTopIcon.getVisibility() == View.VISIBLE) {
                            animateTopIconBounce();
                        } else if (!entity.returnTopIconShow && returnTopIcon.getVisibility() != View.VISIBLE) {
                            animateTopIconIn();
                        }
                    } else {
                        if (returnTopIcon.getVisibility() != View.VISIBLE) {
                            animateTopIconIn();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Starting a horizontal drag brings a hidden tab bar back, so the tabs are visible
                // while the user swipes between pages.
                if (state == ViewPager.SCROLL_STATE_DRAGGING
                        && tabLayout.getVisibility() != View.VISIBLE) {
                    resetTabBar();
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
    }

    private RecyclerView.OnScrollListener createScrollListener(int index, String link) {
        return new RecyclerView.OnScrollListener() {
            // These values are read from resources once, when the listener is created.
            // mMinAlphaRatio and mAlphaRatio are fractions of the full header height; for example,
            // a max of 120 px, a min of 60 px and an offset of 30 px give 0.5 and 0.25.
            final int mMaxHeaderHeight = getMaxHeaderHeight();
            final int mMinHeaderHeight = getMinHeaderHeight();
            final int mScrollOffset = getScrollOffsetDimen();
            final float mMinAlphaRatio = (mMaxHeaderHeight - mMinHeaderHeight) * 1.0f / mMaxHeaderHeight;
            final float mAlphaRatio = mScrollOffset * 1.0f / mMaxHeaderHeight;
            // True after a scroll step with dy below -5 and false after one above 5. Steps of 5 px
            // or less either way leave it unchanged, so small jitter does not flip the direction.
            private boolean mIsLastScrollDown;
            // Pixels scrolled since the last scroll state change. onScrollStateChanged folds this
            // into mAllTotalScrollY, which is reset when a zero dy step arrives.
            private int mScrollDy;
            private int mAllTotalScrollY;
            private int mLastScrollState;

            private int getScrollOffsetDimen() {
                return getResources().getDimensionPixelSize(R.dimen.home_scroll_elevation_hide_offset);
            }

            private int getMaxHeaderHeight() {
                return getResources().getDimensionPixelSize(R.dimen.header_height);
            }

            private int getMinHeaderHeight() {
                return getResources().getDimensionPixelSize(R.dimen.header_height_min);
            }

            private void resetTotalScroll() {
                mAllTotalScrollY = 0;
            }

            private void accumulateScroll() {
                mAllTotalScrollY += mScrollDy;
                mScrollDy = 0;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The gesture's own distance is kept before accumulateScroll clears mScrollDy,
                // because the hide rule below needs it.
                int mTotalScrollYTemp = mScrollDy;
                mLastScrollState = newState;
                accumulateScroll();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppLog.logDebugObjects(TAG, "onScrollStateChanged>mIsLastScrollDown:",
                            mIsLastScrollDown, ",alpha:", tabLayout.getAlpha(), ",mAllTotalScrollY:",
                            mAllTotalScrollY);
                    // After a dy below -5, the bar snaps fully visible if its alpha is above
                    // mAlphaRatio and hides otherwise. For example, with mAlphaRatio at 0.25, an
                    // alpha of 0.3 snaps to 1.
                    if (mIsLastScrollDown) {
                        if (tabLayout.getAlpha() > mAlphaRatio) {
                            tabLayout.setAlpha(1f);
                            tabLayout.setVisibility(View.VISIBLE);
                        } else {
                            tabLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (tabLayout.getVisibility() == View.VISIBLE) {
                            // && binds before ||, so the bar hides if its alpha has fallen to
                            // mMinAlphaRatio or below, or if the total scroll is more than the
                            // minimum header height and this gesture alone moved more than half of
                            // it. With a 60 px minimum, a total of 100 and a gesture of 40 hide
                            // the bar, because 40 > 30. Otherwise it snaps back to opaque.
                            if (mAllTotalScrollY > mMinHeaderHeight
                                    && mTotalScrollYTemp > mMinHeaderHeight / 2
                                    || tabLayout.getAlpha() <= mMinAlphaRatio) {
                                tabLayout.setVisibility(View.GONE);
                            } else {
                                tabLayout.setAlpha(1f);
                            }
                        }
                    }
                    updateTabBarState();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (tabLayout == null) {
                    return;
                }
                // The state starts as SCROLL_STATE_IDLE (0), so scroll events that arrive before
                // any drag or fling, or while the list is idle, are ignored.
                if (mLastScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                mScrollDy += dy;

                // A zero dy restarts the total distance count. Any upward or zero step makes the
                // bar visible again before the alpha is recalculated below.
                if (dy <= 0) {
                    if (dy == 0) {
                        resetTotalScroll();
                    }

                    // 向上滑动时显示TabBar
                    tabLayout.setVisibility(View.VISIBLE);
                    if (Math.abs(dy) > 5) {
                        mIsLastScrollDown = true;
                    }
                } else if (Math.abs(dy) > 5) {
                    mIsLastScrollDown = false;
                }

                // Total distance including the part of the current gesture not yet folded in.
                // While it is less than the tab bar's height, the bar is held fully visible.
                int scrollDistance = mAllTotalScrollY + mScrollDy;
                if (scrollDistance < tabLayout.getHeight()) {
                    // 滑动距离小于TabBar高度时，保持显示TabBar
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setAlpha(1f);
                    updateTabBarState();
                }

                if (tabLayout.getVisibility() == View.VISIBLE) {
                    if (mMaxHeaderHeight > 0) {
                        // Alpha drops by dy as a share of the full header height, and rises when
                        // dy is negative, capped at 1. For example, an alpha of 1 with dy 30 and a
                        // 120 px header gives 0.75. Once it goes below zero the bar is hidden.
                        tabLayout.setAlpha(Math.min(tabLayout.getAlpha() - dy * 1.0f / mMaxHeaderHeight, 1f));
                        if (tabLayout.getAlpha() < 0.0f) {
                            tabLayout.setAlpha(0.0f);
                            tabLayout.setVisibility(View.GONE);
                        }
                    }
                    updateTabBarState();
                }

                // Only the recommend page swaps the return-top icon, and only once the bottom
                // icons have finished loading. The layout manager is cast by device type,
                // SafeGridLayoutManager on foldables and SafeLinearLayoutManager otherwise.
                if (IconDownloadManager.getInstance().isBottomIconsComplete() && link.equals("recommend")) {
                    if (recyclerView.getLayoutManager() instanceof SafeGridLayoutManager
                            || recyclerView.getLayoutManager() instanceof SafeLinearLayoutManager) {
                        boolean isCrossThreshold;
                        if (DeviceUtils2.isFoldable()) {
                            isCrossThreshold = ((SafeGridLayoutManager) recyclerView.getLayoutManager()).checkScrollThreshold(
                                    scrollThreshold,
                                    scrollDistance);
                        } else {
                            isCrossThreshold = ((SafeLinearLayoutManager) recyclerView.getLayoutManager()).checkScrollThreshold(
                                    scrollThreshold,
                                    scrollDistance);
                        }
                        // The result is stored on this page's tab entry, so onPageSelected and
                        // updateReturnTopIcon can restore the right icon after the user leaves the
                        // tab and comes back.
                        if (!isCrossThreshold
                                && returnTopIcon.getVisibility() != View.VISIBLE) {
                            tabDataList.get(index).returnTopIconShow = false;
                            animateTopIconIn();
                        }
                        if (isCrossThreshold
                                && returnTopIcon.getVisibility() == View.VISIBLE) {
                            tabDataList.get(index).returnTopIconShow = true;
                            animateTopIconBounce();
                        }
                    }
                }

                // When the widget pendant cannot currently show, scrolling the recommend page more
                // than one screen height asks its widget helper to resume the pendant.
                if (!HomeWidgetHelper.canShowPendant()
                        && "recommend".equals(link)
                        && currentFragment instanceof HomeRecommendFragment) {
                    HomeWidgetHelper helper = ((HomeRecommendFragment) currentFragment).getWidgetHelper();
                    if (helper != null
                            && mAllTotalScrollY > scrollThreshold) {
                        helper.resumePendant();
                    }
                }
            }
        };
    }

    private boolean hasTabs() {
        return !CommonUtils.isEmptyList(tabDataList);
    }

    private void initHeaderSearch(View view) {
        View headerLayout = view.findViewById(R.id.header_layout);
        headerSearchView = view.findViewById(R.id.header_search_view);

        // The header search view is handed to SearchCarouselFragment, and this fragment registers
        // itself as its callback so resetSearchView is routed back here.
        attachSearchView(headerSearchView);
        setHeaderLayoutParams(headerLayout);
        setCallback(this);

        headerSearchView.setSearchBoxOnClickListener(new HeaderSearchView.SimpleSearchBoxClickListener() {
            @Override
            public void onClick(View view) {
                // The click event records whether the search atmosphere is active and the download
                // button display state as they are at click time.
                DataAnalyticsReporter.reportEventNoCheck("003|005|01",
                        true,
                        DataAnalyticsMap.newInstance()
                                .putSearchHasAtmosphere(headerSearchView.isAtmosphereActive())
                                .putKeyValueCompliance("download_button_display",
                                        headerSearchView.downloadButtonDisplay));
            }
        });

        headerSearchView.setAtmosphereShowListener(new HeaderSearchView.AtmosphereShowListener() {
            @Override
            public void onAtmosphereChanged(boolean showing) {
                // Atmosphere changes recolor the tab background only while the current list is at
                // the top, with item 0 completely visible. When the list is scrolled, the
                // background stays solid and updateTabBarState handles the color on return.
                if (atmosphereVisible == showing || tabLayout == null || currentFragment == null) {
                    return;
                }

                RecyclerView rv = currentFragment.getRecyclerView();
                if (rv == null) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                if (layoutManager == null || layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    return;
                }

                // Showing the atmosphere fades solid to transparent so the atmosphere shows
                // through behind the tabs; hiding it fades back to solid.
                int startColor = showing ? solidTabColor : transparentTabColor;
                int endColor = showing ? transparentTabColor : solidTabColor;
                animateBackgroundColor(startColor, endColor);
                atmosphereVisible = showing;
            }
        });
    }

    public void refreshCurrentRecommend() {
        if (currentFragment instanceof HomeRecommendFragment) {
            HomeRecommendFragment recommendFragment = (HomeRecommendFragment) currentFragment;
            recommendFragment.reloadRecommendView();
        }
    }

    private void initTopTab(View view) {
        AppLog.logDebugObjects(TAG, "initTopTab mTabDataList:", tabDataList);
        if (CommonUtils.isEmptyList(tabDataList)) {
            return;
        }

        // Entries that produce no page are dropped so tab positions match childFragments.
        tabDataList = new ArrayList<>(tabDataList);
        for (int i = 0; i < tabDataList.size(); i++) {
            int fragmentCount = childFragments.size();
            createTabFragment(i);
            if (childFragments.size() == fragmentCount) {
                tabDataList.remove(i--);
            }
        }

        // The key is built from the pruned list's hash, and the same key is both registered for
        // reports and bound to each tab, so onExposureReport can filter out reports for other
        // keys.
        exposureKey = "003|023|02|010_" + tabDataList.hashCode();
        ExposureManager.getInstance().registerListener(exposureKey, this);

        tabLayout = view.findViewById(R.id.vtab_layout);
        tabLayout.setScroll(true);

        tabLayout.setBackgroundColorResId(R.color.white_with_alpha);
        tabLayout.applyBackgroundAlpha(0f, true);
        int offset = (int) getActivity().getResources().getDimension(R.dimen.home_vtab_indicator_offset);
        tabLayout.setIndicatorOffsetY(offset);
        tabLayout.setIndicatorColor(ColorUtils2.getThemeAttrValue(hostContext, R.attr.theme_color));
        for (int i = 0; i < tabDataList.size(); i++) {
            HomeTopTabEntity entity = tabDataList.get(i);
            CustomerTabItem tab = new CustomerTabItem(getActivity());
            tab.setText(entity.name);
            ImageView iconView = tab.getIconView();
            if (TextUtils.isEmpty(entity.iconPath)) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadIcon(getActivity(), 0, entity.iconPath, iconView);
            }
            tabLayout.addCustomTab(tab, true);
            // Each tab is bound with its index as the exposure position; onExposureReport maps
            // that position back to a tab entry.
            ExposureInfo exposureInfo = new ExposureManager.Builder()
                    .setKey(exposureKey)
                    .setPosition(i)
                    .setModel(this)
                    .build();
            ExposureManager.getInstance().bindExposure(tab, entity, exposureInfo);
        }

        // The first exposure check waits 500 ms for the tabs to be laid out. The scroll listener
        // then checks again each time the tab strip scrolls horizontally.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExposureManager.getInstance().checkTabLayoutExposure(tabLayout, null, false);
            }
        }, 500L);

        tabLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                    int oldScrollY) {
                ExposureManager.getInstance().checkTabLayoutExposure(tabLayout, null, false);
            }
        });

        tabBackgroundLayout = view.findViewById(R.id.home_tab_background_layout);
        ViewGroup.LayoutParams tabBackgroundLayoutParams = tabBackgroundLayout.getLayoutParams();
        FrameLayout.LayoutParams tabLayoutParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
        // The background layer and the tab bar are given the same height so the background color
        // covers exactly the tab strip.
        int iconHeightSmall = ViewExtensionsKt.getIconSizeSmall();
        tabBackgroundLayoutParams.height = iconHeightSmall;
        tabLayoutParams.height = iconHeightSmall;
        divider = view.findViewById(R.id.divider);
        transparentTabColor = ColorUtils2.getThemeAttrValue(hostContext, R.attr.common_transparent);
        solidTabColor = ColorUtils2.getThemeAttrValue(hostContext, R.attr.common_background_color);
    }

    public void showTabBar() {
        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setAlpha(1.0f);
            updateTabBarState();
        }
    }

    /**
     * Only the first call does anything. A GUID is generated and reported as a page jump only when
     * the page info carries no trace id, and firstShow is cleared either way, so later calls never
     * generate one.
     */
    public void onPageTraceReady(PageBaseInfo pageBaseInfo) {
        String traceId = null;
        if (pageBaseInfo != null) {
            traceId = pageBaseInfo.getPageTraceId();
        }
        AppLog.logDebugObjects(TAG, "mIsFirstShowHomePage", firstShow, "pageTraceId", traceId);
        if (firstShow) {
            if (TextUtils.isEmpty(traceId)) {
                pageTraceId = ShaUtil.generateGuid();
                // The id is also kept in pageTraceId so that a recommend page built later by
                // createTabFragment receives it too.
                if (recommendFragment != null) {
                    recommendFragment.setPageId(pageTraceId);
                }
                PageTraceReportManager.INSTANCE.reportPageJump("003", 20109, pageTraceId,
                        System.currentTimeMillis(), false);
            }
            firstShow = false;
        }
    }

    @Override
    public String getCarouselTag() {
        return "003";
    }

    @Override
    public Map<String, Object> getExposureData(View exposeView, int exposeId) {
        // Stores the exposure id under "position"; onExposureReport reads that key back to find
        // the tab entry.
        Map<String, Object> exposeData = new HashMap<>();
        exposeData.put("position", exposeId);
        return exposeData;
    }

    @Override
    public void onExposureReport(String key, List<ExposureItem> exposeItemList) {
        if (!exposureKey.equals(key) || CommonUtils.isEmptyList(exposeItemList)) {
            return;
        }
        for (int i = 0; i < exposeItemList.size(); i++) {
            int position = (int) exposeItemList.get(i).exposureData.get("position");
            // Because tabDataList is typed, this check passes only for entries that are not null.
            if (tabDataList.get(position) instanceof HomeTopTabEntity) {
                HomeTopTabEntity entity = tabDataList.get(position);
                DataAnalyticsReporter.reportEventJump("003|023|02|010", false,
                        DataAnalyticsMap.newInstance()
                                .putKeyValue("top_tab_name", entity.name)
                                .putKeyValue("to_page",
                                        HomeTopTabEntity.getToPageId(entity)));
            }
        }
    }

    @Override
    public void onRefresh() {
        if (currentFragment == null) {
            return;
        }

        // A list page is scrolled back to item 0. A page without a RecyclerView is asked to
        // refresh itself instead, if it implements Refreshable.
        RecyclerView recyclerView = currentFragment.getRecyclerView();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        } else if (currentFragment instanceof Refreshable) {
            ((Refreshable) currentFragment).onRefresh();
        }

        if (hasTabs()) {
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setAlpha(1.0f);
                updateTabBarState();
            }
        }
        // The alternate icon is shown after the threshold was crossed, so jumping back to the top
        // also switches the icon pair back.
        if (returnTopIconAlt != null && returnTopIconAlt.getVisibility() == View.VISIBLE) {
            animateTopIconOut();
        }
    }

    @Override
    public String getPageVisitEventId() {
        // Page visit data comes from the current child page, so visits are attributed to the
        // selected tab. With no child page yet, an empty id and a new record are returned.
        if (currentFragment != null) {
            return currentFragment.getPageVisitEventId();
        }
        return "";
    }

    @Override
    public PageVisitRecord getPageVisitRecord() {
        if (currentFragment != null) {
            return currentFragment.getPageVisitRecord();
        }

        return new PageVisitRecord();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isNightMode = StatusBarUtils.isNightMode(getContext());
        // The tab set depends on night mode. If the loaded list is empty, the three built-in
        // entries are added to it in place.
        tabDataList = IconDownloadManager.getInstance().getTopTabs(isNightMode);
        if (CommonUtils.isEmptyList(tabDataList)) {
            AppLog.logDebugWithTag(TAG, "onCreate mTabDataList is empty, use default tab.");
            tabDataList.add(new HomeTopTabEntity("recommend", getString(R.string.top_tab_name)));
            tabDataList.add(new HomeTopTabEntity("gameCategory", getString(R.string.game)));
            tabDataList.add(new HomeTopTabEntity("appCategory", getString(R.string.app)));
        }
        scrollThreshold = DetailInfoManager.getInstance().getScreenHeight();
        AppLog.logDebugObjects(TAG, "onCreate mTabDataList: ", tabDataList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_with_tab, container, false);

        initHeaderSearch(view);
        initTopTab(view);

        // Both return-top icons live in the host activity's tab host rather than in this
        // fragment's layout, so the context must be a MainTabActivity.
        returnTopIcon = ((MainTabActivity) getContext()).findViewById(android.R.id.tabhost)
                .findViewById(R.id.return_top_icon_view);
        returnTopIconAlt = ((MainTabActivity) getContext()).findViewById(android.R.id.tabhost)
                .findViewById(R.id.return_top_icon_view_alt);
        viewPager = view.findViewById(R.id.viewpager);

        // This must run after initTopTab and after the icons are looked up, because the pager
        // listeners read tabLayout, tabDataList and returnTopIcon.
        initViewPager();

        if (tabLayout != null) {
            tabLayout.setVisibility(View.VISIBLE);
            // Tapping a tab moves the pager through ViewPagerOnTabSelectedListener, and
            // TabLayoutOnPageChangeListener moves the tab indicator when the pager is swiped.
            // Together they keep both views in sync in both directions.
            tabLayout.addOnTabSelectedListener(
                    new VTabLayoutInternal.ViewPagerOnTabSelectedListener(viewPager) {
                        @Override
                        public void onTabSelected(VTabLayoutInternal.BaseTab tab) {
                            super.onTabSelected(tab);
                            updateTabBarState();

                            HomeTopTabEntity entity = tabDataList.get(tab.getTabPosition());
                            DataAnalyticsReporter.reportEventJump("003|023|01|010",
                                    false, DataAnalyticsMap.newInstance()
                                            .putKeyValue("top_tab_name", entity.name)
                                            .putKeyValue("to_page",
                                                    HomeTopTabEntity.getToPageId(entity)));
                        }
                    });
            viewPager.addOnPageChangeListener(new VTabLayoutInternal.TabLayoutOnPageChangeListener(tabLayout));

            if (initialTabIndex != -1) {
                viewPager.setCurrentItem(initialTabIndex, false);
                tabLayout.setSelectTab(initialTabIndex);
            }
        }
        // Called without condition, so the first child page becomes currentFragment and is
        // reported as entered even when the pager was given a different initial item.
        selectTab(0);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logDebugWithTag(TAG, "onDestroy: ");
        if (currentFragment != null) {
            currentFragment.onFragmentHidden();
        }
        // Running animations are cancelled so no callbacks reach views after the fragment is
        // destroyed.
        AnimatorUtils.cancel(showAnimatorSet);
        AnimatorUtils.cancel(hideAnimatorSet);
        ImageViewAnimator.getInstance().cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without the search view, the tab background is set to solid at once and marked
        // non-transparent, so updateTabBarState finds the flag already in the solid state.
        if (!isSearchViewShown()) {
            tabBackgroundLayout.setBackgroundColor(ColorUtils2.getThemeAttrValue(hostContext,
                    R.attr.common_background_color));
            atmosphereVisible = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        AppLog.logDebugWithTag(TAG, "onFragmentHide");
        if (currentFragment != null) {
            // Sending a synthetic IDLE state makes the current page's scroll listener settle the
            // tab bar, snapping it fully visible or hidden, before the screen is left.
            if (currentFragment.getScrollListener() != null) {
                currentFragment.getScrollListener().onScrollStateChanged(currentFragment.getRecyclerView(),
                        RecyclerView.SCROLL_STATE_IDLE);
            }
            updateReturnTopIcon(false);
            currentFragment.onFragmentHidden();
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        AppLog.logDebugWithTag(TAG, "onFragmentShow");
        if (currentFragment != null) {
            currentFragment.onFragmentShown();
            // A tab bar hidden when the screen was left is restored on return. The return-top icon
            // is then updated using the current tab's saved threshold flag.
            if (tabLayout.getVisibility() != View.VISIBLE) {
                resetTabBar();
            }
            updateReturnTopIcon(true);
        }
    }

    public boolean isRecommendCurrent() {
        return currentFragment != null && currentFragment instanceof HomeRecommendFragment;
    }

    /**
     * Adds at most one child page for the entry at index, chosen by its link. A null entry or an
     * unknown link adds nothing, and initTopTab relies on that to detect entries to drop, so each
     * new link type must add exactly one page.
     */
    public void createTabFragment(int index) {
        HomeTopTabEntity entity = tabDataList.get(index);
        if (null == entity) {
            return;
        }
        switch (entity.link) {
            case "recommend":
                recommendFragment = new HomeRecommendFragment(createScrollListener(index, entity.link),
                        hasTabs(), tabLayout, entity);
                if (!TextUtils.isEmpty(pageTraceId)) {
                    recommendFragment.setPageId(pageTraceId);
                }
                childFragments.add(recommendFragment);
                break;
            case "gameCategory":
            case "appCategory":
                childFragments.add(
                        new HomeCategoryFragment(entity.link, createScrollListener(index, entity.link),
                                hasTabs()));
                break;
            case "topic":
                // The topic page's content id is parsed from relativeUrl. The entry's index is
                // passed as the list position, along with its installFilter value.
                InterceptPierceData data = new InterceptPierceData();
                data.setmOrigin(7);
                data.setmContentId(AgeLevelUtils.getLong(entity.relativeUrl));
                data.setmListPos(index);
                data.addExternalParam("installFilter", entity.installFilter);
                AppListFragment fragment = new AppListFragment(AppListRouter.createTopicEntity(data, "homeTopic"),
                        createScrollListener(index, entity.link));
                childFragments.add(fragment);
                break;
            case "h5Topic":
                // The H5 page receives its tab index and the same origin value used by the topic
                // page as query parameters, and its URL is extended with brand parameters.
                String params = "position=" + index + "&origin=7";
                childFragments.add(
                        new WebViewFragment(NetParamsUtils.appendBrandParam(entity.relativeUrl), params,
                                createScrollListener(index, entity.link)));
                break;
            case "h5Summary":
                childFragments.add(new H5TopicListFragment(createScrollListener(index, entity.link)));
                break;
            case "recommendDeeplink":
                childFragments.add(new RecommendContentFragment(entity.relativeUrl, createScrollListener(index,
                        entity.link)));
                break;
            default:
                break;
        }

    }
}
