/*
 * Holds a wrapped TouchHandler and its view in protected fields so subclasses can delegate touch
 * calls to it.
 */
package app.gesture;

import android.view.View;

public abstract class BaseTouchHandler implements TouchHandler {
    protected TouchHandler handler;
    protected View view;

    public BaseTouchHandler(TouchHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }
}
