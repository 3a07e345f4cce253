/*
 * Holds wall-clock timestamps for the phases of a page load (init, network, parse, UI start, UI
 * end), set through setTimestamp, and toString turns them into phase durations.
 */
package com.vivo.appstore.pageload

import java.io.Serializable
import java.lang.System.currentTimeMillis

class PageLoadReportInfo : Serializable {
    var startInitTime: Long
    var startNetTime: Long = 0
    var startParserTime: Long = 0
    var startUITime: Long = 0
    var endUiTime: Long = 0
    var isRetry = false
    var isPreLoad = false

    constructor() {
        startInitTime = currentTimeMillis()
    }

    constructor(startInitTime: Long) {
        this.startInitTime = startInitTime
    }

    /**
     * Positions 1 to 5 map to the phases in order; any other value is ignored.
     */
    fun setTimestamp(position: Int) {
        val currentTimeMillis = currentTimeMillis()
        when (position) {
            1 -> startInitTime = currentTimeMillis
            2 -> startNetTime = currentTimeMillis
            3 -> startParserTime = currentTimeMillis
            4 -> startUITime = currentTimeMillis
            5 -> endUiTime = currentTimeMillis
            else -> {
            }
        }
    }

    /**
     * Unset stamps stay 0, so an unreached phase gives a negative span; a retry counts from
     * startNetTime, e.g. init 1000, net 1200, end 2000 gives 800 rather than 1000.
     */
    override fun toString(): String {
        return "\ninitTime:" + (startNetTime - startInitTime) + "\n" + "netTime:" + (startParserTime - startNetTime) + "\n" +
                "parserTime:" + (startUITime - startParserTime) + "\n" +
                "showTime:" + (endUiTime - startUITime) + "\n" +
                "allCostTime:" + (if (isRetry) endUiTime - startNetTime else endUiTime - startInitTime)
    }

    companion object {
        private const val serialVersionUID = 931237891944914772L
    }
}
