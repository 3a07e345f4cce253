/*
 * Listeners register once. Each trigger is offered to every registered listener in registration
 * order, and each listener decides through shouldTrigger whether its onTriggerDone runs. Triggers
 * raised on the main thread are moved to the default thread pool; from any other thread they are
 * dispatched on the caller's thread.
 */
package com.vivo.appstore.trigger;

import app.task.ThreadPools;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ProcessUtil;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 触发器中心，将触发事件分发给已注册且需要处理该类型的监听者。
 */
public class UniformTriggerManager {

    private static SingletonHolder<UniformTriggerManager> INSTANCE_HOLDER = new SingletonHolder<UniformTriggerManager>() {
        @Override
        protected UniformTriggerManager newInstance() {
            return new UniformTriggerManager();
        }
    };

    /**
     * Copy-on-write lets register run while a dispatch iterates; a dispatch walks the snapshot
     * taken at its start, so a listener added meanwhile misses that trigger.
     */
    private List<UniformTriggerListener> listeners = new CopyOnWriteArrayList<>();

    private UniformTriggerManager() {

    }

    public static UniformTriggerManager getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }


    private void dispatch(BaseTriggerType type) {
        if (!GeneralUtils.isEmptyList(listeners)) {
            // Listeners run one after another on one thread, so a slow listener delays the ones
            // after it.
            for (UniformTriggerListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                if (listener.shouldTrigger(type)) {
                    listener.onTriggerDone(type);
                }
            }
        }
    }

    public void register(UniformTriggerListener listener) {
        if (listener != null) {
            // Duplicates are rejected by equals, so registering the same instance twice still
            // dispatches to it once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 分发触发事件，在主线程调用时切换到线程池执行。
     *
     * @param triggerType 触发类型，由各监听者的 shouldTrigger 判断是否处理
     */
    public void trigger(final BaseTriggerType triggerType) {
        if (triggerType == null) {
            return;
        }
        AppLog.logDebugObjects("UniformTriggerManager", "uniformTrigger type=", triggerType.getValue());
        if (ProcessUtil.isMainThread()) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    dispatch(triggerType);
                }
            });
        } else {
            dispatch(triggerType);
        }
    }

}
