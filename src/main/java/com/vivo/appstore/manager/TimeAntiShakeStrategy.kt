/*
 * Debounces actions per integer key by remembering, in a shared singleton, the last accepted time
 * for each key. isWithinInterval returns true for a repeat inside the interval; otherwise it
 * records the current time and returns false. isRapidRepeat uses a fixed interval of 60000 ms.
 */
package com.vivo.appstore.manager

import android.util.SparseArray
import kotlin.math.abs

/**
 * 基于时间的防抖策略
 */
class TimeAntiShakeStrategy private constructor() {
    // 惰性初始化SparseArray(双重检查锁）
    private val strategyTimes: SparseArray<Long> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SparseArray<Long>()
    }

    /**
     * 判断是否为快速重复操作.
     * @param key 区分标识.
     * @return 是否为快速重复操作
     */
    fun isRapidRepeat(key: Int): Boolean {
        return isWithinInterval(key, 60000);
    }

    /**
     * 判断是否在指定的时间间隔内.
     * @param key 区分标识.
     * @param interval 时间间隔(单位：毫秒).
     * @return 在指定的时间间隔内返回true;否则返回false.
     */
    fun isWithinInterval(key: Int, interval: Long): Boolean {
        // Only accepted calls update the stored time. With a 60000 ms interval, calls at 0, 30000
        // and 70000 ms return false, true and false, because the call at 30000 does not move the
        // window.
        strategyTimes[key]?.let { lastTime ->
            if (abs(System.currentTimeMillis() - lastTime) > interval) {
                strategyTimes.put(key, System.currentTimeMillis())
                return false
            }
        } ?: return strategyTimes.put(key, System.currentTimeMillis()).let{return false}
        return true
    }

    companion object {
        // 线程安全的单例持有类
        private object InstanceHolder {
            private val instance = TimeAntiShakeStrategy()
            fun getInstance(): TimeAntiShakeStrategy = instance
        }

        fun getInstance(): TimeAntiShakeStrategy = InstanceHolder.getInstance()
    }
}
