/*
 * Keeps one TaskPool per task type (forbid check, database init, delayed and immediate pops,
 * merge, uploads, result handling, cache pop, query, storage and storage update) and hands out
 * task instances from them. Every pool is built with the same arguments, 1 and POOL_SIZE, plus a
 * name and a factory whose create makes the matching task and gives it its own pool. dispatch
 * passes one value to every pool's resize, and startAll starts every pool. The obtain methods pull
 * a task from a pool, cast it to its concrete type, and set the scheduler reference plus any
 * per-call fields the caller supplies.
 */
package com.vivo.analytics.task;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.internal.model.EventBatch;
import com.vivo.analytics.internal.model.EventData;
import com.vivo.analytics.internal.pipeline.TaskContext;
import com.vivo.analytics.internal.pool.TaskPool;

import java.util.List;

/**
 * TaskScheduler 管理所有分析Task的对象池，负责从池中获取Task并设置其参数.
 */
public final class TaskScheduler {
    /**
     * Second constructor argument shared by all fourteen pools; the first argument is 1 for each
     * of them.
     */
    private static final int POOL_SIZE = 3;

    /**
     * The factory reads the checkForbidTask field when create runs, not when the factory is built,
     * which is how a new task receives the pool it belongs to; every pool below repeats this
     * pattern.
     */
    private final TaskPool<BaseTask<List<Event>, List<Event>>> checkForbidTask =
            new TaskPool<BaseTask<List<Event>, List<Event>>>(1, POOL_SIZE,
                    "CheckForbidTask", new TaskPool.TaskFactory<BaseTask<List<Event>, List<Event>>>() {
                @Override public BaseTask<List<Event>, List<Event>> create() {
                    return new CheckForbidTask(checkForbidTask);
                }
            });

    /**
     * Database init tasks take and return plain Object.
     */
    private final TaskPool<BaseTask<Object, Object>> dbInitTask =
            new TaskPool<BaseTask<Object, Object>>(1, POOL_SIZE,
                    "DBInitTask", new TaskPool.TaskFactory<BaseTask<Object, Object>>() {
                @Override
                public BaseTask<Object, Object> create() {
                    return new DbInitTask(dbInitTask);
                }
            });

    /**
     * Delayed pop tasks map an Integer input to a list of events.
     */
    private final TaskPool<BaseTask<Integer, List<Event>>> delayEventPopTask =
            new TaskPool<BaseTask<Integer, List<Event>>>(1, POOL_SIZE,
                    "DelayEventPopTask", new TaskPool.TaskFactory<BaseTask<Integer, List<Event>>>() {
                @Override public BaseTask<Integer, List<Event>> create() {
                    return new DelayEventPopTask(delayEventPopTask);
                }
            });

    /**
     * Delayed upload tasks take and return EventData.
     */
    private final TaskPool<BaseTask<EventData, EventData>> delayUploadTask =
            new TaskPool<BaseTask<EventData, EventData>>(1, POOL_SIZE,
                    "DelayUploadTask", new TaskPool.TaskFactory<BaseTask<EventData, EventData>>() {
                @Override public BaseTask<EventData, EventData> create() {
                    return new DelayUploadTask(delayUploadTask);
                }
            });

    /**
     * Event init tasks map a list of events to a list of events, as the forbid check pool does.
     */
    private final TaskPool<BaseTask<List<Event>, List<Event>>> eventInitTask =
            new TaskPool<BaseTask<List<Event>, List<Event>>>(1, POOL_SIZE,
                    "EventInitTask", new TaskPool.TaskFactory<BaseTask<List<Event>, List<Event>>>() {
                @Override public BaseTask<List<Event>, List<Event>> create() {
                    return new EventInitTask(eventInitTask);
                }
            });

    /**
     * Filter tasks consume a list of events and yield an Object.
     */
    private final TaskPool<BaseTask<List<Event>, Object>> filterTask =
            new TaskPool<BaseTask<List<Event>, Object>>(1, POOL_SIZE,
                    "FilterTask", new TaskPool.TaskFactory<BaseTask<List<Event>, Object>>() {
                @Override public BaseTask<List<Event>, Object> create() {
                    return new FilterTask(filterTask);
                }
            });

    /**
     * Immediate pop tasks, like the cache pop pool, map a String input to a list of events.
     */
    private final TaskPool<BaseTask<String, List<Event>>> immEventPopTask =
            new TaskPool<BaseTask<String, List<Event>>>(1, POOL_SIZE,
                    "ImmEventPopTask", new TaskPool.TaskFactory<BaseTask<String, List<Event>>>() {
                @Override public BaseTask<String, List<Event>> create() {
                    return new ImmEventPopTask(immEventPopTask);
                }
            });

