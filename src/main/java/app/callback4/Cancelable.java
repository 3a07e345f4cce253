/*
 * Lets code poll whether an operation has been cancelled.
 */
package app.callback4;

public interface Cancelable {
    boolean isCancelled();
}
