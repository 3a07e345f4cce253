/*
 * Holds a mutable set of settings, each starting at a fixed default until reassigned, and lists
 * every value by name in toString.
 */
package com.vivo.appstore.notify.model.jsondata

class UninstallRecNotifyConfigEntity {
    var recNoUiPushThreshold = 2
    var recNoUiInterval = "0.5"
    var recNoUiMemThreshold: Long = 2
    /**
     * A start-end time range kept as one string; nothing here parses or checks it.
     */
    var recNoUiBcDetectTime = "06:00-23:59"
    var recNoUiMainSwitch = 1
    var recNoUiSceneSwitch = 0

    override fun toString(): String {
        return "UninstallRecNotifyConfigEntity(recNoUiPushThreshold=$recNoUiPushThreshold, recNoUiInterval=$recNoUiInterval, recNoUiMemThreshold=$recNoUiMemThreshold, recNoUiBcDetectTime=$recNoUiBcDetectTime, recNoUiMainSwitch=$recNoUiMainSwitch, recNoUiSceneSwitch=$recNoUiSceneSwitch)"
    }
}
