/*
 * A pull-to-refresh header whose motion callbacks only log, and which shows the loading layout
 * without changing it.
 */
package ui.head;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;

import refresh.PullRefreshHeaderCallback;
import refresh.RefreshFinishCallback;

public class CategoryContentHeadView implements PullRefreshHeaderCallback {
    private Context context;
    private LayoutInflater inflater;
    private View headView;

    public CategoryContentHeadView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void startAnim(float currentPullDistance, float headViewHeight) {
        AppLog.logDebugWithTag("CategoryContentHeadView", "startAnim");
    }

    @Override
    public void onPullReleasing(float percent, float currentPullDistance, float headViewHeight) {
        AppLog.logDebugWithTag("CategoryContentHeadView", "onPullReleasing");
    }

    @Override
    public void onPullingDown(float percent, float currentPullDistance, float headViewHeight) {
        AppLog.logDebugWithTag("CategoryContentHeadView", "onPullingDown");
    }

    /**
     * Calls the finish callback at once, so the refresh completes without waiting for a header
     * animation; callback must be non-null.
     */
    @Override
    public void onFinish(RefreshFinishCallback callback) {
        AppLog.logDebugWithTag("CategoryContentHeadView", "onFinish");
        callback.onFinished();
    }

    @Override
    public View getView() {
        // Each call inflates a fresh view and replaces headView; because the root is null, the
        // layout's own root layout params are not applied.
        headView = inflater.inflate(R.layout.loading_head_view_layout, null);
        return headView;
    }

    @Override
    public void reset() {
        AppLog.logDebugWithTag("CategoryContentHeadView", "reset");
    }
}
