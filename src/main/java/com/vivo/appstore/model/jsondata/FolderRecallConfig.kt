/*
 * Folder recall settings, where isRecallSwOpen decides per scene from recallSceneConfigMap.
 */
package com.vivo.appstore.model.jsondata

class FolderRecallConfig {
    var userSceneFolderRecallTime = 0

    var triggerFolderRecallAppNum = 2

    var recallSceneConfig = ""

    var recallSceneConfigMap: Map<String, Boolean> = LinkedHashMap()

    /**
     * Returns false only when the scene is explicitly mapped to false; unlisted scenes count as
     * open.
     */
    fun isRecallSwOpen(scene: String): Boolean {
        return if (recallSceneConfigMap.containsKey(scene)) {
            recallSceneConfigMap[scene] ?: true
        } else {
            // 当场景未在开关中配置时，默认开启
            true
        }
    }
}
