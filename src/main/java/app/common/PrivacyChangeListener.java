/*
 * Callback that dealAgreeBefore invokes synchronously after the user agrees.
 */
package app.common;

public interface PrivacyChangeListener {
    /**
     * 协议变更监听
     */
    void onPrivacyChanged();
}
