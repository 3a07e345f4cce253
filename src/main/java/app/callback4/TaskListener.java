/*
 * Tells a listener when a task starts or is cancelled.
 */
package app.callback4;

public interface TaskListener {
    void onStart();
    void onCancel();
}
