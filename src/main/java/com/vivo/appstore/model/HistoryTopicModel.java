/*
 * Loads pages of history-topic links through the shared list-model flow. Each response, or null on
 * failure, is handed to onDataLoaded.
 */
package com.vivo.appstore.model;

import com.vivo.appstore.model.data.HistoryTopicEntityLink;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;

import app.net.request.NetRequestOptions;

import appstore.contract.ListView2;

import app.parser.HistoryTopicListJsonParser;

public class HistoryTopicModel extends ListBaseModel<HistoryTopicEntityLink> {

    public HistoryTopicModel(ListView2<HistoryTopicEntityLink> listView, String url) {
        super(listView, url);
    }

    /**
     * Builds a request from the base model's tag and params with a fresh parser each time; errors
     * report null data so the base model treats a failure like an empty page.
     */
    @Override
    protected void requestData() {
        HistoryTopicListJsonParser parser = new HistoryTopicListJsonParser();
        ModelDataLoader.<HistoryTopicEntityLink>fetchRequest(
                new NetRequestOptions.Builder<HistoryTopicEntityLink>(tag)
                        .setParams(params)
                        .setDataParserListener(parser)
                        .build()
        )
                .subscribe(new CommonAndroidSubscriber<ResponseData<HistoryTopicEntityLink>>() {
                    @Override
                    protected void error(Throwable throwable) {
                        onDataLoaded(null);
                    }

                    @Override
                    protected void next(ResponseData<HistoryTopicEntityLink> historyTopicEntityLinkResponseData) {
                        onDataLoaded(historyTopicEntityLinkResponseData);
                    }

                    @Override
                    protected void complete() {

                    }
                });
    }
}
