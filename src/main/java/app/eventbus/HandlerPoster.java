/*
 * Delivers events on the given looper's thread. enqueue queues a post and sends one handler
 * message unless the handler is already active. handleMessage drains the queue until it is empty
 * or until the time budget runs out. When the budget runs out, it sends another message so the
 * looper can handle other messages in between.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class HandlerPoster extends Handler implements Poster {

    private final PendingPostQueue queue;
    private final int maxMillisInHandler;
    private final EventBus eventBus;

    /**
     * True while a message is pending or being handled. It stops enqueue from sending duplicate
     * messages, and it is checked under this object's lock.
     */
    private boolean handlerActive;

    protected HandlerPoster(EventBus eventBus, Looper looper, int maxMillisInHandler) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInHandler = maxMillisInHandler;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                // Handler.sendMessage returns false when the message can't be queued, for example
                // when the looper is quitting.
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    /**
     * Delivers queued events until the queue is empty or maxMillisInHandler has passed,
     * then posts a new message to continue.
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    // Checking again under the lock pairs with enqueue: a post added after the
                    // unlocked poll is either found here or finds handlerActive false and sends a
                    // new message.
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // The budget is checked after each post, so every message delivers at least one
                // post and can run over by one post's duration. Example: with a 10 ms budget and
                // posts taking 4 ms each, the third post brings the time to 12 ms and a new
                // message is sent.
                if (timeInMethod >= maxMillisInHandler) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // handlerActive stays true only when a new message was sent. If a subscriber throws,
            // it becomes false, so the next enqueue sends a message again.
            handlerActive = rescheduled;
        }
    }
}
