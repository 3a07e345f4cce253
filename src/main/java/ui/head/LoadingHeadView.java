/*
 * A pull-to-refresh header built from the loading layout with the default refresh tip. The view is
 * created hidden and is shown through showView. The pull and finish callbacks do nothing.
 */
package ui.head;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vivo.appstore.R;

import refresh.PullRefreshHeader;

public class LoadingHeadView implements PullRefreshHeader {
    private Context context;
    private LayoutInflater inflater;
    private View headView;

    public LoadingHeadView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void startAnim(float currentPullDistance, float headViewHeight) {
    }

    @Override
    public void onPullReleasing(float percent, float currentPullDistance, float headViewHeight) {
    }

    @Override
    public void onPullingDown(float percent, float currentPullDistance, float headViewHeight) {
    }

    /**
     * Does nothing until getView has run, and changes the view only if it is GONE.
     */
    public void showView() {
        if (headView != null && headView.getVisibility() == View.GONE) {
            headView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView() {
        // Every call inflates a new view that starts GONE, so showView must be called after each
        // getView before the header appears.
        headView = inflater.inflate(R.layout.loading_head_view_layout, null);
        TextView tvTips= headView.findViewById(R.id.tv_tips);
        tvTips.setText(R.string.bd_default_refresh_load);
        headView.setVisibility(View.GONE);

        return headView;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void reset() {
    }
}
