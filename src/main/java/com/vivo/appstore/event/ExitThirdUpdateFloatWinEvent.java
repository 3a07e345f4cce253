package com.vivo.appstore.event;

import androidx.annotation.Keep;

/**
 * 退出第三方升级悬浮窗事件
 */
@Keep
public final class ExitThirdUpdateFloatWinEvent {
}
