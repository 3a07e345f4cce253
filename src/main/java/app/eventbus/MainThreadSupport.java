package app.eventbus;

import android.os.Looper;

/**
 * Tells whether the caller is on the main thread and makes the poster that delivers there.
 */
public interface MainThreadSupport {
    boolean isMainThread();

    Poster createPoster(EventBus eventBus);

    class AndroidMainThreadSupport implements MainThreadSupport {
        private final Looper looper;

        public AndroidMainThreadSupport(Looper looper) {
            this.looper = looper;
        }

        @Override
        public boolean isMainThread() {
            return looper == Looper.myLooper();
        }

        @Override
        public Poster createPoster(EventBus eventBus) {
            return new HandlerPoster(eventBus, looper, 10);
        }
    }
}
