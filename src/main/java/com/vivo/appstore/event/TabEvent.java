package com.vivo.appstore.event;

import androidx.annotation.Keep;

/**
 * Posted by the bottom tabs: 1 when the home tab is left or clicked again, 2 when the home tab is
 * clicked again with its red dot shown (a refresh request).
 */
@Keep
public final class TabEvent {
    public final int type;

    public TabEvent(int type) {
        this.type = type;
    }
}
