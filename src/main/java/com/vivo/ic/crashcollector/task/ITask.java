package com.vivo.ic.crashcollector.task;

/**
 * A step the crash SDK runs at a lifecycle point; a persist task is kept for later runs.
 */
public interface ITask {
    void execute();

    boolean isPersistTask();
}
