/*
 * An unchecked exception for bus errors, such as a handler message that could not be sent, with or
 * without a cause.
 */
package app.eventbus;

/**
 * 处理总线方面的异常
 */
public class EventBusException extends RuntimeException {

    public EventBusException(String message) {
        super(message);
    }

    public EventBusException(String message, Throwable cause) {
        super(message, cause);
    }

}
