/*
 * Swipe-to-refresh container with a blue spinner on a white disc at the default size, plus one
 * stored timeout task on the main handler. setTimeoutShowTimer posts the given task to run after a
 * delay. cancelTimeout removes the most recently stored task and clears the reference.
 */
package com.vivo.appstore.view.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.MainHandlerUtils;

public class PullRefreshView extends SwipeRefreshLayout {
    private Context context;
    private Runnable timeoutTask;

    public PullRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupColors();
    }

    public void setupColors() {
        setColorSchemeColors(context.getResources().getColor(R.color.blue));
        setProgressBackgroundColorSchemeColor(context.getResources().getColor(R.color.white));
        setSize(SwipeRefreshLayout.DEFAULT);
    }

    public void cancelTimeout() {
        MainHandlerUtils.removeCallback(timeoutTask);
        timeoutTask = null;
    }

    public void hideRefreshing() {
        // Stops the spinner but leaves any posted timeout task in place; call cancelTimeout to
        // remove it.
        setRefreshing(false);
    }

    public void setTimeoutShowTimer(Runnable timeoutTask) {
        // Only the latest task is kept, so cancelTimeout can remove only the task from the last
        // call.
        this.timeoutTask = timeoutTask;
        // 10 * 1000 milliseconds is a 10-second delay.
        MainHandlerUtils.postDelayed(timeoutTask, 10 * 1000);
    }
}
