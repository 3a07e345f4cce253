/*
 * Decides whether keep-alive may run now. It is gated by a config, a next-check time that only
 * moves forward, a cap on checks and a disable flag that nothing here clears. shouldKeepAlive
 * performs a check and counts it, while canKeepAlive tests the same gates without side effects. A
 * timer measures elapsed keep-alive time, and it is reset when the next-check time advances or the
 * checker is disabled.
 */
package app.download2;

import alivetimer.AliveTimer;
import app.norvoro.NorvoRoLog;
import keepalive.KeepAliveConfig;

/**
 * 保活检测器
 */
public class KeepAliveChecker {
    private String name;
    private String key;
    private KeepAliveConfig switchConfig;

    private int failCount;
    /**
     * Raised only by setNextCheckTime; checks made before this time return false.
     */
    private long nextCheckTime;
    private boolean disabled;
    private AliveTimer timer;

    public KeepAliveChecker(String name, String key) {
        this.name = name;
        this.key = key;
        this.nextCheckTime = 0;
        this.timer = new AliveTimer();
    }

    /**
     * Values less than or equal to the current time are ignored, so the time never moves back. For
     * example, at 500, setting 400 changes nothing and leaves the timer running.
     */
    public KeepAliveChecker setNextCheckTime(long value) {
        if (value > this.nextCheckTime) {
            this.nextCheckTime = value;

            timer.reset();
        }
        return this;
    }

    public KeepAliveChecker setConfig(KeepAliveConfig config) {
        this.switchConfig = config;
        return this;
    }

    public void disable() {
        this.disabled = true;
        timer.reset();
    }

    public boolean shouldKeepAlive(long currentTime, boolean appStateActive) {
        if (null == this.switchConfig)
            return false;

        if (disabled || currentTime < nextCheckTime)
            return false;

        int maxCount = this.switchConfig.getMaxCheckCount();
        if (failCount >= maxCount) {
            disable();
            return false;
        }
        try {
            timer.update();
            if (appStateActive) {
                return !timer.exceeds(switchConfig.getActiveDuration());
            } else {
                // In the background the timer is paused before asking whether it is still valid.
                timer.pause();
                return timer.isValid();
            }
        } catch (Exception e) {
            NorvoRoLog.warnWithThrowable("KeepAliveSwitch", e.getMessage(), e);
        } finally {
            // Runs for every check that reaches the try, whether it returns true or false or
            // throws. With a max count of 3, the fourth check disables the checker.
            failCount++;
        }
        return false;
    }

    public String getKey() {
        return key;
    }

    public boolean canKeepAlive(long currentTime) {
        if (null == this.switchConfig)
            return false;

        if (disabled || currentTime < nextCheckTime)
            return false;

        int maxCount = this.switchConfig.getMaxCheckCount();
        return failCount < maxCount;
    }
}
