/*
 * Delivers queued events on one executor task at a time. enqueue submits a task only when the
 * running flag, checked under this object's lock, is false. run then drains posts in a loop until
 * the queue stays empty. It clears the flag under the same lock, so a post added meanwhile either
 * gets drained or makes enqueue submit a new task.
 */
package app.eventbus;

import java.util.logging.Level;

final class BackgroundPoster implements Runnable, Poster {

    private final PendingPostQueue queue;
    private final EventBus eventBus;

    private volatile boolean running;

    BackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!running) {
                running = true;
                eventBus.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // Waits up to 1000 ms for a post, so the task stays alive briefly for new
                    // events instead of exiting at once.
                    PendingPost pendingPost = queue.poll(1000);
                    if(pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if(pendingPost == null) {
                                running = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                // An interrupt stops draining. Posts still queued wait until the next enqueue
                // submits a new task.
                eventBus.getLogger().log(Level.WARNING, Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // The flag is cleared on every exit, including an exception thrown by a subscriber, so
            // the next enqueue submits a task again.
            running = false;
        }
    }

}
