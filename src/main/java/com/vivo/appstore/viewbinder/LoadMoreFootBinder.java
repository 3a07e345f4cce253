/*
 * Renders a list's load-more footer and runs its status codes. updateLoadStatus takes a code,
 * shows or hides the progress bar and tip text, and records the code in currentStatus. running
 * becomes true on status 0 and is cleared only by resetRunning. refresh2 and taps on the footer
 * both forward to the Refreshable listener, but refresh2 does nothing while running or while the
 * status is 3 or 4.
 */
package com.vivo.appstore.viewbinder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ToastUtils;
import com.vivo.appstore.view.LifecycleCallback;
import com.vivo.appstore.view.Refreshable;

public class LoadMoreFootBinder extends ItemViewBinder implements View.OnClickListener,
        Refreshable, LifecycleCallback {
    private static final String TAG = "AppStore.LoadMoreFootBinder";
    private VProgressBar progressBar;
    private TextView tipsView;
    private View footView;
    private Refreshable listener = null;
    /**
     * -1 means no status has been set yet.
     */
    private int currentStatus = -1;
    private boolean running = false;
    private boolean noMore = false;

    public LoadMoreFootBinder(ViewGroup parent) {
        super(parent, 2131493137);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
    }

    @Override
    protected void initViews(View view) {
        progressBar = (VProgressBar) findViewById(R.id.load_more_progressbar);
        tipsView = (TextView) findViewById(R.id.vivo_load_more_tips);
        footView = findViewById(R.id.footview);
        view.setOnClickListener(this);
        progressBar.setIndicatorSize(VPixelUtils.dp2Px(26.0F));
        progressBar.setTrackThickness(VPixelUtils.dp2Px(3.0F));
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // A tap restarts loading whatever the running flag or current status is, unlike
            // refresh2.
            updateLoadStatus(0);
            listener.refresh2();
        }
    }

    public void resetRunning() {
        running = false;
    }

    public void setFootVisibility(int visibility) {
        if (footView == null) {
            return;
        }
        footView.setVisibility(visibility);
    }

    @Override
    public void refresh2() {
        AppLog.logDebugObjects(TAG, "mIsRunning: ", running,
                " mCurrentStatus:", currentStatus);
        // Example: after status 3, a call to refresh2 does nothing until another status is set;
        // after status 0, it waits for resetRunning.
        if (!running && (currentStatus != 3
                && currentStatus != 4)) {
            updateLoadStatus(0);
            if (listener != null) {
                listener.refresh2();
            }
        }
    }

    public void setListener(Refreshable listener) {
        this.listener = listener;
    }

    public void updateLoadStatus(int status) {
        // Status 4 hides the whole footer and every other status shows it, although status 5 hides
        // it again below.
        itemView.setVisibility(status == 4 ? View.GONE : View.VISIBLE);
        AppLog.logInfoObjects(TAG, "updateLoadFootStatus : ", status);
        if (progressBar == null || tipsView == null) {
            AppLog.logError(TAG, "mLoadMoreProgressBar or mLoadMoreTips is null !");
            return;
        }
        switch (status) {
            case 0:
                tipsView.setText(context.getString(2131690028));
                if (noMore) {
                    tipsView.setVisibility(View.GONE);
                } else {
                    tipsView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.VISIBLE);
                running = true;
                break;
            // Status 2 shows its toast only if status 0 has set running, because showNetErrorToast
            // checks that flag.
            case 2:
                showNetErrorToast();
                tipsView.setText(context.getString(2131690030));
                progressBar.setVisibility(View.GONE);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                break;
            case 3:
                tipsView.setText(context.getString(2131690029));
                progressBar.setVisibility(View.GONE);
                // Status 3 also makes the footer unclickable, and no status here turns clicking
                // back on.
                getItemView().setClickable(false);
                break;
            case 5:
                itemView.setVisibility(View.GONE);
                tipsView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case 6:
                tipsView.setText(context.getString(2131690030));
                progressBar.setVisibility(View.GONE);
                break;
        }
        currentStatus = status;
    }

    private void showNetErrorToast() {
        if (!running) {
            AppLog.logInfo(TAG, "not ever attached to windows.");
            return;
        }
        Toast toast = ToastUtils.makeToast(context, 2131690027, Toast.LENGTH_SHORT);
        // The toast is raised from the bottom by the sum of two dimension offsets and keeps its
        // own horizontal offset.
        int bottomOffset = context.getResources().getDimensionPixelOffset(2131165995)
                + context.getResources().getDimensionPixelOffset(2131165907);
        toast.setGravity(Gravity.BOTTOM, toast.getXOffset(), bottomOffset);
        toast.show();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
