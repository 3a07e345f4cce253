/*
 * Screen listing the user's game reservations and recommended reservation games, followed by a
 * recommendation view. onCreate reads launch parameters into page visit data and into
 * InterceptPierceData, sets up the list, then starts GameOrderPresenterImpl, which answers through
 * showOrderData. A null result sets load type 4 and, until a first load succeeds, waits for
 * connectivity through onResult; real data fills the root adapter with the non-empty lists. The
 * scroll listener drives exposure refreshes and paging of the recommended list, then reveals and
 * pages the recommendation view once that list is exhausted.
 */
package com.vivo.appstore.gameorder.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseModuleActivity;
import com.vivo.appstore.adapter.RootRVAdapter;
import com.vivo.appstore.desktopfolder.helper.DesktopFolderStatusChangeHelper;
import com.vivo.appstore.gameorder.mvp.GameOrderPresenter;
import com.vivo.appstore.gameorder.mvp.GameOrderPresenterImpl;
import com.vivo.appstore.gameorder.mvp.GameOrderView;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ListArrange;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.Resettable;

import java.util.ArrayList;
import java.util.List;

import app.net.request.NetworkChangeHelper;

import gameorder.GameOrderOuterEntity;

import app.prefs.PrefsRegistry;

import app.pagevisit.PageVisitManager;

