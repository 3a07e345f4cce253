/*
 * Holds an inflated layout with a text label and a LoadingRotationLayout spinner, and serves the
 * LoadStateView calls through them. setVisible mirrors its visibility onto the spinner, which
 * starts or stops rotating as a result. It also records in loadFinished whether the view was
 * hidden, so onResume leaves a hidden spinner still. The retry listener and load type passed in
 * are not kept, and getLoadType returns 0.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.appstore.R;

public class LoadingProgressView extends FrameLayout implements LoadStateView {
    private TextView textView;
    private LoadingRotationLayout progressBar;
    private boolean loadFinished;

    public LoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LoadingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, so the root's layout attributes from XML are not applied;
        // addView then gives it default FrameLayout params.
        LinearLayout loadView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.loading_view_progress, null);
        textView = loadView.findViewById(R.id.progress_text);
        progressBar = loadView.findViewById(R.id.progress_bar);
        addView(loadView);
        // Going through LoadingRotationLayout.setVisibility, this starts the spin as soon as the
        // view is built.
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void setRetryLoadListener(Resettable retryLoadListener) {

    }

    @Override
    public int getLoadType() {
        return 0;
    }

    @Override
    public void setLoadType(int loadType) {

    }

    public int getProgressMax() {
        return 100;
    }

    @Override
    public int getVisible() {
        return super.getVisibility();
    }

    @Override
    public void onPause() {
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        // loadFinished is true after any setVisible call with a value other than VISIBLE, so
        // resuming a hidden loader does not restart it.
        if (progressBar != null && !loadFinished) {
            progressBar.startAnimation();
        }
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    public void setLoadingText(int resId) {
        textView.setText(resId);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public void setProgressBarVisible(boolean visible) {
        // Because the spinner reacts to its own visibility, hiding it here also stops its
        // animation.
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setVisible(int visibility) {
        super.setVisibility(visibility);
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
        // For example, setVisible(GONE) leaves loadFinished true, and setVisible(VISIBLE) clears
        // it.
        setLoadFinished(visibility != View.VISIBLE);
    }
}
