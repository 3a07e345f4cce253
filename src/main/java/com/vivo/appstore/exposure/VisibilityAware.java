package com.vivo.appstore.exposure;

/**
 * A host of tab pages that tells which of its pages is shown now, and that hears when its pages
 * should come back into view (reload).
 */
public interface VisibilityAware {
    /** The page of the selected tab, or null before the tabs exist. */
    PageFragment getCurrentFragment();

    void onVisibilityChanged(boolean hasFocus);
}
