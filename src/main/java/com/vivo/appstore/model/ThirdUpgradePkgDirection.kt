/*
 * Pairs a package name with an integer direction value.
 */
package com.vivo.appstore.model

data class ThirdUpgradePkgDirection(val packageName: String, val direction: Int)
