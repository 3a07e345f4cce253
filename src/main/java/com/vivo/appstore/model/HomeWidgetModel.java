/*
 * Requests the home widget and passes its pendant bean to the parent only when the reply arrives
 * within 1500 ms and the pendant URL has the scheme and host checked in handlePendant plus a
 * non-empty path. Slow replies, null data and errors are only logged, and the parent is not
 * called.
 */
package com.vivo.appstore.model;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.appstore.request.NetRequest;
import com.vivo.appstore.request.NetResponse;
import app.net.request.ApiUrls;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.model.parser.WidgetParser;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;

class HomeWidgetModel {
    private static final String TAG = "HomeWidgetModel";
    private HomeModelCallback parentModel;
    private final WidgetParser widgetParser;

    HomeWidgetModel(HomeModelCallback callback) {
        this.parentModel = callback;
        this.widgetParser = new WidgetParser();
    }

    /**
     * The scheme and host comparisons ignore case. A URL of the right form is accepted only when
     * its path is non-empty.
     */
    private void handlePendant(HomeWidgetEntity.ValueBean bean) {
        if (parentModel == null || bean == null
                || TextUtils.isEmpty(bean.getPendantUrl())) {
            return;
        }
        Uri uri = Uri.parse(bean.getPendantUrl());
        if (uri != null &&
                "vivoMarket".equalsIgnoreCase(uri.getScheme()) &&
                "mobile".equalsIgnoreCase(uri.getHost()) &&
                !TextUtils.isEmpty(uri.getPath())) {
            parentModel.onWidgetLoaded(bean);
        }
    }

    public void requestWidget() {
        NetRequest.Builder<HomeWidgetEntity> builder = new NetRequest.Builder<>(ApiUrls.HOME_WIDGET);
        builder.setParser(widgetParser);
        NetRequest request = builder.build();
        // elapsedRealtime is monotonic, so the timeout is not affected by wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();

        NetRequestHelper.requestNet(request).subscribe(new CommonAndroidSubscriber<NetResponse<HomeWidgetEntity>>() {
            @Override
            protected void next(NetResponse<HomeWidgetEntity> res) {
                long finishTime = SystemClock.elapsedRealtime() - startTime;
                // For example, a reply after 1600 ms is dropped even if its data is valid, so a
                // late widget never appears.
                if (finishTime > 1500L) {
                    AppLog.debug(TAG, "network data return too slow");
                    return;
                }
                if (res == null) {
                    AppLog.debug(TAG, "homeWidgetEntityResponseData is null");
                    return;
                }
                HomeWidgetEntity widget = res.getData();
                if (widget == null) {
                    AppLog.debug(TAG, "entity is null");
                    return;
                }
                handlePendant(widget.getValue());
            }

            @Override
            protected void error(Throwable throwable) {
                AppLog.error(TAG, "CommonAndroidSubscriber error throwable:", throwable);
            }

            @Override
            protected void complete() {
                //nothing
            }
        });
    }

}
