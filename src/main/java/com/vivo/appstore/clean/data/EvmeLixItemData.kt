package com.vivo.appstore.clean.data

import androidx.annotation.Keep

/**
 * Data of a space cleaning item
 *
 * @property type Item type
 * @property iconResId Resource ID of the item icon
 * @property titleResId Resource ID of the title text
 * @property activityName Target activity component name
 * @property packageName Target app package name
 */
@Keep
class EvmeLixItemData(
    var type: String,
    var iconResId: Int,
    var titleResId: Int,
    var activityName: String,
    var packageName: String? = ""
)
