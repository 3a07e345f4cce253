/*
 * Immutable event that carries the BaseAppInfo of one app; the app info is set once in the
 * constructor and then only read.
 */
package com.vivo.appstore.event;

import androidx.annotation.Keep;

import com.vivo.appstore.model.data.BaseAppInfo;

/**
 * 从第三方升级页跳转详情页事件
 */
@Keep
public final class ExitThirdUpdateOpenDetailEvent {
    private final BaseAppInfo data;

    public ExitThirdUpdateOpenDetailEvent(final BaseAppInfo data) {
        this.data = data;
    }

    public final BaseAppInfo getData() {
        return data;
    }
}
