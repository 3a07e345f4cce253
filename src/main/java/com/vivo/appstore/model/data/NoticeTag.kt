/*
 * Describes a tag shown on an app notice, with its type, value, position and a showType bitmask.
 * The companion turns a tag list into a JSON report string. It keeps only the tags allowed in the
 * current fold or expand state and maps each tag type to a label.
 */
package com.vivo.appstore.model.data

import androidx.annotation.Keep
import com.vivo.appstore.utils.NumberUtils
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

@Keep
data class NoticeTag(val tagType: Int,
                     val tagValue: String?,
                     var position: Int = 0,
                     var showType: Int = 0,
                     var rankNum: Int? = null,
                     var rankName: String? = null
) : Serializable {
    /** Numeric value parsed from tagValue */
    val dataValue: Int
        get() = NumberUtils.parseInt(tagValue)

    /**
     * Bit test on showType: 1 or 3 pass here, while 0 or 2 fail.
     */
    fun isShowInFold(): Boolean {
        return showType and SHOW_TYPE_FOLD == SHOW_TYPE_FOLD
    }

    /**
     * With showType 3 both checks pass, so one tag can appear in both states.
     */
    fun isShowInExpand(): Boolean {
        return showType and SHOW_TYPE_EXPAND == SHOW_TYPE_EXPAND
    }

    companion object {
        /** 主标签 */
        const val TAG_TYPE_MAIN = 4
        /** 下载量、玩家 */
        const val TAG_TYPE_DATA = 1
        /** 排名标签 */
        const val TAG_TYPE_RANK = 2
        /** 评分标签 */
        const val TAG_TYPE_SCORE = 3

        /** 不支持展示 */
        const val SHOW_TYPE_NOT = 0x0
        /** 支持在折叠状态下展示 */
        const val SHOW_TYPE_FOLD = 0x1
        /** 支持在展开状态下展示  */
        const val SHOW_TYPE_EXPAND = 0x2

        /**
         * Returns "" for a null or empty list, and also when no tag passes the state filter.
         */
        fun toJson(list: List<NoticeTag>?, isFold: Boolean): String {
            if (list?.isNotEmpty() == true) {
                val jsonArray = JSONArray()
                for (tag in list) {
                    // Example: with isFold true, a tag whose showType is 2 is skipped, while one
                    // with 3 is kept.
                    if (isFold && !tag.isShowInFold() || !isFold && !tag.isShowInExpand()) {
                        continue
                    }
                    val jsonObject = JSONObject()
                    // TAG_TYPE_MAIN and any unknown type both fall to the else branch.
                    val deciding: String = when (tag.tagType) {
                        TAG_TYPE_DATA -> "downloads"
                        TAG_TYPE_RANK -> "classifcation_ranking"
                        TAG_TYPE_SCORE -> "rating"
                        else -> "main_tag"
                    }
                    jsonObject.put("deciding", deciding)
                    jsonObject.put("position", tag.position)
                    jsonArray.put(jsonObject)
                }
                // Output looks like [{"deciding":"rating","position":1}].
                return if (jsonArray.length() == 0) "" else jsonArray.toString()
            } else {
                return ""
            }
        }
    }
}