    /**
     * Merging turns a list of events into an EventBatch; the immediate upload pool takes and
     * returns that type, and the result-handle pool maps it back to events.
     */
    private final TaskPool<BaseTask<List<Event>, EventBatch>> immMergeTask =
            new TaskPool<BaseTask<List<Event>, EventBatch>>(1, POOL_SIZE,
                    "ImmMergeTask", new TaskPool.TaskFactory<BaseTask<List<Event>, EventBatch>>() {
                @Override public BaseTask<List<Event>, EventBatch> create() {
                    return new ImmMergeTask(immMergeTask);
                }
            });

    private final TaskPool<BaseTask<EventBatch, List<Event>>> immResultHandleTask =
            new TaskPool<BaseTask<EventBatch, List<Event>>>(1, POOL_SIZE,
                    "ImmResultHandleTask", new TaskPool.TaskFactory<BaseTask<EventBatch, List<Event>>>() {
                @Override public BaseTask<EventBatch, List<Event>> create() {
                    return new ImmResultHandleTask(immResultHandleTask);
                }
            });

    private final TaskPool<BaseTask<EventBatch, EventBatch>> immUploadTask =
            new TaskPool<BaseTask<EventBatch, EventBatch>>(1, POOL_SIZE,
                    "ImmUploadTask", new TaskPool.TaskFactory<BaseTask<EventBatch, EventBatch>>() {
                @Override public BaseTask<EventBatch, EventBatch> create() {
                    return new ImmUploadTask(immUploadTask);
                }
            });

    private final TaskPool<BaseTask<String, List<Event>>> popAllCacheTask =
            new TaskPool<BaseTask<String, List<Event>>>(1, POOL_SIZE,
                    "PopAllCacheTask", new TaskPool.TaskFactory<BaseTask<String, List<Event>>>() {
                @Override public BaseTask<String, List<Event>> create() {
                    return new PopAllCacheTask(popAllCacheTask);
                }
            });

    /**
     * Query tasks map an Integer to EventData.
     */
    private final TaskPool<BaseTask<Integer, EventData>> queryTask =
            new TaskPool<BaseTask<Integer, EventData>>(1, POOL_SIZE,
                    "QueryTask", new TaskPool.TaskFactory<BaseTask<Integer, EventData>>() {
                @Override public BaseTask<Integer, EventData> create() {
                    return new QueryTask(queryTask);
                }
            });

    /**
     * Storage tasks map a list of events to an Integer.
     */
    private final TaskPool<BaseTask<List<Event>, Integer>> storageTask =
            new TaskPool<BaseTask<List<Event>, Integer>>(1, POOL_SIZE,
                    "StorageTask", new TaskPool.TaskFactory<BaseTask<List<Event>, Integer>>() {
                @Override public BaseTask<List<Event>, Integer> create() {
                    return new StorageTask(storageTask);
                }
            });

    /**
     * These tasks are UpdateStorageTask instances, whose process deletes or updates a stored event
     * from EventData.
     */
    private final TaskPool<BaseTask<EventData, Object>> updateStorageTask =
            new TaskPool<BaseTask<EventData, Object>>(1, POOL_SIZE,
                    "UpdateStorageTask", new TaskPool.TaskFactory<BaseTask<EventData, Object>>() {
                @Override public BaseTask<EventData, Object> create() {
                    return new UpdateStorageTask(updateStorageTask);
                }
            });

    /**
     * Passes the same unmodified value to resize on each pool; a pool added to the fields must
     * also be added here.
     */
    public void dispatch(int concurrentSizeSharedByPools) {
        checkForbidTask.resize(concurrentSizeSharedByPools);
        dbInitTask.resize(concurrentSizeSharedByPools);
        delayEventPopTask.resize(concurrentSizeSharedByPools);
        delayUploadTask.resize(concurrentSizeSharedByPools);
        eventInitTask.resize(concurrentSizeSharedByPools);
        filterTask.resize(concurrentSizeSharedByPools);
        immEventPopTask.resize(concurrentSizeSharedByPools);
        immMergeTask.resize(concurrentSizeSharedByPools);
        immResultHandleTask.resize(concurrentSizeSharedByPools);
        immUploadTask.resize(concurrentSizeSharedByPools);
        popAllCacheTask.resize(concurrentSizeSharedByPools);
        queryTask.resize(concurrentSizeSharedByPools);
        storageTask.resize(concurrentSizeSharedByPools);
        updateStorageTask.resize(concurrentSizeSharedByPools);
    }

