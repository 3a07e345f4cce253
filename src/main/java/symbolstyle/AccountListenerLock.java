package symbolstyle;

/**
 * Base of a symbol request (PritaDexHelper.Params): holds the monitor that guards the request
 * while a widget fills it and the engine reads it.
 */
public class AccountListenerLock {
    protected final LifecycleCallbackHelper lock;

    public AccountListenerLock(LifecycleCallbackHelper lock) {
        this.lock = lock;
    }

    public LifecycleCallbackHelper getLock() {
        return lock;
    }
}
