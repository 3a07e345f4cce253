package refresh;

import android.view.View;

/**
 * Bottom (load-more) view of a {@link com.vivo.appstore.view.tkrefreshlayout.TwinklingRefreshLayout}.
 */
public interface PullRefreshHeader {
    View getView();

    void onPullingDown(float percent, float currentPullDistance, float headViewHeight);

    void onPullReleasing(float percent, float currentPullDistance, float headViewHeight);

    void startAnim(float currentPullDistance, float headViewHeight);

    void onFinish();

    void reset();
}
