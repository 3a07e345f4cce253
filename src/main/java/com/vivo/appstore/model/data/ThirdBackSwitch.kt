/*
 * Holds three switch flags for third-party handling, all false by default. Callers set them and
 * call reset to return to defaults.
 */
package com.vivo.appstore.model.data

import java.io.Serializable

/**
 * 三方开关
 */
data class ThirdBackSwitch(
        var needForceExit: Boolean = false,
        var needShowPop: Boolean = false,
        /**需要退出到桌面*/
        var needBackHome: Boolean = false
) : Serializable {

    /**
     * Sets all three flags back to false on the same instance instead of making a new one.
     */
    fun reset() {
        needForceExit = false
        needShowPop = false
        needBackHome = false
    }

    companion object {
        /**
         * A fixed serialization id, so a class edit alone doesn't change the stream version.
         */
        private const val serialVersionUID = -737246146766972573L
    }
}
