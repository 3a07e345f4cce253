/*
 * Shows a recommendation list inside a shared CoordinatorScrollview at a given position and
 * reports its scroll offset back to that view. For channel 80000 it also loads a saved list of
 * exposed apps from default preferences on a pool thread, and hands that list to the
 * AppManagerRecommendView before each request. The constructor starts the load without refreshing.
 * requestData then either starts a load that refreshes when done, or refreshes at once if the list
 * is already there. Between initPage and onDestroy, status 1 from FrontBackgroundStatusManager
 * makes the view save its expose infos, and onDestroy does the same.
 */
package app.clean.ui;

import app.prefs.PrefsRegistry;
import app.task.VThreadManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.model.data.ExposeAppInfo;
import com.vivo.appstore.rec.AppManagerRecommendView;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.view.CoordinatorScrollview;

import java.util.ArrayList;

public class AppManagerRecommendPage extends RecommendListPage {
    private final CoordinatorScrollview scrollView;
    private FrontBackgroundStatusManager.OnStatusChangedListener loadListener;
    private final int scrollPosition;
    /**
     * Written on a pool thread and read in a runnable posted to the view, so volatile makes the
     * loaded list visible there. Null means no load has finished yet.
     */
    private volatile ArrayList<ExposeAppInfo> exposeInfos;

    public AppManagerRecommendPage(Context context, int channelId, String pageKey, int taskMode, CoordinatorScrollview scrollView, int position) {
        super(context, channelId, pageKey, taskMode);
        this.scrollView = scrollView;
        scrollPosition = position;
        // Prefetches without refreshing, so requestData can skip the load if this one has already
        // finished.
        if (this.channelId == 80000) {
            loadExposeInfos(false);
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (scrollView != null) {
            scrollView.setCurrentRecyclerViewPosition(scrollPosition);
            scrollView.matchContentHeight();
        }
    }

    public void reloadRecommend() {
        if (recommendView instanceof AppManagerRecommendView) {
            ((AppManagerRecommendView) recommendView).saveExposeInfos();
        }
    }

    @Override
    protected void requestData() {
        loadView.setLoadType(1);
        // If no load has finished yet, a second load starts and refreshes when it is done.
        // Otherwise the request goes out at once. Other channels always refresh directly.
        if (channelId == 80000 && exposeInfos == null) {
            loadExposeInfos(true);
        } else {
            refreshView();
        }
    }

    private void refreshView() {
        // Posting moves the request onto the view's thread, since loadExposeInfos also calls
        // refreshView from a pool thread.
        recommendView.post(new Runnable() {
            @Override
            public void run() {
                // The scene is set on every refresh, just before the request that carries
                // contextInfo.
                contextInfo.setScene(channelId);
                if (channelId == 80000) {
                    ((AppManagerRecommendView) recommendView).setExposeAppInfoList(exposeInfos);
                }
                recommendView.requestWithInfo(contextInfo);
            }
        });
    }

    private void loadExposeInfos(boolean isLoadView) {
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String exposeInfosJson = PrefsRegistry.getDefaultPrefs().getString("KEY_APP_MANAGER_MUST_HAVE_EXPOSE_INFOS", "");
                ArrayList<ExposeAppInfo> loaded = (ArrayList<ExposeAppInfo>) JsonUtil.fromJsonSafelyWithType(exposeInfosJson, new TypeToken<ArrayList<ExposeAppInfo>>() { }.getType());
                // A null parse result becomes an empty list. This keeps exposeInfos non-null after
                // any load, so requestData never loads again.
                if (loaded == null) {
                    loaded = new ArrayList<>();
                }
                exposeInfos = loaded;
                if (isLoadView) {
                    refreshView();
                }
            }
        });
    }

    @Override
    public void initPage() {
        super.initPage();
        if (scrollView != null) {
            recommendView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Forwards each vertical delta so the scroll view can add it to the offset it
                    // keeps for this page's position.
                    scrollView.addPageOffset(scrollPosition, dy);
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        recommendView.setNestedScrollView(scrollView);
        if (channelId == 80000) {
            loadListener = new FrontBackgroundStatusManager.OnStatusChangedListener() {
                @Override
                public void onStatusChanged(int status) {
                    if (1 == status) {
                        reloadRecommend();
                    }
                }
            };
            FrontBackgroundStatusManager.getInstance().addListener(loadListener);
        }
    }

    @Override
    public void onDestroy() {
        reloadRecommend();
        super.onDestroy();
        FrontBackgroundStatusManager.getInstance().removeListener(loadListener);
    }
}
