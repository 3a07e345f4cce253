package com.vivo.appstore.model;

import appstore.contract.ListView2;

import com.vivo.appstore.request.NetResponse;

/**
 * The list-model base under the names its NetRequest-based models use: startLoad sends the page
 * (the base's requestData), handleResponse hands the answer to the base's page check and the view,
 * and onResult receives each accepted entity. requestUrl is the base's tag.
 */
public abstract class BaseListModel<T> extends ListBaseModel<T> {

    protected final String requestUrl;

    protected BaseListModel(ListView2<T> view, String requestUrl) {
        super(view, requestUrl);
        this.requestUrl = requestUrl;
    }

    protected abstract void startLoad();

    @Override
    protected final void requestData() {
        startLoad();
    }

    /** A null answer (failure) still reaches the view, with a null entity. */
    protected void handleResponse(NetResponse<T> response) {
        onDataLoaded(response == null ? null : response.getResponseData());
    }

    protected void onResult(T entity) {
    }

    @Override
    protected final void onEntityLoaded(T entity) {
        onResult(entity);
    }
}
