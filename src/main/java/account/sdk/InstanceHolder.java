/*
 * Lazily created singleton with no state of its own; the volatile field with double-checked
 * locking publishes one instance to every thread.
 */
package account.sdk;

public final class InstanceHolder {
    public static volatile InstanceHolder instance;

    public static InstanceHolder getInstance() {
        if (instance == null) {
            synchronized (InstanceHolder.class) {
                if (instance == null) {
                    instance = new InstanceHolder();
                }
            }
        }
        return instance;
    }
}