public class GameOrderActivity extends BaseModuleActivity implements GameOrderView, Resettable {
    private RootRVAdapter adapter;
    private BaseRecyclerView recyclerView;
    private GameOrderPresenter presenter;
    private InterceptPierceData interceptData;
    private View headerView;
    private RecommendView recommendView;
    private View emptyView;
    private LinearLayout container;
    /**
     * Set once showRecommend runs; from then on, reaching the list end pages the recommendation
     * view instead of the recommended-games list.
     */
    private boolean recommendShown;
    /**
     * Becomes true on the first non-null data; after that, onRestart and onResult no longer
     * restart the presenter and no new network listener is registered.
     */
    private boolean fromOtherTask = false;
    /**
     * Both binders are captured by bindHolders after layout and unbound in onDestroy.
     */
    private GameRecOrderBinder recBinder;
    private GameMyOrderBinder myOrderBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_order);
        getTitleBar().setTitleRes(13, R.string.game_order_title);
        getTitleBar().setCommonRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameOrderTipsActivity.start(GameOrderActivity.this);
            }
        });
        // parseIntent must run before initPresenter, which hands interceptData to the adapter.
        parseIntent();
        initViews();
        initPresenter();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String appointmentSource;
        String bannerId = null;
        String contentId = null;
        String pushId = null;
        // A uri extra takes precedence and supplies all four values; without it, only
        // appointment_source is read from the extras and the three ids stay null.
        Uri uri = intent.getParcelableExtra("uri");
        if (uri != null) {
            appointmentSource = uri.getQueryParameter("appointment_source");
            bannerId = uri.getQueryParameter("banner_id");
            contentId = uri.getQueryParameter("content_id");
            pushId = uri.getQueryParameter("push_id");
        } else {
            appointmentSource = intent.getStringExtra("appointment_source");
        }
        String fromPage = intent.getStringExtra("from_page");
        getPageVisitRecord().putExtraParam("from_page", fromPage);
        getPageVisitRecord().putExtraParam("appointment_source", appointmentSource);
        interceptData = InterceptPierceData.newInstance();
        // Empty or missing ids are left out of both the page record and the pierce data.
        if (!TextUtils.isEmpty(bannerId)) {
            getPageVisitRecord().putExtraParam("banner_id", bannerId);
            interceptData.addExternalParam("banner_id", bannerId);
        }
        if (!TextUtils.isEmpty(contentId)) {
            getPageVisitRecord().putExtraParam("content_id", contentId);
            interceptData.addExternalParam("content_id", contentId);
        }
        if (!TextUtils.isEmpty(pushId)) {
            getPageVisitRecord().putExtraParam("push_id", pushId);
            interceptData.addExternalParam("push_id", pushId);
        }
        getPageVisitRecord().setReportEnabled(true);
        // Unlike the ids, appointment_source is added even when it is null or empty.
        interceptData.addExternalParam("appointment_source", appointmentSource);
    }

    private void initViews() {
        container = findViewById(R.id.root_suggestion_container);
        recyclerView = findViewById(R.id.rv_root_list);
        recyclerView.setPageScrollListener(getTitleBar());
        // 屏蔽废的 item 刷新动画
        recyclerView.setItemAnimator(null);
        // The recommendation layout, held in headerView, is attached as a footer so it follows the
        // order lists.
        headerView = View.inflate(this, R.layout.item_game_order_recommend_layout, null);
        recyclerView.removeAllViews();
        recyclerView.addFooterView(headerView);
        recommendView = headerView.findViewById(R.id.rec_game_recommend_view);
        contentView = findViewById(R.id.load_view);
        contentView.setLoadType(1);
        contentView.setRetryLoadListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Reused on each idle callback instead of allocating a rectangle per scroll.
            Rect mVisableRect = new Rect();
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // All the work below runs only when scrolling settles.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (recommendShown && GameOrderActivity.this.recyclerView
                        .isHeaderPosition(GameOrderActivity.this.recyclerView.findLastVisiblePosition())) {
                    if (recommendView.getGlobalVisibleRect(mVisableRect)) {
                        recommendView.updateCoverVisibility();
                    }
                }
                if (null != recBinder) {
                    recBinder.refreshRecyclerView();
                }
                if (null != myOrderBinder) {
                    myOrderBinder.refreshExposure();
                }
                // Once the recommendation view is shown and the list cannot scroll further down,
                // the recommendation view loads more. Before that, an exhausted recommended list
                // reveals the recommendation view; otherwise the recommended list loads its next
                // page.
                boolean canScrollVertically = recyclerView.canScrollVertically(1);
                if (recommendShown && !canScrollVertically) {
                    AppLog.logDebugWithTag("AppStore.GameOrderActivity",
                            "mRecommendView load more");
                    recommendView.refresh2();
                } else if (recBinder != null) {
                    if (!recommendShown && !recBinder.isHasMorePage()) {
                        showRecommend();
                    } else {
                        recBinder.refresh2();
                    }
                }
            }
        });
    }

    private void showRecommend() {
        AppLog.logDebugWithTag("AppStore.GameOrderActivity", "start show Recommend");
        recommendShown = true;
        // The request is posted to the list's message queue, so it runs after the current layout
        // and callback finish.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final RecommendContextInfo info = RecommendContextInfo.create().setScene(20051);
                recommendView.requestWithInfo(info);
            }
        });
    }

    /**
     * Returns null for a null context; from_page holds the caller's toString text.
     */
    public static Intent newIntent(Context context, Uri uri) {
        if (context == null) {
            AppLog.logError("AppStore.GameOrderActivity", "context is null");
            return null;
        }
        Intent intent = new Intent(context, GameOrderActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("from_page", context.toString());
        return intent;
    }

    private void initPresenter() {
        presenter = new GameOrderPresenterImpl(this);
        // The adapter starts empty and gets its data in showOrderData.
        adapter = new RootRVAdapter(null);
        adapter.setInterceptPierceData(interceptData);
        recyclerView.setAdapter(adapter);
        presenter.start();
        PageVisitManager.getInstance().onPageLoaded(this);
    }

    @Override
    public void setPresenter(GameOrderPresenter presenter) {
        // do nothing
    }

    @Override
    public void showOrderData(GameOrderOuterEntity data) {
        AppLog.logDebugObjects("AppStore.GameOrderActivity", "refreshViewsm", data);
        if (null == data) {
            // The network listener is registered only while no load has succeeded, so onResult can
            // retry when connectivity returns.
            contentView.setLoadType(4);
            if (!fromOtherTask) {
                NetworkChangeHelper.getInstance().registerListener(this);
            }
            return;
        }
        // The first non-null result ends retries on reconnect and on restart.
        fromOtherTask = true;
        NetworkChangeHelper.getInstance().unregisterListener(this);
        ListArrange myOrderList = data.getMyOrderListEntity();
        ListArrange recOrderList = data.getRecOrderListEntity();

        recyclerView.setVisibility(View.VISIBLE);
        contentView.setVisible(View.GONE);
        // With both lists empty, the adapter data is left unchanged and the recommendation view is
        // requested at once. The empty view is added as a header only once, because the null check
        // stops repeats on later loads.
        if (myOrderList.recordNum() == 0 && recOrderList.recordNum() == 0) {
            AppLog.logDebugWithTag("AppStore.GameOrderActivity", "no content show");
            if (emptyView == null) {
                emptyView = LayoutInflater.from(this).inflate(R.layout.item_games_order_no_data,
                        container, false);
                recyclerView.addHeaderView(emptyView);
            }
            showRecommend();
            return;
        }

        // Only non-empty lists are added, own orders first; for example, 0 own records and 5
        // recommended ones give a one-item list.
        List<ListArrange> arranges = new ArrayList<>();
        if (data.getMyOrderListEntity().recordNum() > 0) {
            arranges.add(data.getMyOrderListEntity());
        }
        if (data.getRecOrderListEntity().recordNum() > 0) {
            arranges.add(data.getRecOrderListEntity());
        }
        adapter.setData(arranges);
        // Without further pages, the recommendation view appears right away; otherwise the scroll
        // listener reveals it once the recommended list runs out.
        if (!data.getRecOrderListEntity().hasMorePage()) {
            showRecommend();
        }
        // Posted so the holders exist after the adapter's layout pass; a position without an
        // attached holder yields null and is skipped.
        recyclerView.post(bindHolders);
    }

    private final Runnable bindHolders = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof GameRecOrderBinder) {
                    recBinder = (GameRecOrderBinder) holder;
                }
                if (holder instanceof GameMyOrderBinder) {
                    myOrderBinder = (GameMyOrderBinder) holder;
                }
            }
        }
    };


    /**
     * Reloads only when connectivity is back and no load has succeeded yet.
     */
    @Override
    public void onResult(boolean isAvailable) {
        if (isAvailable) {
            if (!fromOtherTask && presenter != null) {
                presenter.start();
            }
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.WhiteAppTheme;
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.applyDefaultBarColors(this);
    }

    @Override
    public void onBackPressed() {
        // If the folder recall dialog is shown, it consumes the back press and the red point flag
        // stays unchanged.
        if (DesktopFolderStatusChangeHelper.INSTANCE
                .tryShowFolderRecallDialog(this, 1, 5, "086")) {
            return;
        }
        super.onBackPressed();
        PrefsRegistry.getDefaultPrefs().putBoolean("KEY_NEED_GAME_ORDER_RED_POINT", false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void reset() {
        // Returns the load view to type 1, as in initViews, before reloading.
        contentView.setLoadType(1);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For GameMyOrderBinder, this unregisters its adapter's status listener and resets
        // exposure.
        if (null != recBinder) {
            recBinder.unbindChildren();
            recBinder = null;
        }
        if (null != myOrderBinder) {
            myOrderBinder.unbindChildren();
            myOrderBinder = null;
        }
        NetworkChangeHelper.getInstance().unregisterListener(this);
        presenter.destroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen reloads only if no load has succeeded yet.
        if (!fromOtherTask && presenter != null) {
            presenter.start();
        }
    }
}
