/*
 * Pauses and resumes an optional load-state view and load-more footer together with the activity,
 * after the parent's own pause and resume work.
 */
package com.vivo.appstore.activity;

import com.vivo.appstore.view.LoadStateView;
import com.vivo.appstore.viewbinder.LoadMoreFootBinder;

public class BaseModuleActivity extends BaseActivity {
    protected LoadStateView contentView;
    /**
     * Stays null unless a subclass sets it; the lifecycle hooks skip it while null.
     */
    protected LoadMoreFootBinder loadMoreFootBinder = null;

    @Override
    protected void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.onPause();
        }
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentView != null) {
            contentView.onResume();
        }
        if (loadMoreFootBinder != null) {
            loadMoreFootBinder.onResume();
        }
    }
}
