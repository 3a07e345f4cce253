package refresh;

import android.view.View;

/**
 * Header of a {@link com.vivo.appstore.view.tkrefreshlayout.TwinklingRefreshLayout}: gets the pull
 * progress and reports the end of its finish animation through the callback.
 */
public interface PullRefreshHeaderCallback {
    View getView();

    void onPullingDown(float percent, float currentPullDistance, float headViewHeight);

    void onPullReleasing(float percent, float currentPullDistance, float headViewHeight);

    void startAnim(float currentPullDistance, float headViewHeight);

    void onFinish(RefreshFinishCallback callback);

    void reset();
}
