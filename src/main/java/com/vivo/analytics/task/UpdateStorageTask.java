/*
 * Applies the outcome of one delayed upload to the database. It deletes or updates the stored
 * event depending on the data's delete flag, then lowers the shared count of uploads still
 * delaying.
 */
package com.vivo.analytics.task;

import com.vivo.analytics.internal.log.LogUtils;
import com.vivo.analytics.internal.model.EventData;
import com.vivo.analytics.internal.pool.TaskPool;

/**
 * Updates or deletes a stored delayed event once its upload has finished.
 */
public class UpdateStorageTask extends BaseTask<EventData, Object> {
    private static final String TASK_NAME = "UpdateStorageTask";
    /**
     * Shared sentinel returned for every call, including calls with null input.
     */
    private static final Object DONE_RESULT = new Object();

    UpdateStorageTask(TaskPool<BaseTask<EventData, Object>> taskPool) {
        super(taskPool, "v-update");
    }

    @Override
    protected Object process(EventData data) {
        if (LogUtils.DEBUG) {
            LogUtils.debug(TASK_NAME, "apply:" + ((data != null) ? data.content : "@null"));
        }
        if (data != null) {
            int ret;
            boolean isDelete = data.isDelete();
            if (isDelete) {
                ret = context.getDb().deleteEvent(tableId, data);
            } else {
                ret = context.getDb().updateEvent(tableId, data);
            }
            // A positive result from the database counts as success; only a successful delete
            // notifies the sender that is looked up with that result.
            if (ret > 0) {
                if (isDelete) {
                    storage.getSender(ret).notifySend();
                }
            } else if (LogUtils.DEBUG) {
                LogUtils.error(TASK_NAME, (isDelete ? "delete" : "update") + " data failed!! ");
            }
            // The count drops by one for each non-null input even when the database call failed,
            // so it tracks finished uploads rather than successful writes.
            int num = context.getDelayingCount().decrementAndGet();
            if (LogUtils.DEBUG) {
                LogUtils.info(TASK_NAME, "delay upload finished ,Decrement one sending delay , current : " + num);
            }
        }
        return DONE_RESULT;
    }
}
