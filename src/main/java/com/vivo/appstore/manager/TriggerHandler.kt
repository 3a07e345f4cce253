/*
 * Accepts trigger types with values 1, 11, 19 or 22, and once one completes, restores the
 * preferred default from config with argument 0 for value 1 and 2 for the others.
 */
package com.vivo.appstore.manager

import com.vivo.appstore.trigger.BaseTriggerType
import com.vivo.appstore.trigger.UniformTriggerListener
import com.vivo.appstore.utils.PackagePreferredUtils

object TriggerHandler : UniformTriggerListener {
    override fun shouldTrigger(type: BaseTriggerType): Boolean {
        return when (type.value) {
            1,
            11,
            19,
            22 -> true
            else -> false
        }
    }

    override fun onTriggerDone(type: BaseTriggerType) {
        PackagePreferredUtils.restoreDefaultVAFromConfig(
            if (type.value == 1) 0 else 2
        )
    }
}
