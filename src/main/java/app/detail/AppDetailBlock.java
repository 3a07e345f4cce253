/*
 * Contract for each detail-page block: lifecycle callbacks plus data binding, title hiding,
 * teardown and margin updates.
 */
package app.detail;

import com.vivo.appstore.view.LifecycleCallback;

public interface AppDetailBlock extends LifecycleCallback {
    boolean isTitleHidden();
    void setData(Object data);
    void onDestroy();
    void onMarginsChanged(int left, int top, int right, int bottom);
}