    /**
     * Starts every pool in field order; like dispatch, this list must include any new pool.
     */
    public void startAll() {
        checkForbidTask.start();
        dbInitTask.start();
        delayEventPopTask.start();
        delayUploadTask.start();
        eventInitTask.start();
        filterTask.start();
        immEventPopTask.start();
        immMergeTask.start();
        immResultHandleTask.start();
        immUploadTask.start();
        popAllCacheTask.start();
        queryTask.start();
        storageTask.start();
        updateStorageTask.start();
    }

    public CheckForbidTask obtainCheckForbidTask() {
        // obtain returns the pool's base task type, so the cast relies on the factory above
        // creating a CheckForbidTask; scheduler is set on each hand-out because obtain may return
        // an instance that was used before.
        CheckForbidTask task = (CheckForbidTask) checkForbidTask.obtain();
        task.scheduler = this;
        return task;
    }

    /**
     * context must be non-null, because the table id is read from its config at hand-out time;
     * config, context, tag and tableId are all overwritten on the pooled task.
     */
    public DbInitTask obtainDbInitTask(TaskContext context, DbInitConfig config, String tag) {
        DbInitTask task = (DbInitTask) dbInitTask.obtain();
        task.setConfig(config);
        task.scheduler = this;
        task.context = context;
        task.tag = tag;
        task.tableId = context.getConfig().getTableId();
        return task;
    }

    public DelayEventPopTask obtainDelayEventPopTask() {
        DelayEventPopTask task = (DelayEventPopTask) delayEventPopTask.obtain();
        task.scheduler = this;
        return task;
    }

    public DelayUploadTask obtainDelayUploadTask(String tag) {
        DelayUploadTask task = (DelayUploadTask) delayUploadTask.obtain();
        task.scheduler = this;
        // The caller's tag is copied onto the task for this use.
        task.tag = tag;
        return task;
    }

    public EventInitTask obtainEventInitTask() {
        EventInitTask task = (EventInitTask) eventInitTask.obtain();
        task.scheduler = this;
        return task;
    }

    public FilterTask obtainFilterTask() {
        FilterTask task = (FilterTask) filterTask.obtain();
        task.scheduler = this;
        return task;
    }

    public ImmEventPopTask obtainImmEventPopTask(boolean delayAllowed) {
        ImmEventPopTask task = (ImmEventPopTask) immEventPopTask.obtain();
        task.scheduler = this;
        // delayAllowed is assigned on every hand-out, so a reused task does not keep the previous
        // caller's value.
        task.delayAllowed = delayAllowed;
        return task;
    }

    public ImmMergeTask obtainImmMergeTask() {
        ImmMergeTask task = (ImmMergeTask) immMergeTask.obtain();
        task.scheduler = this;
        return task;
    }

    public ImmResultHandleTask obtainImmResultHandleTask() {
        ImmResultHandleTask task = (ImmResultHandleTask) immResultHandleTask.obtain();
        task.scheduler = this;
        return task;
    }

    public ImmUploadTask obtainImmUploadTask() {
        ImmUploadTask task = (ImmUploadTask) immUploadTask.obtain();
        task.scheduler = this;
        return task;
    }

    public PopAllCacheTask obtainPopAllCacheTask(boolean immUploadEnabled) {
        PopAllCacheTask task = (PopAllCacheTask) popAllCacheTask.obtain();
        task.scheduler = this;
        // immUploadEnabled is written per hand-out in the same way.
        task.immUploadEnabled = immUploadEnabled;
        return task;
    }

    public QueryTask obtainQueryTask(String sql) {
        QueryTask task = (QueryTask) queryTask.obtain();
        task.scheduler = this;
        // The SQL string is stored in the task's tag field.
        task.tag = sql;
        return task;
    }

    public StorageTask obtainStorageTask(boolean limit) {
        StorageTask task = (StorageTask) storageTask.obtain();
        task.scheduler = this;
        // limit becomes the task's limitEnabled flag.
        task.limitEnabled = limit;
        return task;
    }

    public UpdateStorageTask obtainUpdateStorageTask(String tag) {
        UpdateStorageTask task = (UpdateStorageTask) updateStorageTask.obtain();
        task.scheduler = this;
        // Only the scheduler and the tag are set on this task.
        task.tag = tag;
        return task;
    }
}
