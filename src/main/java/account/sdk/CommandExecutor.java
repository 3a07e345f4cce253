package account.sdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The account SDK's command thread: commands are bound and sent off the caller's thread. */
public final class CommandExecutor {
    public static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardOldestPolicy());

    private CommandExecutor() {
    }
}
