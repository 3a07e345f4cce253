/*
 * Shows a paged list of history topics in a recycler view, loaded by a ListPresenter bound to the
 * history topic list URL. onCreateView builds the list and creates the presenter. The inherited
 * requestData starts the presenter each time the fragment is shown, and updateItems receives the
 * results. A placeholder footer is swapped for a load-more footer the first time usable data
 * arrives, and that footer's status then tracks whether more pages remain.
 */
package com.vivo.appstore.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import appstore.contract.ListPageView;
import appstore.contract.ListView2;
import app.net.request.ApiUrls;
import app.install.guide.ListPresenter;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.model.data.HistoryTopicEntityLink;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

public class H5TopicListFragment extends HomeChildFragment implements ListPageView<HistoryTopicEntityLink> {

    protected NormalRecyclerView recyclerView;
    protected NormalRVAdapter adapter;
    protected LoadMoreFootBinder loadMoreBinder = null;
    protected View footView = null;

    /**
     * The third argument is the base class's hasTopPadding: true here and in the scroll-listener
     * constructor, false in the visibility constructor.
     */
    public H5TopicListFragment() {
        super(null, "H5TopicListFragment", true);
    }

    public H5TopicListFragment(RecyclerView.OnScrollListener l) {
        super(l, "Home$H5TopicListFragment", true);
    }

    public H5TopicListFragment(boolean isVisibleToUser) {
        super(null, "H5TopicListFragment", false);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Protected so that a subclass can load from a different source while keeping the same list
     * handling.
     */
    protected ListView2<HistoryTopicEntityLink> createPresenter() {
        return new ListPresenter<HistoryTopicEntityLink>(this, ApiUrls.HISTORY_TOPIC_LIST_URL, 8);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.home_video_list_fragment, container, false);
        initRecyclerView(rootView);
        setPresenter(createPresenter());
        return rootView;
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Kept so that initLoadMore can remove the placeholder once a real load-more footer
        // replaces it.
        footView = recyclerView.addPlaceholderView();
        adapter = new NormalRVAdapter(null);
        adapter.setDefaultItemViewType(36);
        recyclerView.setAdapter(adapter);
        // Exposure tracking is registered here and reset in onDestroyView.
        recyclerView.registerExposure();
        if (hasTopPadding) {
            recyclerView.addHeaderDivider(getStatusBarHeight(), getTopPaddingRes());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            recyclerView.resetExposure();
        }
    }

    public void setPresenter(ListView2<HistoryTopicEntityLink> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateItems(int dataSource, HistoryTopicEntityLink data) {
        // The running state is cleared first so that the footer can trigger another page request
        // after this result.
        if (loadMoreBinder != null) {
            loadMoreBinder.resetRunning();
        }
        // A null result shows load type 4 and sets the footer to status 2. An empty adapter plus
        // an empty result shows load type 2 and keeps the load view up.
        if (data == null) {
            loadView.setLoadType(4);
            updateLoadMoreState(2);
        } else if (adapter.getItemCount() <= 0 && !data.hasRecord()) {
            loadView.setLoadType(2);
        } else {
            // Example: a first page with records and more pages to come marks the fragment loaded,
            // creates the footer and appends the records. A page without more pages also sets the
            // footer to status 3.
            markLoaded();
            initLoadMore();
            if (!data.hasMorePage() || !data.hasRecord()) {
                updateLoadMoreState(3);
            }
            if (data.hasRecord()) {
                adapter.addAllItems(data.getRecordList());
            }
        }

    }


    /**
     * Runs its body once: it swaps the placeholder for a hidden load-more footer that listens for
     * scroll-to-end and reports back to this fragment.
     */
    private void initLoadMore() {
        if (loadMoreBinder == null) {
            recyclerView.removeHeaderView(footView);
            loadMoreBinder = new LoadMoreFootBinder((ViewGroup) rootView);
            loadMoreBinder.bind(null);
            loadMoreBinder.setFootVisibility(View.GONE);
            loadMoreBinder.setListener(this);
            recyclerView.addFooterView(loadMoreBinder.getItemView());
            recyclerView.setOnLoadMoreListener(loadMoreBinder);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Each show asks for data again; the base class's canRequestData stops the request once a
        // load has succeeded.
        requestData();
    }

    /**
     * Does nothing before initLoadMore has created the footer.
     */
    private void updateLoadMoreState(int status) {
        if (loadMoreBinder != null) {
            loadMoreBinder.updateLoadStatus(status);
        }
    }

}
