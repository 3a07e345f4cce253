package com.torviria.widget.tabs.internal;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Keeps a VTabLayoutInternal in step with a ViewPager2: attach() makes one tab per page (the
 * callback fills each tab), selects the tab of the page shown, turns the pager when a tab is
 * selected and rebuilds the tabs when the adapter's data changes.
 */
public class VTabLayoutMediator {
    private final VTabLayoutInternal tabLayout;
    private final ViewPager2 viewPager;
    private final Function2<VTabLayoutInternal.BaseTab, Integer, Unit> configure;
    private RecyclerView.Adapter<?> adapter;
    private boolean attached;

    public VTabLayoutMediator(VTabLayoutInternal tabLayout, ViewPager2 viewPager,
            Function2<VTabLayoutInternal.BaseTab, Integer, Unit> configure) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.configure = configure;
    }

    /** Attaches the tab layout to the pager; a second call is an error, as the pager stays bound. */
    public void attach() {
        if (attached) {
            throw new IllegalStateException("VTabLayoutMediator is already attached");
        }
        adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException(
                    "VTabLayoutMediator attached before ViewPager2 has an adapter");
        }
        attached = true;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.updateScrollPosition(position, positionOffset, false, true);
            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                    tabLayout.selectTabInternal(tabLayout.findTab(position));
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new VTabLayoutInternal.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(VTabLayoutInternal.BaseTab tab) {
                viewPager.setCurrentItem(tab.getTabPosition(), true);
            }

            @Override
            public void onTabUnselected(VTabLayoutInternal.BaseTab tab) {
            }

            @Override
            public void onTabReselected(VTabLayoutInternal.BaseTab tab) {
            }
        });
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                populateTabs();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                populateTabs();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                populateTabs();
            }
        });
        populateTabs();
        tabLayout.updateScrollPosition(viewPager.getCurrentItem(), 0f, true, true);
    }

    private void populateTabs() {
        tabLayout.clearTabs();
        int count = adapter.getItemCount();
        int current = Math.min(viewPager.getCurrentItem(), count - 1);
        for (int i = 0; i < count; i++) {
            VTabLayoutInternal.Tab tab = tabLayout.createTab();
            configure.invoke(tab, i);
            tabLayout.addTab(tab, false);
        }
        if (current >= 0 && current != tabLayout.getSelectedTabPosition()) {
            tabLayout.selectTabInternal(tabLayout.findTab(current));
        }
    }
}
