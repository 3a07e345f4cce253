package com.vivo.appstore.model

import androidx.annotation.Keep

import java.io.Serializable

/*
 * @Description: 非商店安装升级样式修改需要的字段
 */
@Keep
data class ThirdUpgradeData(val bg: String?, val btnColor: String?) : Serializable
