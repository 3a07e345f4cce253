package com.vivo.appstore.view;

/**
 * A view that shows a page's load state (loading, empty, error with retry, hidden) in place of
 * the content. The load types are the implementation's (LoadDefaultView: 1 loading, 4 content...).
 */
public interface LoadStateView {

    int getLoadType();

    void setLoadType(int loadType);

    int getVisible();

    void setVisible(int visibility);

    void setRetryLoadListener(Resettable listener);

    void onPause();

    void onResume();
}
