/*
 * Pairs an integer trigger type with string extension parameters; the one-argument constructor
 * supplies an empty map.
 */
package com.vivo.appstore.trigger

/**
 * 抽象触发：触发类型值及其扩展参数
 */
class BaseTriggerType(val value: Int, val extendParameter: Map<String, String>) {


    constructor(value: Int) : this(value, emptyMap<String, String>())

    override fun toString(): String {
        return "BaseTriggerType{value=$value, parameter=$extendParameter}"
    }

}
