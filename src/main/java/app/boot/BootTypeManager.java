package app.boot;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Start type of a launch page, read before the page is created: 1 cold (the first launch of this
 * process), 2 warm (the process was already running when the launch page was created again).
 * The values match the start types of {@link launch.LaunchMonitor}.
 */
public final class BootTypeManager {
    public static final BootTypeManager INSTANCE = new BootTypeManager();

    private final AtomicBoolean booted = new AtomicBoolean(false);

    private BootTypeManager() {
    }

    public int getBootType() {
        return booted.getAndSet(true) ? 2 : 1;
    }
}
